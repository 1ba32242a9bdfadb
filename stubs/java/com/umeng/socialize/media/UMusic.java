package com.umeng.socialize.media;

/**
 * Stands in for Umeng share's UMusic (com.umeng.umsdk:share-core), which is not served here: a
 * piece of music given by its URL, with the page it links to.
 */
public class UMusic extends BaseMediaObject {

    private String mTargetUrl;

    public UMusic(String url) {
        super(url);
    }

    /** 点击后跳转的地址 */
    public void setmTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }
}
