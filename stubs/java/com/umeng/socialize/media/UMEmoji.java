package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stands in for Umeng share's UMEmoji (com.umeng.umsdk:share-core), which is not served here:
 * an emoji picture given by its URL.
 */
public class UMEmoji extends BaseMediaObject {

    public UMEmoji(Context context, String url) {
        super(url);
    }
}
