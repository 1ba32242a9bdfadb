package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Umeng share's PlatformConfig (com.umeng.umsdk:share-core), which is not served
 * here. The platform keys are only kept: no platform SDK can be reached from this host.
 */
public class PlatformConfig {
    private static final String TAG = "PlatformConfig";

    /** 各平台的 key，按设置时的参数顺序保存 */
    private static final Map<SHARE_MEDIA, String[]> configs = new HashMap<SHARE_MEDIA, String[]>();

    /** 微信 */
    public static void setWeixin(String appId, String appSecret) {
        configs.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    /** QQ */
    public static void setQQZone(String appId, String appKey) {
        configs.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }

    /** 新浪微博 */
    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }
}
