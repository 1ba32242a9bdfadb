/*
 * Sends custom analytics events through MobclickAgent, logging each event id first.
 */
package com.landalia.plugincommonbase.analyseutils;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计工具，事件通过友盟统计(MobclickAgent)发送
 */
public class AnalyseUtils {

    private static final String TAG = "AnalyseUtils";

    private static AnalyseUtils instance;

    private AnalyseUtils() {
    }

    /**
     * Lazy, synchronized singleton; setEvent is static, so sending an event needs no instance.
     */
    public static synchronized AnalyseUtils getInstance() {
        if (instance == null) {
            instance = new AnalyseUtils();
        }
        return instance;
    }

    /**
     * 发送自定义事件
     *
     * @param context
     * @param eventId 事件 id
     * @param map     事件参数
     */
    public static void setEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "setEvent: " + eventId);
        // eventId and the parameter map go to MobclickAgent unchanged.
        MobclickAgent.onEvent(context, eventId, map);
    }
}
