/*
 * Presses the image viewer's share button twenty times. An ordinary press must open a system
 * chooser wrapping a send intent whose text contains the image URL. A press that instead shows a
 * new, visible dialog counts as encouraging: that dialog must carry the shared encouragement text,
 * start no activity and close from its negative button. Only presses 5, 10 and 15 may encourage.
 */
package com.example.project2.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.TestEnv;
import com.example.project2.beans.QrCodeSayBean;
import com.landalia.pluginmain.commonui.dialog.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActvitiyEncourageTest {
    private static final String IMG_URL = "http://www.cloudservice.example/files/say/1_01.png";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void sharesOpenChooserAndEveryFifthShowsEncouragementAtMostThreeTimes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QrCodeSayBean bean = new QrCodeSayBean();
        bean.setImg_url(IMG_URL);
        bean.setCloudId(101);
        Intent intent = new Intent(app, ImageViewActvitiy.class)
                .putExtra(ImageViewActvitiy.EXTRA_QRCODESAYBEAN, bean);
        ImageViewActvitiy activity = Robolectric.buildActivity(ImageViewActvitiy.class, intent).setup().get();

        List<Integer> encouraged = new ArrayList<>();
        for (int share = 1; share <= 20; share++) {
            // The latest dialog before the press is kept so a dialog left over from an earlier
            // press is not taken for a new one.
            Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById(R.id.share_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Taken on every press, so a chooser from one press cannot be read on the next.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (dialog != before && dialog != null && dialog.isShowing()) {
                encouraged.add(share);
                assertTrue(dialog instanceof CommonDialog);
                TextView content = dialog.findViewById(com.landalia.pluginmain.R.id.txt_dialog_content);
                assertEquals(app.getString(com.landalia.pluginmain.R.string.common_encourage_content),
                        content.getText().toString());
                assertNull("share " + share + " also opened the chooser", started);
                // The dialog is closed before the next press, so the next comparison starts from a
                // dismissed dialog.
                dialog.findViewById(com.landalia.pluginmain.R.id.btn_dialog_negative).performClick();
                assertFalse(dialog.isShowing());
            } else {
                assertEquals("share " + share, Intent.ACTION_CHOOSER, started.getAction());
                Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(IMG_URL));
            }
        }
        // Twenty presses contain four multiples of five (5, 10, 15 and 20); only the first three
        // may encourage.
        assertEquals(Arrays.asList(5, 10, 15), encouraged);
    }
}
