/*
 * Sends the AcrosticRequest received from the make screen to the cloud and shows the poem that
 * comes back. The request runs when the screen opens and again each time the title bar's refresh
 * button is tapped. During a request a loading dialog is shown and the refresh icon may spin. The
 * cloud callback only posts a message to mHandler; handleMessage then either fills the text views
 * or stops the dialog and animation and shows an error toast. The copy button puts the theme word
 * and the poem text on the clipboard.
 */
package com.example.project2.acrostic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.baseinterface.IBaseCallBack;
import com.landalia.plugincommonbase.utils.RoatAnimUtil;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.cloudmodule.CloudRequestUtils;
import com.landalia.pluginmain.cloudmodule.acrostic.AcrosticRequest;
import com.landalia.pluginmain.commonui.dialog.LoadingDailog;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

/**
 * 生成藏头诗 页面
 */

public class AcrosticResultActivity extends BaseActivity {
    private static final String TAG = "LOG_AcrosticResult";
    /**
     * Intent key shared with AcrosticMakeActivity, which puts the request under it.
     */
    public static final String EXTRA_ACROSTIC_REQUEST = "EXTRA_ACROSTIC_REQUEST";
    private Context mContext;
    private TextView txtTheme, txtContent;
    private Button btnMakeAgain, btnCopyAcrostic;
    private CustomTitle customTitle;
    /**
     * Read once from the intent; every request and the copy text use it.
     */
    private AcrosticRequest acrostic;
    private LoadingDailog loadingDailog;

    /**
     * Message codes used between the cloud callback and mHandler.
     */
    private static final int MSG_REFRESH_VIEW = 10001;
    private static final int MSG_REQUEST_ERROR = 10002;

    /**
     * Created with no Looper argument, so it is tied to the looper of the thread that builds the
     * activity. The view updates therefore happen on that thread, not on the callback's thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    refreshView(msg);
                    break;
                case MSG_REQUEST_ERROR:
                    handleErrorTips(msg);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 刷新藏头诗页面
     */
    private void refreshView(Message msg) {
        // An empty or null result is handled as a failed request.
        String result = (String) msg.obj;
        if (!TextUtils.isEmpty(result)) {
            loadingDailog.dismiss();
            RoatAnimUtil.stopAnimation(customTitle.getRightImageView());
            txtTheme.setText(acrostic.getWord());
            txtContent.setText(result);
        } else {
            // Goes through the handler again, so the dialog is closed and the error toast shown in
            // one place.
            mHandler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }
    }

    /**
     * 处理错误信息
     */
    private void handleErrorTips(Message msg) {
        // msg.what is checked again here; anything other than the error code does nothing.
        switch (msg.what) {
            case MSG_REQUEST_ERROR:
                loadingDailog.dismiss();
                RoatAnimUtil.stopAnimation(customTitle.getRightImageView());
                Toast.makeText(mContext, getString(R.string.tabs_home_love_region_steps_one_tips_error_tips), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acrostic_result);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.showBannerAd(this, R.id.ad_relativeLayout);
    }

    /**
     * 初始化view
     */
    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        txtTheme = (TextView) findViewById(R.id.txt_theme);
        txtContent = (TextView) findViewById(R.id.txt_content);
        btnMakeAgain = (Button) findViewById(R.id.btn_make_again);
        btnCopyAcrostic = (Button) findViewById(R.id.btn_copy_acrostic);

        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The refresh button is hidden by default and shown only on this screen.
        customTitle.setRightBtnVisible(View.VISIBLE);
        customTitle.setRightBtnImg(R.drawable.common_refresh);
        customTitle.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin starts here, not in requestCloudData, so the first request made from
                // initData does not animate the icon.
                RoatAnimUtil.startAnimationIn(customTitle.getRightImageView());
                requestCloudData();
            }
        });

        btnMakeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCopyAcrostic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the theme word, a blank line, then the poem. For a theme W and poem P the
                // clipboard gets "W\n\nP".
                String copyString = acrostic.getWord() + "\n" + "\n" + txtContent.getText();
                Utils.copyToClipboard(mContext, copyString);
                Toast.makeText(mContext, getString(R.string.copy_success), Toast.LENGTH_LONG).show();
            }
        });

        // The dialog can be dismissed by back or by an outside tap; this does not stop the
        // request, and a later result still fills the views.
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this)
                .setMessage(getString(R.string.tabs_home_love_region_steps_one_request_data))
                .setCancelable(true)
                .setCancelOutside(true);
        loadingDailog = loadBuilder.create();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // If no request was passed, the screen closes at once.
        acrostic = (AcrosticRequest) intent.getSerializableExtra(EXTRA_ACROSTIC_REQUEST);
        if (intent == null || acrostic == null) {
            finish();
        } else {
            //开始请求数据
            requestCloudData();
        }
    }

    /**
     * 请求云端数据
     */
    private void requestCloudData() {
        // Every call shows the dialog, so a tap during a running request starts a second one.
        if (acrostic != null) {
            loadingDailog.show();
            //获取数据
            CloudRequestUtils.acrosticGenerate(acrostic, new IBaseCallBack() {
                @Override
                public void onSuccess(int err_code, Object object) {
                    Log.i(TAG, "err_code = " + err_code + " reuslt = " + object);
                    // A fresh Message carries the result to the handler.
                    Message msg = new Message();
                    msg.what = MSG_REFRESH_VIEW;
                    msg.obj = object;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailuer(int err_code, Object object) {
                    Log.i(TAG, "err_code = " + err_code + " reuslt = " + object);
                    // The failure code and object are only logged; the user sees the same generic
                    // error toast.
                    mHandler.sendEmptyMessage(MSG_REQUEST_ERROR);
                }
            });
        }
    }
}
