/*
 * Lets the user fill in the text lines a chosen GIF type needs, asks the cloud to render the GIF,
 * shows the result, saves it to public storage and shares the saved file. The type object arrives
 * serialized in the launching Intent, and initData shows its example image and adds one text field
 * per line. Network callbacks post messages to mHandler, so reply parsing, view updates and toasts
 * happen on the thread that created the handler. gifUrl is set only once a make reply has been
 * parsed, and savedGifPath only after a download succeeds, so saving needs a rendered result and
 * sharing needs a saved file.
 */
package com.example.project2.gifmake;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.utils.FileUtil;
import com.landalia.plugincommonbase.utils.UIUtil;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeRequest;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeResponse;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeTypeResponse;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.landalia.pluginshare.shareutils.ShareUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.project2.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifMakeRequestActivity extends BaseActivity {

    private static final String TAG = "LOG_GifMakeRequest";

    /**
     * Intent extra key; its value must be a serializable GifMakeTypeResponse, which initData reads
     * back.
     */
    public static final String EXTRA_GIF_MAKE_OBJ = "EXTRA_GIF_MAKE_OBJ";

    private Activity activity;

    private CustomTitle customPanel;

    private ImageView imgEg; //插图

    private Button btnMake; //生成图片
    private Button btnSave; //保存图片

    private LinearLayout makeLinear;

    private LoadingDailog loadingDailog;

    private GifMakeTypeResponse gifMakeTypeResponse;
    /**
     * One field per text line of the chosen type, in display order; each field's index becomes its
     * key in the make request body.
     */
    private List<EditText> editTexts;

    /**
     * Message codes handled by mHandler; only their being distinct from one another matters to the
     * switch.
     */
    private static final int MSG_REFRESH_VIEW = 10001;
    private static final int MSG_REQUEST_ERROR  = 10002;

    private static final int MSG_DOWNLOD_SUCCESS = 10005;
    private static final int MSG_DOWNLOAD_FAILED = 10006;
    private static final int MSG_PARES_CLOUD_DATA = 1003;
    private static final int MSG_NO_DATA_TIPS = 1004; //没有数据

    /**
     * Last parsed make reply; refreshView reads the rendered file path from it.
     */
    private GifMakeResponse response;

    /**
     * Remote location of the rendered result; saveGifImage does nothing while this is empty.
     */
    private String gifUrl; //gif路径

    /**
     * Local path of the last successful download, which the share button passes on.
     */
    private String savedGifPath; //保存的路径

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper; callbacks
     * post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_PARES_CLOUD_DATA:
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    // The reply is kept in the response field because refreshView, reached through
                    // a second message, reads it from there.
                    response = gson.fromJson(result, GifMakeResponse.class);
                    // An empty body parses to null and counts as a failed request.
                    mHandler.sendEmptyMessage(response == null ? MSG_REQUEST_ERROR : MSG_REFRESH_VIEW);
                    break;
                case MSG_REFRESH_VIEW:
                    refreshView(msg);
                    break;
                case MSG_NO_DATA_TIPS:
                case MSG_REQUEST_ERROR:
                    handleErrorTips(msg);
                    break;
                case MSG_DOWNLOD_SUCCESS:
                    // The download callback posts the saved path here, so the toast and
                    // savedGifPath are set on the main thread.
                    loadingDailog.dismiss();
                    String filePath = (String) msg.obj;
                    savedGifPath = filePath;
                    Toast.makeText(activity,activity.getString(R.string.image_save_to)+filePath,Toast.LENGTH_LONG).show();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    loadingDailog.dismiss();
                    Toast.makeText(activity,activity.getString(R.string.failed_save_image),Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads the rendered file into imgEg's background with Glide; the loading dialog is dismissed
     * only when the image is ready, not when the reply arrives.
     */
    private void refreshView(Message msg) {
        gifUrl = response.getFilePath();
        if(TextUtils.isEmpty(gifUrl))return;
        // SOURCE caches the original downloaded data on disk rather than a resized copy, so an
        // animated file keeps all its frames.
        Glide.with(activity)
                .load(gifUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady( GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Only an animated drawable needs looping and starting; a still image is
                        // set as it is.
                        if (resource.isAnimated()) {
                            resource.setLoopCount( GlideDrawable.LOOP_FOREVER);
                            resource.start();
                        }
                        loadingDailog.dismiss();
                        imgEg.setBackground(resource);
                    }
                });
    }

    /**
     * Both failure codes dismiss the dialog, but only MSG_REQUEST_ERROR shows a toast;
     * MSG_NO_DATA_TIPS closes the dialog silently.
     */
    private void handleErrorTips(Message msg) {
        if(loadingDailog != null){
            loadingDailog.dismiss();
        }
        switch (msg.what){
            case MSG_REQUEST_ERROR:
                Toast.makeText(activity,getString(R.string.tabs_home_love_region_steps_one_tips_error_tips),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_gif_make_request);
        initView();
        initData();
    }

    private void initView() {
        customPanel = (CustomTitle) findViewById(R.id.custom_panel);
        customPanel.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        customPanel.setRightBtnVisible(View.VISIBLE);
        customPanel.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing works on the saved local file, so it waits until a download has set
                // savedGifPath.
                if(TextUtils.isEmpty(savedGifPath)){
                    Toast.makeText(activity,getString(R.string.common_pls_save_first),Toast.LENGTH_SHORT).show();
                }else{
                    ShareUtils.shareBigImageFilePath(activity,savedGifPath,"com.example.project2.FileProvider");
                }
            }
        });
        customPanel.setTitleText(getString(R.string.make_gif));
        imgEg = (ImageView) findViewById(R.id.img_eg);
        makeLinear = (LinearLayout) findViewById(R.id.make_linear);
        btnMake = (Button)findViewById(R.id.btn_make);
        btnSave = (Button) findViewById(R.id.btn_save);
        LoadingDailog.Builder loadBuilder= new LoadingDailog.Builder(activity)
                .setMessage(getString(R.string.tabs_home_love_region_steps_one_request_data))
                .setCancelable(true)
                .setCancelOutside(true);
        loadingDailog = loadBuilder.create();
        // Dialog is shown before initData so it covers the example image download; the Glide
        // callback dismisses it. The loads are bound to this screen, so Glide drops them when it
        // is destroyed.
        loadingDailog.show();
    }

    /**
     * Without the extra, no fields are added and neither button gets a listener, so make and save
     * do nothing.
     */
    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            gifMakeTypeResponse = (GifMakeTypeResponse) intent.getSerializableExtra(EXTRA_GIF_MAKE_OBJ);
            if(gifMakeTypeResponse != null) {
                editTexts = new ArrayList<>();
                Glide.with(activity)
                        .load(gifMakeTypeResponse.getGifExampleUrl())
                        .placeholder(R.drawable.plugmain_no_banner)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady( GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource.isAnimated()) {
                                    resource.setLoopCount( GlideDrawable.LOOP_FOREVER);
                                    resource.start();
                                }
                                imgEg.setBackground(resource);
                                loadingDailog.dismiss();
                            }
                        });
                // A count of zero or less adds no fields, and the request body then becomes an
                // empty JSON object.
                int lineNum = gifMakeTypeResponse.getGifLineNumb();
                for (int i = 0; i < lineNum; i++) {
                    EditText editText = new EditText(activity);
                    // Height and side margins go through dp2px, while the 8 used for top and
                    // bottom margins and for padding are raw pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp2px(activity, 45));
                    params.setMargins(UIUtil.dp2px(activity, 16), 8, UIUtil.dp2px(activity, 16), 8);
                    editText.setPadding(8, 8, 8, 8);
                    editText.setMaxLines(1);
                    // Each line is capped at 15 characters and one visible line.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    editText.setFitsSystemWindows(true);
                    editText.setBackgroundResource(R.drawable.edt_round_bord_shap);
                    editText.setLayoutParams(params);
                    // Hints are numbered from 1: the field at index 0 gets "1", the next "2".
                    editText.setHint(String.format(getString(R.string.pls_input_the_n_words),"" + (i + 1)));
                    editTexts.add(editText);
                    makeLinear.addView(editText);
                }
                btnMake.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequestMakeMsg();
                    }
                });
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveGifImage();
                    }
                });
            }
        }
    }

    /**
     * The extension follows the URL: a URL ending in ".gif" gives a name like "<millis>.gif",
     * anything else gets ".png". The current time in milliseconds keeps repeated saves from
     * reusing a name.
     */
    private void saveGifImage() {
        if(TextUtils.isEmpty(gifUrl))return;
         String imageName;
        if(gifUrl.endsWith(".gif")){
            imageName = System.currentTimeMillis() + ".gif";
        }else{
            imageName = System.currentTimeMillis() + ".png";
        }
        loadingDailog.show();

        // The file goes to FileUtil's public container; the callback reports the written path,
        // which is posted to the handler before the media scan.
        CloudRequestUtils.downloadImageUrlByOKhttp(gifUrl, FileUtil.getPublicContainer(activity).getAbsolutePath(), imageName, new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                String filePath = (String) object;
                Log.i(TAG, "onSuccess: " + filePath);
                Message msg = new Message();
                msg.what = MSG_DOWNLOD_SUCCESS;
                msg.obj = filePath;
                mHandler.sendMessage(msg);
                //刷新相册
                try {
                    // Scanning makes the new file visible to gallery apps; a failure here is only
                    // logged, since success has already been posted.
                    MediaScannerConnection.scanFile(activity, new String[] {filePath}, null, null);
                } catch (Exception e) {
                    Log.e(TAG,e.getMessage());
                }
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                Log.i(TAG, "onFailuer: ");
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
            }
        });

    }

    /**
     * The body is a JSON object keyed by field index, e.g. fields "Hi" and "There" give
     * {"0":"Hi","1":"There"}; Gson writes the Integer keys as strings, and empty fields are sent
     * as "".
     */
    private void sendRequestMakeMsg() {
        loadingDailog.show();
        GifMakeRequest request = new GifMakeRequest();
        request.setName(gifMakeTypeResponse.getGifName());
        Map<Integer, Object> map = new HashMap<>();
        for (int i = 0; i < editTexts.size(); i++) {
            map.put(i,editTexts.get(i).getText().toString());
        }
        Gson gson = new Gson();
        request.setBody(gson.toJson(map));
        Log.i(TAG, "sendRequestMakeMsg : " + request.toString());
        // The raw reply string is handed to the handler, which parses it into a GifMakeResponse.
        CloudRequestUtils.makeGif(request, new IBaseCallBack() {
            @Override
            public void onSuccess(int err_code, Object object) {
                Log.i(TAG, "err_code : " + err_code + " msg: " + object);
                Message msg = new Message();
                msg.what = MSG_PARES_CLOUD_DATA;
                msg.obj = object;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailuer(int err_code, Object object) {
                Log.i(TAG, "err_code : " + err_code + " msg: " + object);
                mHandler.sendEmptyMessage(MSG_REQUEST_ERROR);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested again on each resume, not only on first start.
        AdManager.showBannerAd(activity,R.id.ad_relativeLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if(mHandler != null) {
            // Drops messages already queued, so no parse, image load or toast runs for a destroyed
            // screen.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
