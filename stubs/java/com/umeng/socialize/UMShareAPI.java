package com.umeng.socialize;

import android.content.Context;

/**
 * Stands in for Umeng share's UMShareAPI (com.umeng.umsdk:share-core), which is not served here.
 * get only keeps the application context; ShareAction does the sharing.
 */
public class UMShareAPI {
    private static final String TAG = "UMShareAPI";

    private static UMShareAPI instance;

    private Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }
}
