package com.umeng.socialize.bean;

/**
 * Stands in for Umeng share's platform enum (com.umeng.umsdk:share-core), which is not served
 * here; only the platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    SINA,
    /** 面板上的"更多"，即系统分享 */
    MORE
}
