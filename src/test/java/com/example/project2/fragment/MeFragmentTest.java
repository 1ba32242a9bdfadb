/*
 * Robolectric tests for the Me tab's counters. QRDBBean and ScanDBBean rows saved with LitePal
 * before MainActivity starts must show as the make and scan counts. The love-letter count must
 * read 0 when there is no LoveLetterDBBean row or its balance is negative. Pausing and resuming
 * must refresh the scan count, and the history button must open ScanHistoryActivity.
 */
package com.example.project2.fragment;

import android.widget.TextView;

import com.example.project2.MainActivity;
import com.example.project2.R;
import com.example.project2.ScanHistoryActivity;
import com.example.project2.TestEnv;
import com.example.project2.beans.ScanDBBean;
import com.landalia.pluginmain.beans.LoveLetterDBBean;
import com.landalia.pluginmain.beans.QRDBBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void countsShowSavedRecordsAndNoLoveLetterRowReadsAsZero() throws Exception {
        saveQr(2);
        saveScans(3);
        // The controller is kept so the test can later pause and resume the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.tab_me).performClick();

        // Both counts load asynchronously, so they are awaited together.
        TestEnv.waitFor(() -> text(activity, R.id.txt_make_times_number).equals("2")
                && text(activity, R.id.txt_scan_times_number).equals("3"));
        assertEquals("0", text(activity, R.id.txt_love_times_number));

        // A scan saved elsewhere shows up when the user comes back to the tab.
        saveScans(1);
        // Leaving and coming back to the tab must raise the scan count from 3 to 4.
        controller.pause().resume();
        TestEnv.waitFor(() -> text(activity, R.id.txt_scan_times_number).equals("4"));

        activity.findViewById(R.id.btn_scan_history).performClick();
        assertEquals(ScanHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void negativeLoveLetterBalanceShowsAsZero() throws Exception {
        LoveLetterDBBean letters = new LoveLetterDBBean();
        // A stored balance of -3 must still read as 0.
        letters.setBalance(-3);
        letters.save();
        saveQr(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_me).performClick();

        TestEnv.waitFor(() -> text(activity, R.id.txt_make_times_number).equals("1"));
        assertEquals("0", text(activity, R.id.txt_love_times_number));
    }

    /**
     * Saves n rows with contents "qr 0", "qr 1" and so on; n of 0 saves nothing.
     */
    private static void saveQr(int n) {
        for (int i = 0; i < n; i++) {
            QRDBBean qr = new QRDBBean();
            qr.setContent("qr " + i);
            qr.save();
        }
    }

    private static void saveScans(int n) {
        for (int i = 0; i < n; i++) {
            ScanDBBean scan = new ScanDBBean();
            scan.setContent("scan " + i);
            scan.save();
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
