/*
 * Exercises the scan flow: camera permission handling, decoding a synthetic preview frame, the
 * result screen and its ScanDBBean row, the history list, deletion from that list, and the copy
 * button. The camera is treated as open when CaptureActivity's private camera field, read by
 * reflection, is non-null. previewFrame builds an NV21 frame holding a QR code and passes it
 * through the shadow camera's preview callback as a real camera frame would arrive. savedScans and
 * rowShowing read the results back from the database and from a laid-out RecyclerView.
 */
package com.example.project2.qrcode;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.ScanHistoryActivity;
import com.example.project2.TestEnv;
import com.example.project2.beans.ScanDBBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Encoded into the synthetic frame and expected back unchanged on every screen and row.
     */
    private static final String TEXT = "https://example.com/scan?id=42";

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void scannedCodeIsShownSavedListedAndDeletable() {
        // Granted before setup, so the activity can open the camera while it is being created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Reads the private field by name, so renaming that field breaks this test.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertNotNull("camera opened", camera);

        // A 640 by 480 frame, large enough to hold the 400 by 400 code with a white margin.
        shadowOf(camera).invokePreviewCallback(previewFrame(TEXT, 640, 480));

        Intent started = shadowOf(capture).getNextStartedActivity();
        assertEquals(QRScanResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TEXT, started.getStringExtra("result"));
        // The capture screen closes itself after handing the result on.
        assertTrue(capture.isFinishing());

        QRScanResultActivity result = Robolectric.buildActivity(QRScanResultActivity.class, started).setup().get();
        assertEquals(TEXT, ((TextView) result.findViewById(R.id.txt_qr_result)).getText().toString());
        // Exactly one stored row carries this content once the result has been shown.
        assertEquals(1, savedScans(TEXT));

        ScanHistoryActivity history = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.scan_histroy_rcy);
        View row = rowShowing(list, TEXT);
        assertNotNull("history lists the scan", row);

        // A long press on the row opens a confirm dialog; its positive button deletes the row.
        row.findViewById(R.id.container_rlt).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the deletion before the row and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, savedScans(TEXT));
        // rowShowing lays the list out again, so a removed row no longer appears among its
        // children.
        assertNull("row left the list", rowShowing(list, TEXT));
    }

    @Test
    public void withoutPermissionNoCameraUntilTheUserGrantsIt() {
        // Without the permission no camera opens, and the activity asks for CAMERA instead.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertNull(ReflectionHelpers.getField(capture, "camera"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(capture).getLastRequestedPermission().requestedPermissions);

        // Simulates the system answering the request with a denial, using request code 1.
        capture.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ReflectionHelpers.getField(capture, "camera"));
        assertEquals(capture.getString(R.string.qr_camera_no_permission), ShadowToast.getTextOfLatestToast());

        // Granting on the application as well keeps any direct permission check in line with the
        // granted answer below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        capture.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(ReflectionHelpers.getField(capture, "camera"));
    }

    @Test
    public void copyButtonPutsResultOnClipboard() {
        Intent intent = new Intent(app, QRScanResultActivity.class).putExtra("result", TEXT);
        QRScanResultActivity result = Robolectric.buildActivity(QRScanResultActivity.class, intent).setup().get();

        result.findViewById(R.id.btn_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must hold the full result text.
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(result.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    /** An NV21 frame: the code drawn into the Y plane on white, the VU plane neutral. */
    private static byte[] previewFrame(String text, int width, int height) {
        try {
            // A 400 by 400 module matrix that fits inside the frame.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            // NV21 is a full-resolution Y plane followed by interleaved VU at quarter resolution:
            // 640*480 = 307200 Y bytes, and 460800 bytes in total.
            byte[] frame = new byte[width * height * 3 / 2];
            // The whole luminance plane is set to 255, which is white.
            Arrays.fill(frame, 0, width * height, (byte) 255);
            // 128 is the neutral chroma value, so the frame carries no colour.
            Arrays.fill(frame, width * height, frame.length, (byte) 128);
            // Centres the code: left = (640 - 400) / 2 = 120 and top = (480 - 400) / 2 = 40.
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Dark modules become luminance 0 at their row-major index in the Y plane.
                        frame[(top + y) * width + left + x] = 0;
                    }
                }
            }
            return frame;
        } catch (Exception e) {
            // Turns the checked encoding exception into a test failure.
            throw new AssertionError(e);
        }
    }

    /**
     * Counts rows whose content matches exactly; duplicates each count.
     */
    private static int savedScans(String content) {
        int count = 0;
        for (ScanDBBean bean : DataSupport.findAll(ScanDBBean.class)) {
            if (content.equals(bean.getContent())) {
                count++;
            }
        }
        return count;
    }

    private static View rowShowing(RecyclerView list, String content) {
        // Runs pending main-thread work, such as adapter updates, before laying the list out.
        shadowOf(Looper.getMainLooper()).idle();
        // An explicit 720 by 1280 measure and layout make the list attach its visible rows as
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Only attached children are searched, so a row outside the laid-out area would not be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (content.equals(((TextView) row.findViewById(R.id.txt_content)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
