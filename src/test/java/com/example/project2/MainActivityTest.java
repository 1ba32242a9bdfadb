/*
 * Drives the launcher activity under Robolectric to check two things: the bottom tab buttons leave
 * exactly one of the three main fragments visible, and the ad configuration fetched at startup
 * ends up in shared preferences where AdManager reads it. Before each test, TestEnv.start routes
 * the app's HTTP calls through the JVM proxy settings to the in-process cloud server. assertShown
 * flushes pending fragment transactions before it looks at visibility, because a tab click only
 * queues its transaction.
 */
package com.example.project2;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.example.project2.fragment.DiscoverFragment;
import com.example.project2.fragment.HomeFragment;
import com.example.project2.fragment.MeFragment;
import com.landalia.plugincommonbase.config.Config;
import com.landalia.plugincommonbase.utils.Utils;
import com.landalia.pluginmain.ad.AdManager;
import com.landalia.pluginmain.cloudmodule.adconfig.AdConfigResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void bottomTabsSwitchBetweenHomeDiscoverAndMe() {
        // setup() takes the activity through create, start, resume and visible, so the first Home
        // fragment is already committed when it is checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(activity, HomeFragment.class);

        activity.findViewById(R.id.tab_discover).performClick();
        Fragment discover = assertShown(activity, DiscoverFragment.class);
        // getView is usable here only because assertShown ran the pending transactions, so the
        // Discover fragment has created its view.
        TabLayout tabs = (TabLayout) discover.getView().findViewById(R.id.tab_layout);
        // Four tabs are required, but only the titles of the first two are pinned.
        assertEquals(4, tabs.getTabCount());
        assertEquals("精选情书", tabs.getTabAt(0).getText().toString());
        assertEquals("码上说", tabs.getTabAt(1).getText().toString());

        activity.findViewById(R.id.tab_me).performClick();
        assertShown(activity, MeFragment.class);

        // Going back to Home after the other two checks that the first tab can be shown again, not
        // only at startup.
        activity.findViewById(R.id.tab_home).performClick();
        assertShown(activity, HomeFragment.class);
    }

    @Test
    public void adConfigIsStoredWhereAdManagerReadsIt() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The ad config arrives on another thread, so waitFor keeps idling the main looper until
        // the stored value under SP_AD_CONFIG_KEY is non-empty, and fails after 20 seconds.
        TestEnv.waitFor(() -> !Utils.readSharedPreferences(activity, Config.SP_AD_CONFIG_KEY).isEmpty());
        // AdManager reads back what was stored, so these values reach the test only through the
        // preference write.
        AdConfigResponse config = AdManager.getAdConfigResponse(activity);
        assertEquals(1, config.getTencent_gdt_ad_is_open());
        assertEquals(0, config.getBaidu_gdt_ad_is_open());
        assertEquals("gdt-banner-placeholder", AdManager.getGDTBannerId(activity));
    }

    /** The one fragment of the three main fragments that is shown is the given one. */
    private static Fragment assertShown(MainActivity activity, Class<?> shownClass) {
        // Clicks queue fragment transactions; running them now makes getFragments and isHidden
        // reflect the latest click.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the three main fragment types take part in the check; any other fragment the
            // manager holds is skipped.
            boolean main = f instanceof HomeFragment || f instanceof DiscoverFragment || f instanceof MeFragment;
            if (!main) {
                continue;
            }
            // The wanted type must be visible and every other main fragment hidden, so a second
            // visible main fragment fails here.
            if (shownClass.isInstance(f)) {
                assertFalse(shownClass.getSimpleName() + " hidden", f.isHidden());
                shown = f;
            } else {
                assertTrue(f.getClass().getSimpleName() + " shown", f.isHidden());
            }
        }
        // Fails when no fragment of the wanted type has been added at all.
        assertTrue(shownClass.getSimpleName() + " missing", shown != null);
        return shown;
    }
}
