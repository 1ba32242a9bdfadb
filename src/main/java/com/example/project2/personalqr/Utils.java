/*
 * Decodes a raw resource into a full-colour bitmap for the QR styles.
 */
package com.example.project2.personalqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 个性二维码的工具方法
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * 读取资源图片为 Bitmap
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_8888 keeps alpha and full colour depth for each pixel.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // A failed close is only logged; the decoded bitmap, or null if decoding failed, is still
        // returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
