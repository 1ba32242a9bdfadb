/*
 * Robolectric tests for the first step of the love-region flow. LoveRegionStep1Activity opens pick
 * screens for an H5 type and for background music as activities for a result. The tests build
 * those pick screens from the captured intents, choose a row, and hand each answer back to step 1
 * with receiveResult, as the system would. The last test checks that the next button refuses
 * incomplete input. Once text, type, music, titles, names and date are filled in, the same button
 * must start LoveRegionStep2Activity with a QrCodeRequest in its extras.
 */
package com.example.project2.activity.loveregionactivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.TestEnv;
import com.landalia.pluginmain.beans.MusicSelectDB;
import com.landalia.pluginmain.beans.QrTypeBean;
import com.landalia.pluginmain.cloudmodule.qrcode.QrCodeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveRegionPickTest {
    /**
     * Built fresh in setUp for every test; all clicks, started intents and returned results go
     * through this one instance.
     */
    private LoveRegionStep1Activity step1;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        step1 = Robolectric.buildActivity(LoveRegionStep1Activity.class).setup().get();
    }

    /**
     * Worked case: the server offers four types, listed in the asserted order. Choosing row 1
     * ("浪漫粉") must return a QrTypeBean with id 1, and step 1 must then show that description.
     */
    @Test
    public void h5TypeIsPickedFromServerTypesByWeight() throws Exception {
        step1.findViewById(R.id.btn_h5_type).performClick();
        // The click must start the pick screen for a result; otherwise
        // getNextStartedActivityForResult gives null and the next line throws.
        ShadowActivity.IntentForResult request = shadowOf(step1).getNextStartedActivityForResult();
        assertEquals(LoveQRH5TypeSelectActivity.class.getName(), request.intent.getComponent().getClassName());

        // Building the pick screen from the captured intent gives it exactly the extras step 1
        // sent.
        LoveQRH5TypeSelectActivity select = Robolectric.buildActivity(LoveQRH5TypeSelectActivity.class, request.intent).setup().get();
        RecyclerView list = select.findViewById(R.id.recycler_view_qr_type);
        // The type list fills after loading, so the count of four is awaited rather than read at
        // once.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(((TextView) row(list, i).findViewById(R.id.txt_desc)).getText().toString());
        }
        assertEquals(Arrays.asList("星空紫", "浪漫粉", "清新蓝", "复古黄"), shown);

        // Row 1 is selected before OK is pressed, so the expected id 1 belongs to the second
        // listed type.
        row(list, 1).findViewById(R.id.btn_select).performClick();
        select.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        QrTypeBean type = (QrTypeBean) result.getSerializableExtra("extra_h5_type");
        assertEquals(1, type.getQr_type_id());

        // receiveResult is given the original request intent so the result is matched to the
        // request step 1 made.
        shadowOf(step1).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("浪漫粉", ((TextView) step1.findViewById(R.id.txt_h5_type)).getText().toString());
    }

    /**
     * Worked case: three musics load; tapping row 1 returns music id 2 titled "小幸运", and step 1
     * then shows that title.
     */
    @Test
    public void backgroundMusicIsPickedFromServerMusics() throws Exception {
        // Registers each tone URL with the shadow media player as 1000 ms of media with no
        // preparation delay, so the pick screen can play a tone when its row is tapped.
        for (int i = 1; i <= 3; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("http://www.cloudservice.example/files/music/tone_" + i + ".wav")),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        step1.findViewById(R.id.btn_music_select).performClick();
        ShadowActivity.IntentForResult request = shadowOf(step1).getNextStartedActivityForResult();
        assertEquals(SelectBackMusicActivity.class.getName(), request.intent.getComponent().getClassName());

        SelectBackMusicActivity select = Robolectric.buildActivity(SelectBackMusicActivity.class, request.intent).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Tapping the row selects it; idling the main looper runs any work that the tap posted
        // before OK is pressed.
        row(list, 1).findViewById(R.id.root_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        select.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        MusicSelectDB music = (MusicSelectDB) result.getSerializableExtra("extra_db");
        // Adapter position 1 maps to music id 2 in this data.
        assertEquals(2, music.getMusic_id());
        assertEquals("小幸运", music.getMusic_title());

        shadowOf(step1).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("小幸运", ((TextView) step1.findViewById(R.id.txt_music_select)).getText().toString());

        // Opened again, the cloud list replaces the saved one instead of adding to it.
        Robolectric.buildActivity(SelectBackMusicActivity.class, request.intent).setup();
        // The reload is done once the second screen's latest dialog has closed, so the row count
        // is read only after that.
        TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Two loads of three musics would leave six rows if the second load were appended.
        assertEquals(3, DataSupport.count(MusicSelectDB.class));
    }

    /**
     * Checks two refusals first: text without a type, and blank text with type and music. Only
     * after every field is filled is step 2 started, carrying all values.
     */
    @Test
    public void nextStepNeedsTextAndTypeThenCarriesTheRequest() {
        View next = step1.findViewById(R.id.right_btn);
        String mustComplete = step1.getString(R.string.tabs_home_love_region_steps_one_tips_info_must_complete);
        // Text alone, with no type picked yet, must be refused with the must-complete toast.
        type(R.id.edt_love_content, "  遇见你真好  ");
        next.performClick();
        assertEquals(mustComplete, ShadowToast.getTextOfLatestToast());

        // Only spaces counts as no text: even with type and music picked, the click is refused and
        // nothing is started.
        type(R.id.edt_love_content, "   ");
        QrTypeBean type = new QrTypeBean();
        type.setQr_type_id(3);
        MusicSelectDB music = new MusicSelectDB();
        music.setMusic_id(2);
        // pickResult posts answers straight to step 1 without building the pick screens.
        pickResult(R.id.btn_h5_type, "extra_h5_type", type);
        pickResult(R.id.btn_music_select, "extra_db", music);
        next.performClick();
        assertEquals(mustComplete, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());

        type(R.id.edt_love_content, "  遇见你真好  ");
        type(R.id.edt_love_title, "我们的故事");
        type(R.id.edt_user_name_1, "小明");
        type(R.id.edt_user_name_2, "小红");
        step1.findViewById(R.id.btn_together_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2020, 2, 5) is 5 March, which the request must
        // carry as "2020-03-05".
        date.updateDate(2020, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper work left by the dialog's button before next is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        next.performClick();

        Intent started = shadowOf(step1).getNextStartedActivity();
        assertEquals(LoveRegionStep2Activity.class.getName(), started.getComponent().getClassName());
        QrCodeRequest request = (QrCodeRequest) started.getSerializableExtra("extra_intent_requst");
        // The text was typed with surrounding spaces; the request must hold it trimmed.
        assertEquals("遇见你真好", request.getQrText());
        assertEquals(3, request.getQrType());
        assertEquals("我们的故事", request.getQrTitle());
        assertEquals("小明", request.getQrUserName1());
        assertEquals("小红", request.getQrUserName2());
        assertEquals("2020-03-05", request.getQrTogetherDate());
        assertEquals(2, request.getMusicID());
        // The request's source is the app's own package name.
        assertEquals(step1.getPackageName(), request.getQrSource());
    }

    /**
     * Replaces the whole text of the field with the given id.
     */
    private void type(int id, String text) {
        ((EditText) step1.findViewById(id)).setText(text);
    }

    /** Opens a pick screen from step 1 and hands back its answer. */
    private void pickResult(int button, String key, Serializable value) {
        // The started intent is kept so receiveResult can match the answer to that request.
        step1.findViewById(button).performClick();
        Intent sent = shadowOf(step1).getNextStartedActivity();
        shadowOf(step1).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    /**
     * Scrolls to the row and idles the looper so it is laid out; findViewHolderForAdapterPosition
     * gives null for a position with no bound view.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
