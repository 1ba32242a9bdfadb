/*
 * Hosts one QRTypeFragment under a title bar. initView builds the fragment for the type from
 * getQrType() and takes the title from getTitleText(), and subclasses override these two hooks to
 * reuse the screen. Back presses from the system or from the title's left button first go to the
 * fragment, which can close its result.
 */
package com.example.project2;

import android.os.Bundle;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;

/**
 * 精美二维码：文本类型的 QRTypeFragment
 */
public class AweSomeQRcodeActivity extends BaseActivity {

    private static final String TAG = "AweSomeQRcodeActivity";

    private CustomTitle customTitle;
    private QRTypeFragment qrTypeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_type_container);
        initView();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setTitleText(getTitleText());
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // replace() leaves only this fragment in the container. onBackPressed uses this field, so
        // it must be set here in onCreate.
        qrTypeFragment = (QRTypeFragment) QRTypeFragment.newInstance(getQrType());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qr_fragment_container, qrTypeFragment)
                .commit();
    }

    /** QRTypeFragment 的类型：0 文本 */
    protected int getQrType() {
        return 0;
    }

    protected String getTitleText() {
        return getString(R.string.home_awesome_qr);
    }

    /**
     * 先关闭生成结果，没有结果时才退出
     */
    @Override
    public void onBackPressed() {
        // A true result means the fragment used the back press, so the activity stays open. A
        // false result lets it finish.
        if (!qrTypeFragment.cancleSelect()) {
            super.onBackPressed();
        }
    }
}
