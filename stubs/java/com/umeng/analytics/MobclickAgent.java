package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stands in for Umeng analytics' MobclickAgent (com.umeng.umsdk:analytics), which is not served
 * here and whose servers can't be reached. Events are only written to the log.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /** 记录事件 */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent: " + eventId);
    }

    /** 记录带属性的事件 */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent: " + eventId + " " + map);
    }
}
