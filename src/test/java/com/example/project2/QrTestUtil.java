/*
 * Reads a QR code out of an Android Bitmap by copying its ARGB pixels into a ZXing luminance
 * source, binarizing them with HybridBinarizer and running QRCodeReader with the TRY_HARDER hint.
 */
package com.example.project2;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/** Reads a QR code back from the bitmap a screen shows, as a scanner would. */
public final class QrTestUtil {

    private QrTestUtil() {
    }

    public static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The stride equals the width, so rows are packed tightly: a 100x100 bitmap fills exactly
        // 10000 ints.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(binary,
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
