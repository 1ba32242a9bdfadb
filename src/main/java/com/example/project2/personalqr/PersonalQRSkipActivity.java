/*
 * Collects the text for a styled QR code and forwards it to PersonalQRShowActivity. onCreate reads
 * the style type from the launching intent, and initView uses it to title the screen and wire the
 * OK button. The click reaches skipQRAct through the onClick override. The type constants and
 * extra keys are public so the show screen reads back the same values. For the logo type, the
 * intent also supplies an image Uri and a size, which are stored here.
 */
package com.example.project2.personalqr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.R;

/**
 * @des ：个性二维码类型跳转界面
 */
public class PersonalQRSkipActivity extends BaseActivity {

    private static final String TAG = "PersonalQRSkipActivity";

    /**
     * Keys shared with PersonalQRShowActivity: this screen writes both, and that one reads them.
     */
    public static final String EXTRA_QR_TYPE = "EXTRA_QR_TYPE";
    public static final String EXTRA_QR_CONTENT = "EXTRA_QR_CONTENT";
    /**
     * Types 1 to 6 each match a drawing branch in PersonalQRShowActivity; type 7 only gets a title
     * here.
     */
    public static final int TYPE_RCODE = 1;
    public static final int TYPE_SRCODE = 2;
    public static final int TYPE_RRCODE = 3;
    public static final int TYPE_BCODE = 4;
    public static final int TYPE_STCODE = 5;
    public static final int TYPE_BITMAPCODE = 6;
    public static final int TYPE_LOGO_ACTIVITY = 7;

    /**
     * Stays 0 until initData reads the extra; 0 or an unknown value sets no title and never starts
     * the show screen.
     */
    private int type = 0;

    private Activity activity;
    private CustomTitle customTitle;
    private EditText editInput;
    private View btnOK;

    private Uri imgLogoUri;
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_qr_skip);
        activity = this;
        // initData runs first, since initView titles the screen from type.
        initData();
        initView();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_panel);
        switch (type) {
            case TYPE_RCODE:
                customTitle.setTitleText(getString(R.string.cycler_qr_code));
                break;
            case TYPE_SRCODE:
                customTitle.setTitleText(getString(R.string.random_cycler_qr_code));
                break;
            case TYPE_RRCODE:
                customTitle.setTitleText(getString(R.string.water_cycler_qr_code));
                break;
            case TYPE_BCODE:
                customTitle.setTitleText(getString(R.string.polygon_cycler_qr_code));
                break;
            case TYPE_STCODE:
                customTitle.setTitleText(getString(R.string.asteroid_cycler_qr_code));
                break;
            case TYPE_BITMAPCODE:
                customTitle.setTitleText(getString(R.string.img_cycler_qr_code));
                break;
            case TYPE_LOGO_ACTIVITY:
                customTitle.setTitleText(getString(R.string.logo_code));
                break;

        }

        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The right title button is hidden here, while the show screen uses it for sharing.
        customTitle.setRightBtnVisible(View.GONE);
        editInput = (EditText) findViewById(R.id.edt_input);

        btnOK = findViewById(R.id.btn_ok);
        // The activity is the listener, and onClick sends btn_ok to skipQRAct.
        btnOK.setOnClickListener(this);
    }

    private void initData() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra(EXTRA_QR_TYPE, 0);
            if(type == TYPE_LOGO_ACTIVITY){
                // Only the logo type reads these: imgLogoUri comes from the extras Bundle, and
                // size defaults to 1 when absent.
                imgLogoUri = (Uri) getIntent().getExtras().get("imgLogoUri");
                size = getIntent().getIntExtra("size",1);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                skipQRAct();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.showBannerAd(activity, R.id.ad_relativeLayout);
    }

    // 跳转到对应的二维码显示界面
    private void skipQRAct() {
        String content = editInput.getText().toString();
        // Empty text shows a toast and stops, so nothing is passed on.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, getString(R.string.tost_1), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = null;
            // Each case forwards the same type it matched, so the show screen picks the matching
            // branch.
            switch (type) {
                case TYPE_RCODE:
                    intent = new Intent(activity, PersonalQRShowActivity.class);
                    intent.putExtra(EXTRA_QR_TYPE, TYPE_RCODE);
                    break;
                case TYPE_SRCODE:
                    intent = new Intent(activity, PersonalQRShowActivity.class);
                    intent.putExtra(EXTRA_QR_TYPE, TYPE_SRCODE);
                    break;
                case TYPE_RRCODE:
                    intent = new Intent(activity, PersonalQRShowActivity.class);
                    intent.putExtra(EXTRA_QR_TYPE, TYPE_RRCODE);
                    break;
                case TYPE_BCODE:
                    intent = new Intent(activity, PersonalQRShowActivity.class);
                    intent.putExtra(EXTRA_QR_TYPE, TYPE_BCODE);
                    break;
                case TYPE_STCODE:
                    intent = new Intent(activity, PersonalQRShowActivity.class);
                    intent.putExtra(EXTRA_QR_TYPE, TYPE_STCODE);
                    break;
                case TYPE_BITMAPCODE:
                    intent = new Intent(activity, PersonalQRShowActivity.class);
                    intent.putExtra(EXTRA_QR_TYPE, TYPE_BITMAPCODE);
                    break;
                default:
                    break;
            }
            // Every type that reaches the show screen carries the typed text under
            // EXTRA_QR_CONTENT, which the show screen reads back as its QR content. The other
            // types have no show screen here and stay on this one.
            if (intent != null) {
                intent.putExtra(EXTRA_QR_CONTENT, content);
                startActivity(intent);
            }
        }
    }

}
