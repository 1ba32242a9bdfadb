/*
 * Shows a screen with only a title bar: onCreate inflates the title-only layout, then initView
 * sets the settings title and makes the left button close the activity.
 */
package com.example.project2;

import android.os.Bundle;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;

/**
 * 设置
 */
public class AppSettingActivity extends BaseActivity {

    private static final String TAG = "AppSettingActivity";

    private CustomTitle customTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initView();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setTitleText(getString(R.string.common_setting));
        // The left button closes through finish(), not onBackPressed(), unlike the QR screens in
        // this package.
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
    }
}
