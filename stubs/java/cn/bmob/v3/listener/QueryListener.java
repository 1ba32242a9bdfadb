package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stands in for Bmob's QueryListener (cn.bmob.android:bmob-sdk). Bmob's SDK only talks to Bmob's cloud,
 * which can't be reached here; the local store in BmobObject/BmobQuery calls this instead.
 * Callback of BmobQuery.getObject: the object found, or null and the exception. It is an
 * abstract class, as in Bmob, so that the type argument of an anonymous subclass can be read
 * from its generic superclass. Called on the main thread.
 */
public abstract class QueryListener<T> {

    public abstract void done(T object, BmobException e);
}
