/*
 * Shows a screen with only a title bar: onCreate inflates the title-only layout, and initView sets
 * the recommended title and makes the left button close the activity.
 */
package com.example.project2.activity;

import android.os.Bundle;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

/**
 * 精品推荐
 */
public class MyRecommendedActivity extends BaseActivity {

    private static final String TAG = "MyRecommendedActivity";

    private CustomTitle customTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        initView();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setTitleText(getString(R.string.me_recommended));
        // Same layout and close behaviour as the settings screen; only the title differs.
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
    }
}
