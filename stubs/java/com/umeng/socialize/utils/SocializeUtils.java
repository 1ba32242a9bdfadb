package com.umeng.socialize.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for Umeng share's SocializeUtils (com.umeng.umsdk:share-core), which is not served
 * here; only the file reader the app uses.
 */
public class SocializeUtils {
    private static final String TAG = "SocializeUtils";

    /**
     * Reads the whole file; an unreadable or missing file gives an empty array.
     */
    public static byte[] File2byte(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "File2byte: " + e);
            return new byte[0];
        }
    }
}
