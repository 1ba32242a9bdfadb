/*
 * Tests the about screen and the feedback form under a Chinese locale, with one test switched to
 * English. About text comes from Bmob or from a shared-preference cache; it is read back from the
 * WebView's last loadDataWithBaseURL call. Feedback is sent through Bmob and read back with a
 * BmobQuery. Two tests change how Bmob data is reached: one points the bmob.seed system property
 * at a missing file and restarts TestEnv afterwards, and one makes bmob-store.json a directory.
 * Since Bmob callbacks arrive asynchronously, checks poll with TestEnv.waitFor or idleFor.
 */
package com.landalia.pluginmain.about;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.example.project2.MainActivity;
import com.example.project2.TestEnv;
import com.landalia.pluginbasedb.bmobdb.bean.UsersFeedBack;
import com.landalia.plugincommonbase.config.Config;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "zh-rCN")
public class AboutActivityTest {
    /**
     * The exact HTML the tests expect Bmob to return for the about row. It is compared with equals
     * against both the WebView data and the cached preference.
     */
    private static final String SEED_ABOUT = "<p>欢迎使用本应用！</p><p>这里有藏头诗、情侣专区和码上说：把想说的话写进二维码，扫一扫就能听见心声。</p><p>如有意见或建议，请在“意见反馈”中告诉我们。</p>";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void openedFromHomeShowsBmobAboutContentAndCachesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's btn_back_story button is expected to open AboutActivity.
        main.findViewById(com.example.project2.R.id.btn_back_story).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView webView = about.findViewById(R.id.web_view_content);
        // Waits until the WebView has been given exactly the Bmob HTML.
        TestEnv.waitFor(() -> SEED_ABOUT.equals(loadedData(webView)));
        // The same HTML must also be cached under Shared_About_Content.
        assertEquals(SEED_ABOUT, Utils.readSharedPreferences(app, Config.Shared_About_Content));
    }

    /**
     * Runs with the English qualifier, overriding the class-level Chinese locale.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "en")
    public void outsideChinaShowsBundledContentEvenWithBmobRowOrCache() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebView webView = about.findViewById(R.id.web_view_content);
        // Waiting for the cache first shows that Bmob was still asked and answered under English.
        TestEnv.waitFor(() -> Utils.readSharedPreferences(app, Config.Shared_About_Content).equals(SEED_ABOUT));
        // Even so, the WebView shows the bundled about_content string.
        assertEquals(app.getString(R.string.about_content), loadedData(webView));

        // Second visit reads the cache, and still shows the bundled text outside China.
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // This is asserted right after setup, with no wait.
        assertEquals(app.getString(R.string.about_content), loadedData(about.findViewById(R.id.web_view_content)));
    }

    @Test
    public void cachedContentIsShownWithoutAskingBmob() throws Exception {
        // Seeds the cache before the screen is created.
        Utils.writeSharedPreferences(app, Config.Shared_About_Content, "<p>cached</p>");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Leaves half a second for any Bmob answer to arrive; the cached text must still be what
        // was loaded.
        idleFor(500);
        assertEquals("<p>cached</p>", loadedData(about.findViewById(R.id.web_view_content)));
    }

    @Test
    public void withoutBmobRowShowsBundledContentAndCachesNothing() throws Exception {
        // Points the seed at a file that does not exist, so Bmob has no about row.
        System.setProperty("bmob.seed", "stubs/no-such-seed.json");
        try {
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            WebView webView = about.findViewById(R.id.web_view_content);
            TestEnv.waitFor(() -> app.getString(R.string.about_content).equals(loadedData(webView)));
            // The test expects an unset preference to read as an empty string, meaning nothing was
            // cached.
            assertEquals("", Utils.readSharedPreferences(app, Config.Shared_About_Content));
        } finally {
            // Restarting TestEnv in finally restores the environment for later tests even when an
            // assertion fails.
            TestEnv.start();
        }
    }

    @Test
    public void feedbackIsSavedWithPackageThenBoxClearsAndThanks() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        EditText box = about.findViewById(R.id.edt_feedback);
        // The surrounding spaces are trimmed before saving, as the stored text below shows.
        box.setText("  希望增加批量生成  ");
        about.findViewById(R.id.btn_send).performClick();

        TestEnv.waitFor(() -> app.getString(R.string.thanks_your_views).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the box.
        assertEquals("", box.getText().toString());
        List<UsersFeedBack> rows = feedbackRows();
        assertEquals(1, rows.size());
        assertEquals("希望增加批量生成", rows.get(0).getFeedBackContent());
        // The app's package name is stored with each feedback row.
        assertEquals("com.example.project2", rows.get(0).getPkgName());
    }

    @Test
    public void emptyOrBlankFeedbackAsksForViewsAndSavesNothing() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        EditText box = about.findViewById(R.id.edt_feedback);
        // Both the empty string and whitespace-only text are rejected.
        for (String typed : new String[] {"", "   "}) {
            // Clears earlier toasts so each pass checks its own message.
            ShadowToast.reset();
            box.setText(typed);
            about.findViewById(R.id.btn_send).performClick();
            // A rejection gives no event to wait for, so the looper is run for a fixed time.
            idleFor(300);
            assertEquals(app.getString(R.string.please_give_your_views), ShadowToast.getTextOfLatestToast());
        }
        // Neither attempt may have stored a row.
        assertEquals(0, feedbackRows().size());
    }

    @Test
    public void failedSaveKeepsTextAndAsksToSendAgain() throws Exception {
        // The Bmob store cannot be read or written (its file is a directory).
        assertTrue(new File(app.getFilesDir(), "bmob-store.json").mkdirs());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        EditText box = about.findViewById(R.id.edt_feedback);
        box.setText("好用");
        about.findViewById(R.id.btn_send).performClick();

        TestEnv.waitFor(() -> app.getString(R.string.send_fail_send_again).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the typed text stays so it can be sent again.
        assertEquals("好用", box.getText().toString());
    }

    @Test
    public void aboutPageCopesWithNoAppStoreAndWithBeingLeftBeforeFeedbackIsSaved() throws Exception {
        // A plain host activity holds the fragment on its own, with no about screen around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AboutFragment about = new AboutFragment();
        // commitNow attaches the fragment at once, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        View page = about.getView();

        // Robolectric then rejects intents that no installed activity handles, so the app-store
        // intent fails and market_not_found is expected.
        shadowOf(app).checkActivities(true);
        page.findViewById(R.id.btn_support).performClick();
        assertEquals(app.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.edt_feedback)).setText("好用");
        page.findViewById(R.id.btn_send).performClick();
        // The fragment is removed straight after sending; the thanks toast must still appear when
        // the save completes.
        host.getSupportFragmentManager().beginTransaction().remove(about).commitNow();
        TestEnv.waitFor(() -> app.getString(R.string.thanks_your_views).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String loadedData(WebView webView) {
        // Returns null when the WebView has never been given data.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static List<UsersFeedBack> feedbackRows() throws Exception {
        List<UsersFeedBack> rows = new ArrayList<>();
        // An array, so the anonymous listener can set the flag.
        boolean[] done = {false};
        new BmobQuery<UsersFeedBack>().findObjects(new FindListener<UsersFeedBack>() {
            @Override
            public void done(List<UsersFeedBack> list, BmobException e) {
                // On error the list is null and the result stays empty.
                if (list != null) {
                    rows.addAll(list);
                }
                done[0] = true;
            }
        });
        // Blocks until the listener has been called, whether it succeeded or failed.
        TestEnv.waitFor(() -> done[0]);
        return rows;
    }

    private static void idleFor(long millis) throws Exception {
        // Runs the main looper repeatedly for the given wall-clock time, sleeping 20 ms between
        // passes, so callbacks posted from other threads get to run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
