package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stands in for Bmob's SaveListener (cn.bmob.android:bmob-sdk). Bmob's SDK only talks to Bmob's cloud,
 * which can't be reached here; the local store in BmobObject/BmobQuery calls this instead.
 * Callback of BmobObject.save: the new objectId, or null and the exception. Called on the
 * main thread.
 */
public abstract class SaveListener<T> {

    public abstract void done(T objectId, BmobException e);
}
