package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stands in for LitePal's LitePalApplication (org.litepal:core), which is not served here.
 * It only keeps the application context, so that DataSupport can open the app's SQLite database
 * without being handed a Context. MyApplication extends it and calls super.onCreate() first.
 */
public class LitePalApplication extends Application {
    private static final String TAG = "LitePalApplication";

    /** 当前应用的上下文，每次新建应用时替换 */
    private static volatile Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Returns the context of the application that ran onCreate last, or null before that.
     */
    public static Context getContext() {
        // LitePal throws here when unset; this stub returns null.
        return context;
    }
}
