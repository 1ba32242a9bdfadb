/*
 * Turns a QrCodeRequest from the intent into a QR image. initData reads the request and calls the
 * cloud. The callback posts to mHandler, which on the main thread either parses qrUrl from the
 * JSON and draws it with ZXing into an 800 pixel bitmap, or shows an error toast. Save writes that
 * bitmap to a file and stores a QRDBBean, and the title's right button shares the saved file, so
 * the user must save before sharing.
 */
package com.example.project2.activity.loveregionactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.utils.FileUtil;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.beans.QRDBBean;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.cloudmodule.qrcode.QrCodeRequest;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.landalia.pluginshare.shareutils.ShareUtils;
import com.example.project2.R;
import com.example.project2.appconstants.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Second step of the love QR: sends the QrCodeRequest from step one to the cloud and shows the QR
 * code of the returned qrUrl, which can be saved and shared.
 */
public class LoveRegionStep2Activity extends BaseActivity {
    private static final String TAG = "LOG_LoveRegionStep2";
    /**
     * initData reads the serialized QrCodeRequest from this key. Without it, the screen only shows
     * the error toast.
     */
    private static final String EXTRA_INTENT_REQUEST = "extra_intent_requst";
    /**
     * Requested width and height. ZXing returns an 800 by 800 matrix, which becomes an 800 by 800
     * bitmap.
     */
    private static final int QR_SIZE = 800;

    /**
     * mHandler message codes: the first carries the cloud result in obj, and the second has no
     * payload.
     */
    private static final int MSG_PARES_CLOUD_DATA = 0x20001;
    private static final int MSG_REQUEST_ERROR = 0x20002;

    private Activity activity;
    private CustomTitle customTitle;
    private ImageView imgQrCode;
    private View btnSave;
    private TextView saveTips;
    private LoadingDailog progressDialog;

    private QrCodeRequest request;
    private String qrUrl;
    private Bitmap qrBitmap;
    /**
     * Path of the last saved file. While it is empty, the share button asks the user to save
     * first.
     */
    private String imgPath;

    /**
     * 回调在子线程，通过 Handler 回到主线程解析和刷新
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PARES_CLOUD_DATA:
                    // obj must be a String. The cast runs outside parseCloudData's try block.
                    parseCloudData((String) msg.obj);
                    break;
                case MSG_REQUEST_ERROR:
                    handleErrorTips();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_region_step_two);
        activity = this;
        initView();
        // initView must run first, because initData can show progressDialog or call
        // handleErrorTips, which both need it.
        initData();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setTitleText(getString(R.string.home_love_region));
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        customTitle.setRightBtnVisible(View.VISIBLE);
        customTitle.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享已保存的二维码图片
                if (TextUtils.isEmpty(imgPath)) {
                    Toast.makeText(activity, getString(R.string.common_pls_save_first), Toast.LENGTH_SHORT).show();
                } else {
                    // Shares the saved file through the authority in AppConstants, not the bitmap
                    // held in memory.
                    ShareUtils.shareBigImageFilePath(activity, imgPath, AppConstants.authorities);
                }
            }
        });

        imgQrCode = (ImageView) findViewById(R.id.img_qr_code);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        saveTips = (TextView) findViewById(R.id.save_tips_txt);

        // The user can cancel the dialog, also by touching outside it. The cloud request keeps
        // running, and its result is still handled.
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this)
                .setMessage(getString(R.string.tabs_home_love_region_steps_one_request_data))
                .setCancelable(true)
                .setCancelOutside(true);
        progressDialog = loadBuilder.create();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            request = (QrCodeRequest) intent.getSerializableExtra(EXTRA_INTENT_REQUEST);
        }
        if (request == null) {
            Log.i(TAG, "initData: request == null");
            handleErrorTips();
            return;
        }
        requestQrUrl();
    }

    /**
     * 请求生成二维码链接
     */
    private void requestQrUrl() {
        // parseCloudData or handleErrorTips dismisses the dialog, and one of them runs for each
        // callback.
        progressDialog.show();
        CloudRequestUtils.insertSingleQrText(request, new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                Log.i(TAG, "onSuccess: err_code : " + err_code);
                Message msg = new Message();
                msg.what = MSG_PARES_CLOUD_DATA;
                msg.obj = object;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                Log.i(TAG, "onFailuer: err_code : " + err_code);
                // The failure code and object are only logged; every failure shows the same toast.
                mHandler.sendEmptyMessage(MSG_REQUEST_ERROR);
            }
        });
    }

    /**
     * 解析 {"data":{"qrUrl":"..."}}，成功后显示二维码
     */
    private void parseCloudData(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.i(TAG, "parseCloudData: " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws when "data" is missing or is not an object, and the catch
            // handles that. optString returns an empty string when qrUrl is absent, and the check
            // below catches that.
            String url = jsonObject.getJSONObject("data").optString("qrUrl");
            if (TextUtils.isEmpty(url)) {
                handleErrorTips();
                return;
            }
            qrUrl = url;
            // The returned URL is what gets encoded. A WriterException goes to the same catch as a
            // parse error.
            qrBitmap = createQRCode(qrUrl, QR_SIZE);
            imgQrCode.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            handleErrorTips();
        }
    }

    /**
     * A missing request, a failed call and an unusable response all end here with the same toast.
     */
    private void handleErrorTips() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, getString(R.string.tabs_home_love_region_steps_one_tips_error_tips), Toast.LENGTH_SHORT).show();
    }

    /**
     * 黑色二维码，白色背景
     */
    private Bitmap createQRCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // The UTF-8 hint makes ZXing encode non-ASCII characters in the content as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: with width 800, the module at x=5, y=2 goes to pixels[2*800+5]
                // = 1605.
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 uses 4 bytes per pixel, so an 800 by 800 code needs 2,560,000 bytes in
        // addition to the int array of the same size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    //保存bitmap至文件
    private void saveBitmap(Bitmap bitmap) {
        try {
            // imgPath is set before the database insert, so the file stays shareable even if the
            // insert then throws.
            imgPath = FileUtil.saveBitmapToFile(activity, bitmap);
            // 插入数据库
            QRDBBean qrBean = new QRDBBean();
            // The URL is stored as the content, so the making-history list shows and opens the
            // URL.
            qrBean.setContent(qrUrl);
            qrBean.setTime(Utils.getCurrentDate());
            qrBean.setImgPath(imgPath);
            // Every tap on save writes another file and another row. Nothing checks whether this
            // code was already saved.
            qrBean.save();

            saveTips.setText(getString(R.string.image_save_to) + imgPath);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.failed_save_image), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                //还没有生成二维码时不保存
                if (qrBitmap != null) {
                    saveBitmap(qrBitmap);
                }
                break;
            default:
                break;
        }
    }
}
