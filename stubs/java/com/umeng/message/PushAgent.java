package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Stands in for Umeng's PushAgent (com.umeng.umsdk:push), which is not served here. There is no
 * push service on this host, so register always answers onFailure, posted to the main thread as
 * the real agent answers there.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";

    /** 错误码：没有推送服务 */
    public static final String ERROR_NO_PUSH_SERVICE = "-1";

    private static PushAgent instance;

    private Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Posts callback.onFailure(ERROR_NO_PUSH_SERVICE, reason) to the main looper.
     */
    public void register(final IUmengRegisterCallback callback) {
        final String reason = UMConfigure.getContext() == null
                ? "UMConfigure.init has not been called" : "no push service on this device";
        Log.i(TAG, "register: " + reason);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NO_PUSH_SERVICE, reason);
            }
        });
    }
}
