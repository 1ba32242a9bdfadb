/*
 * Robolectric tests that drive the QR-making screen. Each test opens a pager tab, fills in the
 * form, taps generate and waits for the result view, then decodes the shown bitmap back to text.
 * The WiFi test also saves the image, checks the file sits under the public Pictures folder, and
 * checks that a QRDBBean row and the history list show it. It also checks that back closes the
 * result before the screen. Other tests cover the vCard tab, a save that cannot write, and a
 * refused storage permission not being asked for again on resume.
 */
package com.example.project2;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.plugincommonbase.utils.FileUtil;
import com.landalia.pluginmain.beans.QRDBBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuctionQRcodeActivityTest {

    private FuctionQRcodeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // Storage permissions are granted before the activity is built, so saving in these tests
        // is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its views and pager are
        // ready.
        activity = Robolectric.buildActivity(FuctionQRcodeActivity.class).setup().get();
    }

    @Test
    public void wifiCodeIsMadeSavedListedAndBackClosesResultFirst() throws Exception {
        // Tab index 2 is the WiFi form, judging by the fields this test fills in.
        View page = openTab(2);
        type(page, R.id.wifi_account_edt, "Home;Net");
        type(page, R.id.wifi_password_edt, "s3cret:pass");
        page.findViewById(R.id.wpa_btn).performClick();
        // Returns only once the result container is visible, so the bitmap read next is the one
        // just generated.
        generate(page);

        // ';' and ':' in the name and password are escaped, so scanners read them whole.
        String wifi = "WIFI:S:Home\\;Net;P:s3cret\\:pass;T:WPA;;";
        assertEquals(wifi, QrTestUtil.decode(shownBitmap(page)));

        // The open button saves the image, and the label then reads the image_save_to text
        // followed by the saved file path.
        page.findViewById(R.id.open).performClick();
        String label = ((TextView) page.findViewById(R.id.txt_generate_img_path)).getText().toString();
        String prefix = activity.getString(R.string.image_save_to);
        assertTrue(label, label.startsWith(prefix));
        // The path is whatever follows the prefix. For example, with prefix "Saved to: ", "Saved
        // to: /x/Pictures/a.png" gives /x/Pictures/a.png.
        File png = new File(label.substring(prefix.length()));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The trailing separator stops a sibling folder such as Pictures2 from passing as a match
        // for Pictures.
        assertTrue(png + " under " + pictures, png.getPath().startsWith(pictures.getPath() + File.separator));
        assertTrue(png.getName().endsWith(".png"));
        assertEquals(wifi, QrTestUtil.decode(readPng(png)));
        boolean saved = false;
        for (QRDBBean bean : DataSupport.findAll(QRDBBean.class)) {
            // A row counts only if both content and path match. The |= keeps saved true once any
            // row has matched.
            saved |= wifi.equals(bean.getContent()) && png.getPath().equals(bean.getImgPath());
        }
        assertTrue("QRDBBean row with the WiFi string", saved);

        // The history list is opened as a new activity, so it must read the saved row from the
        // database, not from memory.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertTrue("make history lists it", listShows(history.findViewById(R.id.scan_histroy_rcy), wifi));

        // The first back press only swaps the result view back to the form and leaves the activity
        // open.
        activity.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.resultViewContainer).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.configViewContainer).getVisibility());
        assertFalse(activity.isFinishing());
        // The second back press, with the form showing, finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void businessCardTabMakesVCard() throws Exception {
        // Tab index 1 is the business-card form.
        View page = openTab(1);
        type(page, R.id.name_edt, "Zhang San");
        type(page, R.id.qq_edt, "12345");
        type(page, R.id.wechat_edt, "zs_wx");
        generate(page);

        String card = QrTestUtil.decode(shownBitmap(page));
        assertTrue(card, card.startsWith("BEGIN:VCARD"));
        assertTrue(card, card.contains("FN:Zhang San"));
        // The QQ and WeChat values are formatted into the note through the same string resource
        // the app uses. If that resource changes, the expected text changes with it.
        assertTrue(card, card.contains(activity.getString(R.string.vcard_qr_note_1, "12345", "zs_wx")));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndRecordsNothing() throws Exception {
        View page = openTab(0);
        type(page, R.id.contents_edt, "hello");
        generate(page);
        // The app's picture folder leads nowhere, as when storage is taken away: no image is written.
        File container = FileUtil.getPublicContainer(activity);
        // File.delete only removes an empty directory, so this also asserts the folder held
        // nothing yet.
        assertTrue(container.delete());
        // The link points at a sibling named "gone" that does not exist, so any write through it
        // fails.
        Files.createSymbolicLink(container.toPath(), container.toPath().resolveSibling("gone"));

        page.findViewById(R.id.open).performClick();
        assertEquals(activity.getString(R.string.failed_save_image), ShadowToast.getTextOfLatestToast());
        // A failed write must leave the database with no QRDBBean row.
        assertEquals(0, DataSupport.count(QRDBBean.class));
    }

    @Test
    public void refusedStorageIsNotAskedForAgainOnResume() {
        // Denying before the activity is built makes its first permission check fail, so it asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AweSomeQRcodeActivity> controller = Robolectric.buildActivity(AweSomeQRcodeActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // Closing the refused request resumes the screen.
        controller.pause().resume();
        // assertSame passes only if no new request object was recorded, meaning resume did not ask
        // again.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    /** Taps the tab and returns the page's view once the pager has made it. */
    private View openTab(final int position) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and the
        // item id is the position by default.
        final String tag = "android:switcher:" + R.id.view_pager + ":" + position;
        // The fragment and its view appear only after the pager's pending transaction runs, so the
        // test waits rather than reading them at once.
        TestEnv.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void generate(View page) throws Exception {
        page.findViewById(R.id.generate).performClick();
        View result = page.findViewById(R.id.resultViewContainer);
        TestEnv.waitFor(() -> result.getVisibility() == View.VISIBLE);
    }

    private static Bitmap readPng(File png) throws Exception {
        // Reads the saved file's own bytes, so the decoded text proves what was written to disk,
        // not what is on screen.
        byte[] bytes = Files.readAllBytes(png.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Bitmap shownBitmap(View page) {
        // Assumes the QR image view holds a BitmapDrawable; any other drawable would throw a
        // ClassCastException here.
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
    }

    private static boolean listShows(RecyclerView list, String content) {
        // Idling the main looper first lets pending adapter updates run before the list is laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        // An explicit 720x1280 measure and layout makes the RecyclerView create its child views.
        // Only rows that fit in that area are created and checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_content);
            // Compares the whole text of each row, so a row that only contains the content does
            // not count.
            if (content.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
