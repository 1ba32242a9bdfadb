package com.example.project2;

import android.content.Context;
import android.net.Uri;

import com.landalia.plugincommonbase.utils.Utils;

/**
 * Uri 转文件路径
 */
public class ContentHelper {

    /**
     * Same as Utils.getPathByUri4kitkat: the file path behind a picked content or file Uri.
     */
    public static String absolutePathFromUri(Context context, Uri uri) {
        // Delegates unchanged. Null handling and the result for a Uri without a file path are
        // those of Utils.getPathByUri4kitkat.
        return Utils.getPathByUri4kitkat(context, uri);
    }
}
