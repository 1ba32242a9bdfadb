/*
 * Hosts the discover screen: a TabLayout over a ViewPager with four pages, one
 * HandPickedStoryFragment and three QrCodeSayFragment instances created with different type
 * constants. onViewCreated builds the pages once into fragmentList, hands them to an inner
 * FragmentPagerAdapter on the child fragment manager, and links the tabs to the pager. The adapter
 * reads both pages and titles by position, so the order of fragmentList and the getPageTitle
 * switch must stay in step.
 */
package com.example.project2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.project2.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment {
    private final static String TAG = "DiscoverFragment";

    private View mFakeStatusBar;
    /**
     * Captured in onViewCreated and used only for getString in getPageTitle, so titles resolve
     * only after the view is created.
     */
    private Activity activity;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private HandPickedStoryFragment handPickedStoryFragment;
    private QrCodeSayFragment qrCodeSayFragment;
    private QrCodeSayFragment qrCodeSayFragmentECY;//二次元
    private QrCodeSayFragment qrCodeSayFragmentDT;//斗图
    /**
     * Its order is the tab order: index 0 is the hand-picked stories and indexes 1 to 3 are the
     * three picture types.
     */
    private List<Fragment> fragmentList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        mFakeStatusBar = (View) view.findViewById(R.id.fake_status_bar);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        handPickedStoryFragment = new HandPickedStoryFragment();
        // newInstance is declared to return a Fragment, hence the cast; each call uses a different
        // type constant so the three pages differ.
        qrCodeSayFragment = (QrCodeSayFragment) QrCodeSayFragment.newInstance(QrCodeSayFragment.QR_FRAGMENT_TYPE);
        qrCodeSayFragmentECY = (QrCodeSayFragment) QrCodeSayFragment.newInstance(QrCodeSayFragment.ECY_FRAGMENT_TYPE);
        qrCodeSayFragmentDT = (QrCodeSayFragment) QrCodeSayFragment.newInstance(QrCodeSayFragment.DT_FRAGMENT_TYPE);

        // A new list and new page instances are built each time the view is created.
        fragmentList = new ArrayList<>();
        fragmentList.add(handPickedStoryFragment);
        fragmentList.add(qrCodeSayFragment);
        fragmentList.add(qrCodeSayFragmentECY);
        fragmentList.add(qrCodeSayFragmentDT);

        // The pages are nested in this fragment, so they live in its child manager.
        mViewPager.setAdapter(new DiscoverTabLayoutAdapter(getChildFragmentManager()));
        // Tab labels come from the adapter's getPageTitle, so the adapter must be set first.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    private class DiscoverTabLayoutAdapter extends FragmentPagerAdapter {

        public DiscoverTabLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances prebuilt in the list rather than creating them.
            // FragmentPagerAdapter calls this only when the child manager has no fragment for that
            // position yet.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 3 get an empty label; the list holds four pages, so all four
            // get real titles.
            String title = "";
            switch (position) {
                case 0:
                    title = activity.getString(R.string.handpicked_love_story);
                    break;
                case 1:
                    title = activity.getString(R.string.tabs_discover_title_ma_shang_shuo);
                    break;
                case 2:
                    title = activity.getString(R.string.tabs_discover_title_ma_er_ci_yuan);
                    break;
                case 3:
                    title = activity.getString(R.string.tabs_discover_title_ma_doutu);
                    break;
                default:
                    break;
            }
            return title;
        }

        /**
         * Skipping the base call means pages scrolled away are never detached, so all four keep
         * their views and loaded data while the pager lives.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不销毁页面
        }
    }
}
