package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stands in for Umeng share's UMImage (com.umeng.umsdk:share-core), which is not served here.
 * Its URL is the image URL, the file's path, or "res://" followed by the resource id.
 */
public class UMImage extends BaseMediaObject {

    /** 资源图片 */
    public UMImage(Context context, int resId) {
        super("res://" + resId);
    }

    /** 网络图片 */
    public UMImage(Context context, String url) {
        super(url);
    }

    /** 本地文件 */
    public UMImage(Context context, File file) {
        super(file.getAbsolutePath());
    }
}
