package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for Umeng's common SDK set-up (com.umeng.umsdk:common), which is not served here and
 * whose analytics, push and share servers can't be reached from this host. init only keeps what
 * it is given, so that PushAgent can tell whether it ran.
 */
public class UMConfigure {
    private static final String TAG = "UMConfigure";

    /** 设备类型：手机 */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context context;
    private static String appkey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;
    private static boolean logEnabled;

    /**
     * Keeps the application context and the keys; nothing is sent anywhere.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        Log.i(TAG, "init: appkey = " + appkey + " channel = " + channel + " deviceType = " + deviceType);
    }

    /**
     * The flag is only kept and nothing reads it, unlike Umeng's, where it switches the SDK's own
     * logging.
     */
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** null until init has run */
    public static Context getContext() {
        return context;
    }
}
