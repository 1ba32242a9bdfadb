package com.umeng.socialize.media;

/**
 * Stands in for Umeng share's UMWeb (com.umeng.umsdk:share-core), which is not served here: a
 * web page given by its URL.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
