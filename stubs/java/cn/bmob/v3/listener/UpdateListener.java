package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stands in for Bmob's UpdateListener (cn.bmob.android:bmob-sdk). Bmob's SDK only talks to Bmob's cloud,
 * which can't be reached here; the local store in BmobObject/BmobQuery calls this instead.
 * Callback of BmobObject.update: null on success, else the exception. Called on the main
 * thread.
 */
public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
