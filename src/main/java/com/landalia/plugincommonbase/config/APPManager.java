package com.landalia.plugincommonbase.config;

import android.app.Activity;
import android.content.Context;

import com.landalia.plugincommonbase.utils.Utils;

/**
 * 第三方平台的 key 管理
 * Every value comes from the manifest's meta-data; no key is written in code.
 */
public class APPManager {

    private static final String TAG = "APPManager";

    // 分享平台
    public static final int SHARE_WEIXIN = 1;
    public static final int SHARE_QQ = 2;
    public static final int SHARE_WEIBO = 3;

    /**
     * 分享平台的 app id / key：1 微信，2 QQ，3 微博，其他返回 ""
     */
    public static String getShareKey(Context context, int type) {
        // A missing meta-data entry also yields "", so callers cannot tell an unknown type apart
        // from an unset key.
        switch (type) {
            case SHARE_WEIXIN:
                return Utils.getMetaData(context, "WEIXIN_APP_ID");
            case SHARE_QQ:
                return Utils.getMetaData(context, "QQ_APP_ID");
            case SHARE_WEIBO:
                return Utils.getMetaData(context, "WEIBO_APP_KEY");
            default:
                return "";
        }
    }

    /**
     * 分享平台的 secret：1 微信，2 QQ，3 微博，其他返回 ""
     */
    public static String getShareValue(Context context, int type) {
        // This pairs with getShareKey by the same type value. For QQ, this second value is read
        // from QQ_APP_KEY.
        switch (type) {
            case SHARE_WEIXIN:
                return Utils.getMetaData(context, "WEIXIN_APP_SECRET");
            case SHARE_QQ:
                return Utils.getMetaData(context, "QQ_APP_KEY");
            case SHARE_WEIBO:
                return Utils.getMetaData(context, "WEIBO_APP_SECRET");
            default:
                return "";
        }
    }

    /**
     * 友盟推送的 message secret
     */
    public static String getUmengPushSecretKey(Context context) {
        return Utils.getMetaData(context, "UMENG_MESSAGE_SECRET");
    }

    /**
     * 广点通 app id
     */
    public static String getGDTAPPID(Activity activity) {
        // Only the context of the activity is used, to read the manifest meta-data.
        return Utils.getMetaData(activity, "GDT_APP_ID");
    }

    /**
     * 广点通 banner id (本地默认值，云端配置优先，见 AdManager)
     */
    public static String getGDTBannerID(Activity activity) {
        return Utils.getMetaData(activity, "GDT_BANNER_ID");
    }
}
