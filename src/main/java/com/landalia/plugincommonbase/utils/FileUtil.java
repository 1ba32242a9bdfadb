/*
 * Saves images as PNG files into a per-app folder under the shared Pictures directory and asks the
 * media scanner to index them. getPublicContainer resolves and creates that folder.
 * downloadImageUrlByPicasso fetches a URL with Picasso and reports the saved path through an
 * IBaseCallBack, while saveBitmapToFile writes an in-memory bitmap synchronously. The static
 * pendingTargets set is shared by all downloads and holds each Target from registration until its
 * load or failure callback.
 */
package com.landalia.plugincommonbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.landalia.plugincommonbase.R;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

public class FileUtil {

    private static final String TAG = "LOG_FileUtil";

    /** Picasso holds a Target weakly, so each pending one is kept here until its callback. */
    private static final Set<Target> pendingTargets = new HashSet<>();

    /**
     * Returns the Pictures subfolder named after the app_name string, or Picture when that string
     * is empty. A plain file with that name is deleted first, because mkdirs cannot create a
     * directory over it.
     */
    public static File getPublicContainer(Context mContext) {

        File pictureContainer = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String appName = mContext.getString(R.string.app_name);
        if (TextUtils.isEmpty(appName)) {
            appName = "Picture";
        }
        File container = new File(pictureContainer, appName);
        if (container.exists() && !container.isDirectory()) {
            container.delete();
        }
        container.mkdirs();

        return container;

    }

    public static void downloadImageUrlByPicasso(final Context mContext, String url, final IBaseCallBack callBack) {

        // Invalid arguments return here without invoking the callback at all, unlike a failed
        // load, which calls it with -1.
        if (mContext == null || TextUtils.isEmpty(url)) {
            Log.e(TAG, "error params in downloadImageUrlByPicasso");
            return;
        }

        Log.d(TAG, "downloadImageUrlByPicasso url : " + url);

        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.i(TAG, "onBitmapLoaded: ");
                pendingTargets.remove(this);
                // The file name is the current epoch-millisecond count followed by .png.
                String imageName = System.currentTimeMillis() + ".png";
                File filePath = new File(getPublicContainer(mContext) + File.separator + imageName);

                try {
                    FileOutputStream ostream = new FileOutputStream(filePath);
                    // PNG is lossless, so the compressor ignores the quality value of 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.close();

                    // Scanning adds the file to the media store so gallery apps can list it; the
                    // null listener means nothing waits for the scan to finish.
                    MediaScannerConnection.scanFile(mContext, new String[]{filePath.getAbsolutePath()}, null, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reported as a failed load: code -1 and no path.
                    callBack.onSuccess(-1,null);
                    return;
                }

                callBack.onSuccess(0,filePath.getAbsolutePath());

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.i(TAG, "onBitmapFailed: ");
                pendingTargets.remove(this);

                callBack.onSuccess(-1,null);

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.i(TAG, "onPrepareLoad: ");
            }
        };
        // The target is registered before into() because Picasso may deliver a memory-cached
        // bitmap synchronously inside that call, and the callback's remove must then find it.
        pendingTargets.add(target);
        Picasso.with(mContext).load(url).into(target);
    }


    public static String saveBitmapToFile(final Context mContext, Bitmap bitmap) {

        String imageName = System.currentTimeMillis() + ".png";
        // Same naming and folder as the download path; a failed write throws, and every caller
        // tells the user the image was not saved.
        File filePath = new File(getPublicContainer(mContext) + File.separator + imageName);

        try {
            FileOutputStream ostream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();

            MediaScannerConnection.scanFile(mContext, new String[]{filePath.getAbsolutePath()}, null, null);

        } catch (Exception e) {
            e.printStackTrace();
            // Because the failure is rethrown unchecked, a path is returned only after a
            // successful write and scan request.
            throw new RuntimeException(e);
        }

        return filePath.getAbsolutePath();
    }


}
