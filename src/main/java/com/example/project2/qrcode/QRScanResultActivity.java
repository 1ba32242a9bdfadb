/*
 * Shows the QR text passed in the launching Intent's "result" extra, records it with the current
 * date and a millisecond timestamp, and lets the user go back, copy the text, or open it as a web
 * address. onCreate inflates the layout and then calls initView, which reads the extra, fills the
 * text view, saves the record and registers this activity as the listener for three controls.
 * onClick then works out which control was tapped by comparing the view with the stored
 * references.
 */
package com.example.project2.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.plugincommonbase.utils.Utils;
import com.example.project2.R;
import com.example.project2.beans.ScanDBBean;

public class QRScanResultActivity extends BaseActivity {

    private static final String TAG = "QRScanResultActivity";

    private String result;
    private TextView txtQRResult;
    private ImageView btnCopy, btnBrowser;
    private LinearLayout btnBack;

    /**
     * Set to this in onCreate before initView runs.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan_result);
        activity = this;
        initView();
    }

    private void initView() {
        result = getIntent().getStringExtra("result");
        txtQRResult = (TextView) findViewById(R.id.txt_qr_result);
        btnCopy = (ImageView) findViewById(R.id.btn_copy);
        btnBrowser = (ImageView) findViewById(R.id.btn_browser);
        btnBack = (LinearLayout) findViewById(R.id.line_back);
        //if result String is empty or not
        if (!TextUtils.isEmpty(result)) {
            txtQRResult.setText(result);
        }
        //save scan result
        saveScanResult(result);
        btnBack.setOnClickListener(this);
        btnBrowser.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handling runs before this activity's own dispatch.
        super.onClick(view);
        if (view == btnBack) {
            //按钮返回
            activity.finish();
        } else if (view == btnCopy) {
            //按钮复制
            Utils.copyToClipboard(activity, result);
            Toast.makeText(activity, getString(R.string.copy_success), Toast.LENGTH_LONG).show();
        } else if (view == btnBrowser) {
            //按钮浏览器打开网页
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(result);
            intent.setDataAndType(content_url, "text/html");
            // The browsable category limits matches to apps that can be started from a link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.i(TAG, "onClick: btnBrowser : " + e.getMessage());
                Toast.makeText(activity, getString(R.string.no_app_open), Toast.LENGTH_LONG).show();
            }

        }
    }

    //save scan result with its time
    private void saveScanResult(String content) {
        ScanDBBean scanDBBean = new ScanDBBean();
        scanDBBean.setContent(content);
        scanDBBean.setTime(Utils.getCurrentDate());
        // The raw epoch milliseconds are stored as text next to the formatted date from Utils.
        scanDBBean.setScanTimeStamp(String.valueOf(System.currentTimeMillis()));
        scanDBBean.save();
    }

}
