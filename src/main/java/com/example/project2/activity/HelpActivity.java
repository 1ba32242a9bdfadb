/*
 * Help screen: its title bar shows the help title, its back button closes the screen, and it looks
 * up the help text view.
 */
package com.example.project2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

public class HelpActivity extends BaseActivity {
    private static final String TAG = "HelpActivity";
    private CustomTitle customTitle;
    private Activity activity;
    private TextView txtHelp;
    /**
     * initview and bind data
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        activity = this;
        initView();
    }


    /**
     * Must run after setContentView, as every lookup here searches that layout.
     */
    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Title comes from a string resource, so it follows the device language.
        customTitle.setTitleText(getString(R.string.tabs_me_help));
        txtHelp = (TextView) findViewById(R.id.txt_help);
    }

}
