package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for Fresco's entry point (com.facebook.fresco:fresco). The served Fresco can't start
 * in this host: versions up to 1.5.0 need com.android.internal.util.Predicate, which is gone from
 * SDK 35, and 1.8 and later call SoLoader.init, which throws on the host's null
 * nativeLibraryDir. Nothing in the app draws with Fresco, so initialize does nothing.
 */
public class Fresco {
    private static final String TAG = "Fresco";

    /**
     * Unlike Fresco's, this sets up no image pipeline.
     */
    public static void initialize(Context context) {
        Log.i(TAG, "initialize: nothing to set up");
    }
}
