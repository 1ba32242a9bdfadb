package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

/**
 * Stands in for Bmob's FindListener (cn.bmob.android:bmob-sdk). Bmob's SDK only talks to Bmob's cloud,
 * which can't be reached here; the local store in BmobObject/BmobQuery calls this instead.
 * Callback of BmobQuery.findObjects: the objects found, or null and the exception. It is an
 * abstract class, as in Bmob, so that the type argument of an anonymous subclass can be read
 * from its generic superclass. Called on the main thread.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
