package com.example.project2.activity;

import android.os.Bundle;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;
import com.example.project2.QRTypeFragment;
import com.example.project2.R;

/**
 * 我的名片：名片类型的 QRTypeFragment
 */
public class MyBusinessCardActivity extends BaseActivity {

    private static final String TAG = "MyBusinessCardActivity";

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
        customTitle.setTitleText(getString(R.string.me_business_card));
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        qrTypeFragment = (QRTypeFragment) QRTypeFragment.newInstance(1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qr_fragment_container, qrTypeFragment)
                .commit();
    }

    /**
     * 先关闭生成结果，没有结果时才退出
     */
    @Override
    public void onBackPressed() {
        if (!qrTypeFragment.cancleSelect()) {
            super.onBackPressed();
        }
    }
}
