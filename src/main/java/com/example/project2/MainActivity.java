/*
 * Hosts the home, discover and me fragments in one container and switches between them with show
 * and hide, not replace. initData reuses any fragments the FragmentManager restored by tag, adds
 * the missing ones, and selects home. The tab TextViews send clicks through onClick to selectTab,
 * which shows one fragment, hides the other two and recolours the labels. onCreate also asks
 * AdManager for the ad configuration.
 */
package com.example.project2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.ad.AdManager;
import com.example.project2.fragment.DiscoverFragment;
import com.example.project2.fragment.HomeFragment;
import com.example.project2.fragment.MeFragment;

/**
 * 启动页：首页 / 发现 / 我的 三个 tab
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    /**
     * initData looks fragments up by these tags after the activity is recreated, so each tag must
     * match the one used in add().
     */
    private static final String TAG_HOME = "TAG_HOME";
    private static final String TAG_DISCOVER = "TAG_DISCOVER";
    private static final String TAG_ME = "TAG_ME";

    private TextView tabHome;
    private TextView tabDiscover;
    private TextView tabMe;

    private HomeFragment homeFragment;
    private DiscoverFragment discoverFragment;
    private MeFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        AdManager.queryAdConfig(this);
    }

    private void initView() {
        tabHome = (TextView) findViewById(R.id.tab_home);
        tabDiscover = (TextView) findViewById(R.id.tab_discover);
        tabMe = (TextView) findViewById(R.id.tab_me);
        tabHome.setOnClickListener(this);
        tabDiscover.setOnClickListener(this);
        tabMe.setOnClickListener(this);
    }

    /**
     * 三个 fragment 只添加一次，之后通过 show/hide 切换；重建时沿用已恢复的 fragment
     */
    private void initData() {
        FragmentManager fm = getSupportFragmentManager();
        homeFragment = (HomeFragment) fm.findFragmentByTag(TAG_HOME);
        discoverFragment = (DiscoverFragment) fm.findFragmentByTag(TAG_DISCOVER);
        meFragment = (MeFragment) fm.findFragmentByTag(TAG_ME);
        FragmentTransaction transaction = fm.beginTransaction();
        // On first launch all three lookups return null and all three fragments are added. After
        // recreation the restored fragments are kept, so no second copy is stacked in
        // main_content.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.main_content, homeFragment, TAG_HOME);
        }
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
            transaction.add(R.id.main_content, discoverFragment, TAG_DISCOVER);
        }
        if (meFragment == null) {
            meFragment = new MeFragment();
            transaction.add(R.id.main_content, meFragment, TAG_ME);
        }
        // Committed transactions run in order, so these adds happen before the show and hide done
        // in selectTab.
        transaction.commit();
        //默认显示首页
        selectTab(R.id.tab_home);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base class still receives every click, including the
        // tab clicks.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_home:
            case R.id.tab_discover:
            case R.id.tab_me:
                selectTab(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 显示选中的 fragment，隐藏其他两个，并高亮对应 tab
     */
    private void selectTab(int tabId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is shown only when its tab id matches. For example, tab_me hides home and
        // discover and shows me.
        showOrHide(transaction, homeFragment, tabId == R.id.tab_home);
        showOrHide(transaction, discoverFragment, tabId == R.id.tab_discover);
        showOrHide(transaction, meFragment, tabId == R.id.tab_me);
        transaction.commit();

        // Only the chosen tab's label gets colorPrimary; the other two get text_gray.
        int selectedColor = getResources().getColor(R.color.colorPrimary);
        int unselectedColor = getResources().getColor(R.color.text_gray);
        tabHome.setTextColor(tabId == R.id.tab_home ? selectedColor : unselectedColor);
        tabDiscover.setTextColor(tabId == R.id.tab_discover ? selectedColor : unselectedColor);
        tabMe.setTextColor(tabId == R.id.tab_me ? selectedColor : unselectedColor);
    }

    private void showOrHide(FragmentTransaction transaction, Fragment fragment, boolean show) {
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
    }
}
