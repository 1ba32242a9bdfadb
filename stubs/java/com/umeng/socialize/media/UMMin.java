package com.umeng.socialize.media;

/**
 * Stands in for Umeng share's UMMin (com.umeng.umsdk:share-core), which is not served here: a
 * WeChat mini program card, given by its fallback web page URL, page path and program id.
 */
public class UMMin extends BaseMediaObject {

    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    /** 小程序页面路径 */
    public void setPath(String path) {
        this.path = path;
    }

    /** 小程序原始id */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
