/*
 * Calls the cloud service over OkHttp on behalf of the rest of the app. Each request method either
 * turns its request bean into a JSON POST body with Gson or issues a plain GET to a fixed
 * endpoint, and builds a new client for every call. Results come back asynchronously through
 * IBaseCallBack on OkHttp's callback thread: onSuccess always carries code 0 and the raw body
 * string, while onFailuer carries -1 for transport errors or the HTTP status for error replies.
 * downloadImageUrlByOKhttp streams a response to a file instead and reports the file path.
 */
package com.landalia.pluginmain.cloudmodule;

import android.util.Log;

import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.pluginmain.cloudmodule.acrostic.AcrosticRequest;
import com.landalia.pluginmain.cloudmodule.adconfig.AdConfigRequest;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeRequest;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeTypeRequest;
import com.landalia.pluginmain.cloudmodule.qrcode.QrCodeRequest;
import com.landalia.pluginmain.cloudmodule.qrcodesay.QrCodeSayUpdateDataRequest;
import com.landalia.pluginmain.cloudmodule.qrcodesay.QrcodeSayRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudRequestUtils {
    private static final String TAG = "CloudRequestUtils";
    /**
     * Content type of every POST body: JSON in UTF-8.
     */
    public static final MediaType MEDIATYPE_JSON= MediaType.parse("application/json; charset=utf-8");;
    //单用户单条二维码生成
    private static final String INSERT_SINGLE_QR_TEXT_URL = "http://www.cloudservice.example/qrcode/insertSingleQrText";
    //查询二维码内容生成语
    private static final String QUERY_QRCODESAY_URL = "http://www.cloudservice.example/qrcode/queryQrCodeSay";
    //查询广告配置
    private static final String QUERY_AD_CONFIG_URL = "http://www.cloudservice.example/api/adconfig/queryAdConfig";
    //更新语录数据
    private static final String QRCODE_SAY_UPDATE_DATA_URL = "http://www.cloudservice.example/qrcode/qrCodeSayUpdateData";
    //藏头诗生成
    private static final String ACROSTIC_INDEX_GENERATE_URL = "http://www.cloudservice.example/acrostic/index/generate";
    //动图制作sample
    private static final String GIF_MAKE_GET_GIFTYPES_URL = "http://www.cloudservice.example/api/gifmake/getGifTypes";
    //动图制作值选模板
    private static final String API_GIFMAKE_MAKE_URL = "http://www.cloudservice.example/api/gifmake/make";
    //查询待选音乐
    private static final String QUERY_CHOOSE_MUSIC_URL = "http://www.cloudservice.example/qrcode/queryChooseMusic";
    //查询H5类型
    private static final String QUERY_H5_TYPE_URL = "http://www.cloudservice.example/qrcode/queryH5Type";
    //banner列表
    private static final String API_BANNERS_LIST_URL = "https://test.bannerhost.example/api/banners/list";

    /**
     * Enqueues the call and returns at once, with 30-second connect and read timeouts. A transport
     * failure gives onFailuer(-1, exception text), a 2xx reply gives onSuccess(0, body), and any
     * other status gives onFailuer(status, body).
     */
    private static void okhttpCommonPost(String requestJson, String url, final IBaseCallBack callBack) {
        // FormBody.create is the static RequestBody.create reached through the subclass, so the
        // body is the raw JSON string and is not form-encoded.
        RequestBody requestBody = FormBody.create(MEDIATYPE_JSON, requestJson);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                callBack.onFailuer(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read before the status is checked so that error replies also hand
                // their text to the callback; string() consumes the body and closes it.
                String resonpseJson = response.body().string();
                Log.d(TAG, "onResponse: " + resonpseJson);
                // An error status is a failed request, with its code and body.
                if (!response.isSuccessful()) {
                    callBack.onFailuer(response.code(), resonpseJson);
                    return;
                }
                callBack.onSuccess(0, resonpseJson);
            }
        });
    }

    /**
     * GET counterpart of okhttpCommonPost that uses the client's default timeouts; on a transport
     * failure it passes null instead of the exception text.
     */
    private static void okHttpCommonGet(String url, final IBaseCallBack callBack) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                callBack.onFailuer(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resonpseJson = response.body().string();
                Log.d(TAG, "onResponse: " + resonpseJson);
                // An error status is a failed request, with its code and body.
                if (!response.isSuccessful()) {
                    callBack.onFailuer(response.code(), resonpseJson);
                    return;
                }
                callBack.onSuccess(0, resonpseJson);

            }
        });
    }

    /**
     * Each POST wrapper below serializes its bean with a fresh Gson and sends it to one endpoint;
     * replies follow the rules of okhttpCommonPost.
     */
    public static void insertSingleQrText(QrCodeRequest qrCodeRequest, IBaseCallBack callBack) {
        Gson gson = new Gson();
        okhttpCommonPost(gson.toJson(qrCodeRequest), INSERT_SINGLE_QR_TEXT_URL, callBack);

    }

    public static void queryAdConfig(AdConfigRequest adConfigRequest, IBaseCallBack callBack) {
        Gson gson = new Gson();
        okhttpCommonPost(gson.toJson(adConfigRequest), QUERY_AD_CONFIG_URL, callBack);
    }

    public static void queryQrCodeSay(QrcodeSayRequest qrcodeSayRequest, IBaseCallBack callBack) {
        Gson gson = new Gson();
        okhttpCommonPost(gson.toJson(qrcodeSayRequest), QUERY_QRCODESAY_URL, callBack);
    }

    public static void qrCodeSayUpdateData(QrCodeSayUpdateDataRequest qrCodeSayUpdateDataRequest, IBaseCallBack callBack) {
        Gson gson = new Gson();
        okhttpCommonPost(gson.toJson(qrCodeSayUpdateDataRequest), QRCODE_SAY_UPDATE_DATA_URL, callBack);
    }

    public static void acrosticGenerate(AcrosticRequest acrosticRequest, IBaseCallBack callBack) {
        Gson gson = new Gson();
        okhttpCommonPost(gson.toJson(acrosticRequest), ACROSTIC_INDEX_GENERATE_URL, callBack);
    }

    public static void queryGifType(GifMakeTypeRequest gifMakeTypeRequest, IBaseCallBack callBack) {
        Gson gson = new Gson();
        okhttpCommonPost(gson.toJson(gifMakeTypeRequest), GIF_MAKE_GET_GIFTYPES_URL, callBack);
    }

    public static void makeGif(GifMakeRequest gifMakeRequest, IBaseCallBack callBack) {
        Gson gson = new Gson();
        okhttpCommonPost(gson.toJson(gifMakeRequest), API_GIFMAKE_MAKE_URL, callBack);
    }

    /**
     * Takes no parameters: a plain GET whose raw body goes to onSuccess.
     */
    public static void queryChooseMusic(IBaseCallBack callBack) {
        okHttpCommonGet(QUERY_CHOOSE_MUSIC_URL, callBack);
    }

    public static void queryH5Type(IBaseCallBack callBack) {
        okHttpCommonGet(QUERY_H5_TYPE_URL, callBack);
    }

    /**
     * Acts as a file cache. If fileDir/fileName already exists, even as an empty file,
     * onSuccess(0, file.toString()) runs synchronously on the caller's thread; otherwise the
     * download runs asynchronously and reports file.getAbsolutePath(). For a relative fileDir
     * those two strings differ, for example "img/a.png" against a full path.
     */
    public static void downloadImageUrlByOKhttp(String url, String fileDir, String fileName, final IBaseCallBack callBack) {
        File file = new File(fileDir, fileName);
        if (file.exists()) {
            callBack.onSuccess(0, file.toString());
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                callBack.onFailuer(-1, null);
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[2048];
                int len = 0;
                FileOutputStream fileOutputStream = null;
                try {
                    // An error body is not the image: nothing is written.
                    if (!response.isSuccessful()) {
                        callBack.onFailuer(response.code(), null);
                        return;
                    }
                    inputStream = response.body().byteStream();
                    // If fileDir does not exist this throws, and the catch below reports
                    // onFailuer(-1, null).
                    fileOutputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    callBack.onSuccess(0, file.getAbsolutePath());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    // A partial file would pass for a finished download on the next call.
                    file.delete();
                    callBack.onFailuer(-1, null);
                } finally {
                    // Runs on success, on an exception and on the early return for an error
                    // status, so the response is closed on every path.
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                    response.close();
                }
            }
        });

    }

    /**
     * GET to the banner list endpoint, which is on another host and uses HTTPS; its reply follows
     * the rules of okHttpCommonGet.
     */
    public static void queryBannerlist(IBaseCallBack callBack) {
        okHttpCommonGet(API_BANNERS_LIST_URL, callBack);
    }


}
