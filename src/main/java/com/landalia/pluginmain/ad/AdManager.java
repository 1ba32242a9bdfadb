/*
 * Decides whether GDT banner ads are shown and which banner id they use, working from an ad config
 * that is cached as JSON in SharedPreferences under Config.SP_AD_CONFIG_KEY. queryAdConfig fetches
 * that config from the cloud, stores its "config" string and parses it into the static
 * adConfigResponse, and getAdConfigResponse later re-reads the stored copy. showBannerAd asks
 * isOpenAdByCompareDate first: after a fixed target time ads are on, and before it the switch for
 * the app's channel in the config decides. The two static fields are shared by all callers, and
 * queryAdConfig's callback writes them from the OkHttp callback thread.
 */
package com.landalia.pluginmain.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.config.APPManager;
import com.landalia.plugincommonbase.config.Config;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.plugingdtads.GdtAdUtils;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.cloudmodule.adconfig.AdConfigRequest;
import com.landalia.pluginmain.cloudmodule.adconfig.AdConfigResponse;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AdManager {

    private static final String TAG = "LOG_AdManager";
    /**
     * Last parsed config, overwritten by every successful preferences read or cloud reply; null
     * until one of them has produced a config.
     */
    private static AdConfigResponse adConfigResponse;
    /**
     * Written by the date check and set to false when the cloud query fails or returns no usable
     * body.
     */
    private static boolean isCloudOpenAd = false;


    /**
     * The stored JSON wins over memory: it is parsed again on every call and replaces the static
     * field, and the in-memory value, possibly null, is returned only when nothing is stored.
     */
    public static AdConfigResponse getAdConfigResponse(Activity activity) {

        String json = Utils.readSharedPreferences(activity, Config.SP_AD_CONFIG_KEY);
        if (TextUtils.isEmpty(json)) {
            return adConfigResponse;
        } else {
            Gson gson = new Gson();
            adConfigResponse = gson.fromJson(json, AdConfigResponse.class);
            return adConfigResponse;
        }
    }




    public static void initAd(Activity activity) {
    }

    public static void showInterstitialAds(Activity activity, String from) {
    }

    /**
     * The app id comes straight from APPManager, while the banner id may come from the cloud
     * config (see getGDTBannerId).
     */
    public static void showBannerAd(Activity activity, int container) {
        if (isOpenAdByCompareDate(activity)) {
            GdtAdUtils.showGdtBannerAd(activity, container, APPManager.getGDTAPPID(activity), getGDTBannerId(activity));
        }
    }

    private static void showAdmobAds(Activity activity, int container) {
    }

    /**
     * Uses the cloud config's gdt_banner_id when it is non-empty and otherwise APPManager's id, so
     * a missing config or an empty "" id both fall back to the local value.
     */
    public static String getGDTBannerId(Activity activity) {
        AdConfigResponse adConfigResponse = getAdConfigResponse(activity);
        if (adConfigResponse == null) {
            return APPManager.getGDTBannerID(activity);
        } else {
            String gdtBannerId = adConfigResponse.getGdt_banner_id();
            if (!TextUtils.isEmpty(gdtBannerId)){
                Log.d(TAG, "cloudGDTBannerId is = " + gdtBannerId);
            }else{
                gdtBannerId = APPManager.getGDTBannerID(activity);
            }
            return gdtBannerId;
        }

    }

    /**
     * If now is later than the fixed target time the result is true without looking at the config,
     * and before it the per-channel cloud switch decides. A parse error leaves the result false.
     */
    public static boolean isOpenAdByCompareDate(Activity activity) {
        String targetTime = "2018-12-01 18:28";
        boolean flag = false;
        Date d1 = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");

        try {
            Date d2 = df.parse(targetTime);
            // The comparison is strict, so a current time exactly equal to the target still takes
            // the cloud branch.
            if (d2.getTime() < d1.getTime()) {
                flag = true;
            } else {
                isCloudOpenAd = isCloudOpenAd(activity);
                flag = isCloudOpenAd;
            }
        } catch (Exception e) {
            Log.e("err", e.toString());
        }

        return flag;
    }

    /**
     * Reads the channel name from the app's meta-data and matches it, case-sensitively, against
     * six channel names, each mapped to its own is_open field. Any nonzero value counts as open (2
     * gives true, 0 gives false), and an unknown channel or a null config gives false.
     */
    private static boolean isCloudOpenAd(Activity activity) {
        boolean result = false;
        adConfigResponse = getAdConfigResponse(activity);
        if (adConfigResponse != null) {
            String channel = Utils.getMetaData(activity, "UMENG_CHANNEL");
            Log.i(TAG, "channel is " + channel);
            if ("Tencent".equals(channel)) {
                result = adConfigResponse.getTencent_gdt_ad_is_open() == 0 ? false : true;
            } else if ("Xiaomi".equals(channel)) {
                result = adConfigResponse.getXiaomi_gdt_ad_is_open() == 0 ? false : true;;
            } else if ("Baidu".equals(channel)) {
                result = adConfigResponse.getBaidu_gdt_ad_is_open() == 0 ? false : true;;
            } else if ("huawei".equals(channel)) {
                result = adConfigResponse.getHuawei_gdt_ad_is_open() == 0 ? false : true;;
            } else if ("oppo".equals(channel)) {
                result = adConfigResponse.getOppo_gdt_ad_is_open() == 0 ? false : true;;
            } else if ("vivo".equals(channel)) {
                result = adConfigResponse.getVivo_gdt_ad_is_open() == 0 ? false : true;;
            }
        }

        return result;
    }

    /**
     * Sends only the package name; the reply arrives asynchronously, so callers that read the
     * config right after this call still see the previous one.
     */
    public static void queryAdConfig(final Activity activity) {
        Log.i(TAG, "queryAdConfig enter");
        AdConfigRequest request = new AdConfigRequest();
        request.setPkg_name(Utils.getPkgName(activity));
        CloudRequestUtils.queryAdConfig(request, new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                Log.i(TAG, "onSuccess: err_code is " + err_code);
                if (object != null && err_code == 0) {//成功
                    String json = (String) object;
                    String config = "";
                    try {
                        // Expects a body shaped like {"data":{"config":"..."}}, where config is
                        // itself a JSON string; it is written to preferences before it is parsed.
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        config = dataObject.getString("config");
                        Utils.writeSharedPreferences(activity, Config.SP_AD_CONFIG_KEY, config);
                    } catch (Exception e) {
                        Log.i(TAG, "onSuccess: " + e.getStackTrace());
                        // Without a config the one already loaded stays.
                        return;
                    }
                    Gson gson = new Gson();
                    // This is the same parse getAdConfigResponse performs from preferences, so the
                    // memory copy and the stored copy stay in step.
                    adConfigResponse = gson.fromJson(config, AdConfigResponse.class);

                    if (request != null) {
                        try {
                            Log.d(TAG, "onSuccess: response is " + adConfigResponse.toString());
                        } catch (Exception e) {

                            Log.i(TAG, e.getMessage());
                        }
                    }


                } else {//失败
                    isCloudOpenAd = false;
                }
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                // Transport errors and error HTTP statuses both switch the cloud flag off.
                isCloudOpenAd = false;
            }
        });
    }

    public static boolean isGooglePlayVersion(Activity activity) {
        return false;
    }

    /**
     * Same comparison as isOpenAdByCompareDate against another fixed time, but with no cloud
     * fallback: before it the result is false, after it true, and a parse error gives false.
     */
    public static boolean isOpenOthersByCompareDate() {

        String targetTime = "2018-12-01 08:28";
        boolean flag = false;
        Date d1 = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");

        try {
            Date d2 = df.parse(targetTime);
            if (d2.getTime() < d1.getTime()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            Log.e("err", e.toString());
        }

        return flag;
    }
}
