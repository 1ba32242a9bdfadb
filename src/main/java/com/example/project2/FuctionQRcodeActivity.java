/*
 * Shows five QRTypeFragment pages, types 0 to 4, in a ViewPager with a TabLayout strip. initView
 * creates all five fragments in fragmentList, and the inner adapter serves them by position, so
 * list index, page position and fragment type are the same number. A back press goes first to the
 * fragment on the current page, and the activity closes only when that fragment has nothing to
 * cancel.
 */
package com.example.project2;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.commonui.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能二维码：文本、名片、WiFi、QQ、微信 五种类型
 */
public class FuctionQRcodeActivity extends BaseActivity {

    private static final String TAG = "FuctionQRcodeActivity";
    /**
     * Number of pages built. getPageTitle has labels only for positions 0 to 4, so any extra tab
     * would get an empty title.
     */
    private static final int TYPE_COUNT = 5;

    private Activity activity;
    private CustomTitle customTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuction_qrcode);
        activity = this;
        initView();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setTitleText(getString(R.string.home_function_qr));
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 类型下标与 QRTypeFragment 一致：0 文本，1 名片，2 WiFi，3 QQ，4 微信
        fragmentList = new ArrayList<>();
        for (int i = 0; i < TYPE_COUNT; i++) {
            // newInstance(i) gets the type equal to its index: for example, index 2 builds the
            // WiFi fragment shown on tab 2.
            fragmentList.add(QRTypeFragment.newInstance(i));
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new QRTypePagerAdapter(getSupportFragmentManager()));
        // The tabs take their count and text from the adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 先关闭当前页的生成结果，没有结果时才退出
     */
    @Override
    public void onBackPressed() {
        // The cast and the index rely on fragmentList holding the fragments in page order, the
        // same objects that getItem returns.
        QRTypeFragment fragment = (QRTypeFragment) fragmentList.get(viewPager.getCurrentItem());
        if (!fragment.cancleSelect()) {
            super.onBackPressed();
        }
    }

    /**
     * Serves fragmentList by position. FragmentPagerAdapter keeps each fragment it has created in
     * the FragmentManager instead of destroying it when the user swipes away.
     */
    private class QRTypePagerAdapter extends FragmentPagerAdapter {

        public QRTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.qrtype_text_label);
                case 1:
                    return getString(R.string.qrtype_card_label);
                case 2:
                    return getString(R.string.qrtype_wifi_label);
                case 3:
                    return getString(R.string.qrtype_qq_label);
                case 4:
                    return getString(R.string.qrtype_weixin_label);
                default:
                    return "";
            }
        }
    }
}
