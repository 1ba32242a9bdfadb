/*
 * Displays the text of one scan-history entry. onCreate reads the string passed under
 * EXTRA_CONTENT into the content field, then initView shows it below a title bar whose left button
 * closes the screen; getIntentData must run before initView, because initView copies content into
 * the text view.
 */
package com.example.project2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

public class ScanHistoryShowActivity extends BaseActivity {
    /**
     * Callers put the text to display under this key, and the value is shown unchanged.
     */
    public  static final  String EXTRA_CONTENT = "EXTRA_CONTENT";
    /**
     * Starts empty, but getStringExtra returns null when the extra is absent, and that null
     * replaces this default before the view is filled.
     */
    private String content = "";
    private Activity activity;
    private TextView txtContent;
    private CustomTitle mCustomTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_scan_history_show);
        getIntentData();
        initView();
    }
    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            content = intent.getStringExtra(EXTRA_CONTENT);
        }
    }
    private void initView(){
        mCustomTitle = (CustomTitle)findViewById(R.id.custom_title);
        mCustomTitle.setTitleText(getString(R.string.tabs_me_scan_history));
        mCustomTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        txtContent = (TextView)findViewById(R.id.txt_content);
        txtContent.setText(content);
    }
}
