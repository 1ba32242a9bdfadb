package com.landalia.plugingdtads;

import android.app.Activity;
import android.util.Log;

/**
 * Stands in for the GDT (Tencent ads) banner plug-in, which is not served here. There is no ad
 * network on this host, so showGdtBannerAd only logs and leaves the container empty.
 */
public class GdtAdUtils {
    private static final String TAG = "GdtAdUtils";

    /**
     * 显示广点通横幅广告（这里不显示）
     *
     * @param containerId id of the ViewGroup the banner would be added to
     */
    public static void showGdtBannerAd(Activity activity, int containerId, String appId, String bannerId) {
        Log.i(TAG, "showGdtBannerAd: no ad network, appId = " + appId + " bannerId = " + bannerId);
    }
}
