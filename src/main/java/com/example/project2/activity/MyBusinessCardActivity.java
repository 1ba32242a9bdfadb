/*
 * Reuses the single-fragment QR screen and overrides only the fragment type (1) and the title, so
 * the layout and back handling come from the parent.
 */
package com.example.project2.activity;

import com.example.project2.AweSomeQRcodeActivity;
import com.example.project2.R;

/**
 * 我的名片：名片类型的 QRTypeFragment，界面同精美二维码
 */
public class MyBusinessCardActivity extends AweSomeQRcodeActivity {

    /** QRTypeFragment 的类型：1 名片 */
    @Override
    protected int getQrType() {
        return 1;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.me_business_card);
    }
}
