/*
 * Robolectric tests for the hand-picked story page under MainActivity's Discover tab.
 * openStoryPage finds the HandPickedStoryFragment among child fragments, and titles forces a tall
 * layout so every row's title can be read. The tests check the first newest-first order and the
 * re-sorts from the time and view buttons. A sort whose Bmob store cannot be read must show the
 * error toast, close its dialog and keep the list unchanged. Tapping a story must open
 * LoveStoryShowActivity, copy its content to the clipboard and raise its stored view count by one.
 */
package com.example.project2.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.project2.MainActivity;
import com.example.project2.R;
import com.example.project2.TestEnv;
import com.example.project2.activity.LoveStoryShowActivity;
import com.example.project2.beans.LoveStoryBmobBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandPickedStoryFragmentTest {

    // The non-forbidden stories of stubs/bmob-seed.json, newest first.
    private static final List<String> NEWEST_FIRST = Arrays.asList("毕业那天", "异地恋的第三年", "雨中的伞", "初见");

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void listsAllowedStoriesNewestFirstAndSortButtonsResort() throws Exception {
        View page = openStoryPage();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lover_story_recycler_view);
        // titles lays the list out again on every poll, so the wait sees rows added after loading.
        TestEnv.waitFor(() -> titles(list).equals(NEWEST_FIRST));

        page.findViewById(R.id.btn_sort_time).performClick();
        // The time sort lists oldest first, the exact reverse of the first order.
        TestEnv.waitFor(() -> titles(list).equals(Arrays.asList("初见", "雨中的伞", "异地恋的第三年", "毕业那天")));

        page.findViewById(R.id.btn_sort_view).performClick();
        // This order follows the seeded view counts; no count is asserted here.
        TestEnv.waitFor(() -> titles(list).equals(Arrays.asList("雨中的伞", "毕业那天", "初见", "异地恋的第三年")));
    }

    @Test
    public void failedSortClosesItsDialogAndSaysSo() throws Exception {
        View page = openStoryPage();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lover_story_recycler_view);
        TestEnv.waitFor(() -> titles(list).equals(NEWEST_FIRST));
        // The Bmob store cannot be read (its file is a directory).
        assertTrue(new File(page.getContext().getFilesDir(), "bmob-store.json").mkdirs());

        // Both sort buttons must fail the same way; the toast is reset each round so the wait sees
        // only that round's toast.
        for (int button : new int[] {R.id.btn_sort_time, R.id.btn_sort_view}) {
            ShadowToast.reset();
            page.findViewById(button).performClick();
            TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(page.getContext().getString(R.string.tabs_home_love_region_steps_one_tips_error_tips),
                    ShadowToast.getTextOfLatestToast());
            // The loading dialog must be closed on failure, not left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The failed sort leaves the earlier order in place.
            assertEquals(NEWEST_FIRST, titles(list));
        }
    }

    @Test
    public void tappedStoryIsShownCopiedAndCountedAsViewed() throws Exception {
        View page = openStoryPage();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lover_story_recycler_view);
        TestEnv.waitFor(() -> titles(list).equals(NEWEST_FIRST));
        // Read before the tap so the view count can be compared. The test relies on this id being
        // the top row's story, since its content is compared with what the tap shows.
        LoveStoryBmobBean before = storedStory("lvst04abcd");

        // Child 0 is the top row, laid out by the last titles call.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf((MainActivity) page.getContext()).getNextStartedActivity();
        LoveStoryShowActivity show = Robolectric.buildActivity(LoveStoryShowActivity.class, intent).setup().get();

        assertEquals(before.getContent(), ((TextView) show.findViewById(R.id.content_txt)).getText().toString());
        show.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(before.getContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The count update is asynchronous, so the wait is for exactly one more than before.
        TestEnv.waitFor(() -> storedStory("lvst04abcd").getViewNumber() == before.getViewNumber() + 1);
    }

    /** Opens the Discover tab of the launcher screen; its first page is the picked stories. */
    private static View openStoryPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_discover).performClick();
        // Idling runs the work posted by the tab switch, such as its fragment transaction, so the
        // pages exist.
        shadowOf(Looper.getMainLooper()).idle();
        // The story page is a child fragment of one of the activity's fragments, so both levels
        // are searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof HandPickedStoryFragment) {
                    return page.getView();
                }
            }
        }
        throw new AssertionError("no HandPickedStoryFragment");
    }

    /** The titles of the rows, laid out tall enough to show them all. */
    private static List<String> titles(RecyclerView list) {
        // An exact 720 by 10000 pixel measure leaves room for every row of the short seeded list,
        // so each one becomes a child with a readable title.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_txt)).getText().toString());
        }
        return titles;
    }

    /**
     * The listener stores into a one-element array because an anonymous class can only capture
     * effectively final locals.
     */
    private static LoveStoryBmobBean storedStory(String objectId) {
        final LoveStoryBmobBean[] found = new LoveStoryBmobBean[1];
        new BmobQuery<LoveStoryBmobBean>().getObject(objectId, new QueryListener<LoveStoryBmobBean>() {
            @Override
            public void done(LoveStoryBmobBean story, BmobException e) {
                found[0] = story;
            }
        });
        // Idling lets a callback posted to the main looper run; the result is null if done was
        // never called.
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }
}
