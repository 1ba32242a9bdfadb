package com.umeng.socialize.media;

/**
 * Stands in for Umeng share's UMVideo (com.umeng.umsdk:share-core), which is not served here: a
 * video given by its URL.
 */
public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
