/*
 * Robolectric tests for MainActivity's home screen with Chinese resources. The first test waits
 * for the banner's pager to fill and checks that the three open banners are cached as
 * MainBannerDBBmobBean rows. It then turns to the second page and checks that a tap after the
 * 2-second guard opens WebViewActivity with that article's URL, while a quick second tap opens
 * nothing. The second test clicks each feature button and checks the screen it starts, that the
 * normal and logo entries are hidden, and that the shop button passes Config.APP_SHOP_URL.
 * drainStarted clears activities started during startup, so assertions see only clicked ones.
 */
package com.example.project2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.project2.AppSettingActivity;
import com.example.project2.AweSomeQRcodeActivity;
import com.example.project2.FuctionQRcodeActivity;
import com.example.project2.MainActivity;
import com.example.project2.R;
import com.example.project2.TestEnv;
import com.example.project2.acrostic.AcrosticMakeActivity;
import com.example.project2.activity.loveregionactivity.LoveRegionStep1Activity;
import com.example.project2.beans.MainBannerDBBmobBean;
import com.example.project2.gifmake.GifMakeTypeActivity;
import com.example.project2.gifqrcode.GifQrcodeActivity;
import com.example.project2.personalqr.PersonalQRActivity;
import com.example.project2.qrcode.CaptureActivity;
import com.landalia.plugincommonbase.config.Config;
import com.landalia.pluginmain.about.AboutActivity;
import com.landalia.pluginmain.commonui.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "zh-rCN")
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void bannerShowsOpenBannersCachesThemAndTapOpensArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken right after setup; later the test sleeps until 2100 ms past this, just beyond the
        // 2-second guard.
        long built = System.currentTimeMillis();
        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child is the pager that holds its pages.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        TestEnv.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Three pages, matching the three cached rows below.
        assertEquals(3, pager.getAdapter().getCount());

        List<String> cached = new ArrayList<>();
        // Each row is flattened to "title url image", so the whole cache compares in order as one
        // list.
        for (MainBannerDBBmobBean row : DataSupport.findAll(MainBannerDBBmobBean.class)) {
            cached.add(row.getTitle() + " " + row.getArticUrl() + " " + row.getImageFileUrl());
        }
        assertEquals(Arrays.asList(
                "情人节告白指南 http://www.cloudservice.example/article/1 http://www.cloudservice.example/files/banner/banner1.png",
                "藏头诗一键生成 http://www.cloudservice.example/article/3 http://www.cloudservice.example/files/banner/banner3.png",
                "码上说：扫码听见心声 http://www.cloudservice.example/article/4 http://www.cloudservice.example/files/banner/banner4.png"),
                cached);

        // Turn to the second page (the closed banner 2 is left out) and tap it twice once the
        // 2-second guard has passed; only app-side real time counts for the guard.
        pager.setCurrentItem(1, false);
        // After an unanimated page change, waits until a page is laid out at the pager's scroll
        // position.
        TestEnv.waitFor(() -> currentPage(pager) != null);
        // The banner's second child shows the title of the current page.
        assertEquals("藏头诗一键生成", ((TextView) banner.getChildAt(1)).getText().toString());
        drainStarted(main);
        // Worked case: if 300 ms have passed since built, this sleeps 1800 ms; Math.max keeps the
        // sleep at zero once more than 2100 ms have gone by.
        Thread.sleep(Math.max(0, built + 2100 - System.currentTimeMillis()));
        currentPage(pager).performClick();
        currentPage(pager).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.cloudservice.example/article/3", intent.getStringExtra(WebViewActivity.EXTRAS_URL));
        // The second tap came at once, so it must start nothing.
        assertNull("a quick second tap opened the article again", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachFeatureButtonOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is a button id and the activity class its click must start.
        Object[][] buttons = {
                {R.id.btn_qr_scan, CaptureActivity.class},
                {R.id.btn_function, FuctionQRcodeActivity.class},
                {R.id.btn_aweqr, AweSomeQRcodeActivity.class},
                {R.id.btn_love_region, LoveRegionStep1Activity.class},
                {R.id.btn_personal, PersonalQRActivity.class},
                {R.id.btn_gif, GifQrcodeActivity.class},
                {R.id.btn_gif_make, GifMakeTypeActivity.class},
                {R.id.btn_acrostic, AcrosticMakeActivity.class},
                {R.id.btn_back_story, AboutActivity.class},
                {R.id.btn_setting, AppSettingActivity.class},
                {R.id.btn_shop, WebViewActivity.class},
        };
        // Clears intents started during startup so each check below sees only its own click.
        drainStarted(main);
        for (Object[] button : buttons) {
            View view = main.findViewById((Integer) button[0]);
            // Every offered button must be visible before it is clicked.
            assertEquals(View.VISIBLE, view.getVisibility());
            view.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The button's resource name is the message, so a failure names the button.
            String name = main.getResources().getResourceEntryName((Integer) button[0]);
            assertEquals(name, ((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
        }
        // The normal and logo code entries have no screen in this app, so they are not offered.
        assertEquals(View.GONE, main.findViewById(R.id.btn_nomal).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logo).getVisibility());
        // Clicked again only to read the URL extra it passes.
        main.findViewById(R.id.btn_shop).performClick();
        assertEquals(Config.APP_SHOP_URL,
                shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRAS_URL));
    }

    /** The page the pager shows: the one laid out at its scroll position. */
    private static View currentPage(ViewPager pager) {
        // A page counts as current when it has a width above zero and its left edge equals the
        // pager's scroll; null while none matches, which is what waitFor polls on.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }

    private static void drainStarted(Activity activity) {
        // All work is in the condition: each call takes one started intent, until none are left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // activities started while the home screen came up are not the ones under test
        }
    }
}
