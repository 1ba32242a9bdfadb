/*
 * Shows the recommended-apps screen. onCreate inflates the layout, keeps a reference to the
 * activity, and then sets up the custom title bar. The bar's left button closes the screen, and
 * its title comes from a string resource.
 */
package com.landalia.pluginmain.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.R;
import com.landalia.pluginmain.commonui.view.CustomTitle;

/**
 * 推荐应用界面(关于页面的推荐按钮打开)
 */
public class RecommendAppActivity extends BaseActivity {

    private static final String TAG = "RecommendAppActivity";

    private Activity activity;
    private CustomTitle customTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_app);
        // This is set before initView runs because the back-button listener uses this field to
        // finish the screen.
        activity = this;
        initView();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        customTitle.setTitleText(getString(R.string.me_recommended));
    }
}
