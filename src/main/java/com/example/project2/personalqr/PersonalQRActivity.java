/*
 * Lists the personal QR styles as six buttons and forwards a tap to the input screen for that
 * style. initView wires the title bar and registers this activity as the click listener for every
 * button, which works because BaseActivity implements View.OnClickListener. onClick maps the
 * tapped button id to one of PersonalQRSkipActivity's type constants, and skipType starts that
 * screen with the type as the EXTRA_QR_TYPE extra. onResume asks AdManager for a banner in the ad
 * container on every resume.
 */
package com.example.project2.personalqr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

/**
 * @des : 个性二维码类型列表，点击进入对应类型的输入界面
 */
public class PersonalQRActivity extends BaseActivity {

    private static final String TAG = "PersonalQRActivity";

    private Activity activity;
    private CustomTitle customTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_qr);
        // Kept so the anonymous listener and skipType can refer to this screen without writing
        // PersonalQRActivity.this.
        activity = this;
        initView();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_panel);
        customTitle.setTitleText(getString(R.string.home_personal_qr));
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Hides the title bar's right button, which this screen gives no action.
        customTitle.setRightBtnVisible(View.GONE);
        findViewById(R.id.btn_type_dot).setOnClickListener(this);
        findViewById(R.id.btn_type_random_dot).setOnClickListener(this);
        findViewById(R.id.btn_type_smooth).setOnClickListener(this);
        findViewById(R.id.btn_type_polygon).setOnClickListener(this);
        findViewById(R.id.btn_type_star).setOnClickListener(this);
        findViewById(R.id.btn_type_bitmap).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.showBannerAd(activity, R.id.ad_relativeLayout);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched by any case below fall through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_type_dot:
                skipType(PersonalQRSkipActivity.TYPE_RCODE);
                break;
            case R.id.btn_type_random_dot:
                skipType(PersonalQRSkipActivity.TYPE_SRCODE);
                break;
            case R.id.btn_type_smooth:
                skipType(PersonalQRSkipActivity.TYPE_RRCODE);
                break;
            case R.id.btn_type_polygon:
                skipType(PersonalQRSkipActivity.TYPE_BCODE);
                break;
            case R.id.btn_type_star:
                skipType(PersonalQRSkipActivity.TYPE_STCODE);
                break;
            case R.id.btn_type_bitmap:
                skipType(PersonalQRSkipActivity.TYPE_BITMAPCODE);
                break;
        }
    }

    // 跳转到输入内容界面
    private void skipType(int type) {
        Intent intent = new Intent(activity, PersonalQRSkipActivity.class);
        // The star button, for example, sends TYPE_STCODE under EXTRA_QR_TYPE, and no other extra
        // is set.
        intent.putExtra(PersonalQRSkipActivity.EXTRA_QR_TYPE, type);
        startActivity(intent);
    }
}
