/*
 * Tests the story writing screen's upload rules and what it saves through the Bmob query API,
 * which TestEnv points at its seed file. Each test types into the form fields, presses upload and
 * reads the latest toast to see which rule fired. storiesTitled queries the stored stories to find
 * out whether anything was saved. A fresh activity is built before every test.
 */
package com.example.project2.activity;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.project2.R;
import com.example.project2.TestEnv;
import com.example.project2.beans.LoveStoryBmobBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {

    private WriteActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // A new activity per test, so typed text never carries over between tests.
        activity = Robolectric.buildActivity(WriteActivity.class).setup().get();
    }

    @Test
    public void uploadChecksTheRulesFirst() {
        // An empty form breaks the completeness rule first.
        assertEquals(activity.getString(R.string.info_not_completed), upload());

        type(R.id.edit_title, "雨夜");
        type(R.id.edit_content, repeat('爱', 200));
        // 200 characters is refused as too short, so content needs at least 201.
        assertEquals(activity.getString(R.string.content_too_short), upload());

        type(R.id.edit_content, repeat('爱', 201));
        type(R.id.edit_writer_nick_name, "晴天");
        // Title, content and nick name are filled but the contact number is not, so completeness
        // fails again.
        assertEquals(activity.getString(R.string.info_not_completed), upload());

        type(R.id.edt_contact_number, "123456789012345678901");
        // A 21-digit number is refused as too long.
        assertEquals(activity.getString(R.string.input_number_too_long), upload());
        // None of the refused uploads saved a story with this title.
        assertTrue(storiesTitled("雨夜").isEmpty());
    }

    /**
     * Fails: activity_write.xml caps edit_title and edit_writer_nick_name at 20 characters
     * (android:maxLength="20"), so the 21st character is dropped, this check is never reached and
     * the story is saved with its title cut to 20.
     */
    @Test
    public void titleOrNickNameOverTwentyIsRefused() {
        type(R.id.edit_title, repeat('长', 21));
        type(R.id.edit_content, repeat('爱', 201));
        type(R.id.edit_writer_nick_name, "晴天");
        type(R.id.edt_contact_number, "12345678");
        assertEquals(activity.getString(R.string.title_nick_name_too_long), upload());

        // The title goes back to a short one, so only the nick name breaks the length rule.
        type(R.id.edit_title, "雨夜");
        type(R.id.edit_writer_nick_name, repeat('晴', 21));
        assertEquals(activity.getString(R.string.title_nick_name_too_long), upload());
    }

    @Test
    public void completeStoryIsSavedHiddenWithQqContact() {
        String content = repeat('爱', 201);
        type(R.id.edit_title, "雨夜");
        type(R.id.edit_content, content);
        type(R.id.edit_writer_nick_name, "晴天");
        type(R.id.edt_contact_number, "12345678");
        // The QQ box starts checked, which is why ";QQ" is added to the contact below.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_qq)).isChecked());

        assertEquals(activity.getString(R.string.upload_success), upload());
        // A successful upload finishes the screen.
        assertTrue(activity.isFinishing());
        List<LoveStoryBmobBean> saved = storiesTitled("雨夜");
        assertEquals(1, saved.size());
        assertEquals(content, saved.get(0).getContent());
        assertEquals("晴天", saved.get(0).getWriterNickName());
        assertEquals("12345678;QQ", saved.get(0).getContactNumber());
        // A new story is saved with forbid set to true, so it is stored hidden.
        assertEquals(Boolean.TRUE, saved.get(0).getForbid());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the upload button and returns the toast it led to. */
    private String upload() {
        // Clearing first means null is returned when the press showed no toast, instead of an
        // older toast.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_upload).performClick();
        // Runs work posted to the main looper, so a toast shown from a callback is captured too.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<LoveStoryBmobBean> storiesTitled(String title) {
        final List<LoveStoryBmobBean> found = new ArrayList<>();
        BmobQuery<LoveStoryBmobBean> query = new BmobQuery<>();
        query.addWhereEqualTo("title", title);
        query.findObjects(new FindListener<LoveStoryBmobBean>() {
            @Override
            public void done(List<LoveStoryBmobBean> list, BmobException e) {
                found.addAll(list);
            }
        });
        // Idling the main looper lets a callback posted there run and fill found before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    /**
     * Builds n copies of c, for example repeat('x', 3) gives "xxx", which sets exact lengths at
     * each boundary.
     */
    private static String repeat(char c, int n) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            builder.append(c);
        }
        return builder.toString();
    }
}
