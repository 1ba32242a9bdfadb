/*
 * Robolectric tests for the second love-region step. LoveRegionStep2Activity is started with a
 * QrCodeRequest in the "extra_intent_requst" extra, and the test waits for the code image. It
 * decodes the image with QrTestUtil and fetches the URL through a local HTTP proxy, checking that
 * the page holds the request's text and names. The tests also check that saving writes a QRDBBean
 * row holding the URL, and that sharing is refused until the code is saved. Once saved, the shared
 * stream must decode to the same code. An unknown type, or no request at all, must produce the
 * error toast.
 */
package com.example.project2.activity.loveregionactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.project2.QrTestUtil;
import com.example.project2.R;
import com.example.project2.TestEnv;

import com.landalia.pluginmain.beans.QRDBBean;
import com.landalia.pluginmain.cloudmodule.qrcode.QrCodeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveRegionStep2ActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void codeLeadsToTheStoredLovePageAndSaves() throws Exception {
        // Type 1 is one the server knows; the error test below uses 99.
        LoveRegionStep2Activity activity = start(request(1));
        ImageView code = activity.findViewById(R.id.img_qr_code);
        TestEnv.waitFor(() -> code.getDrawable() != null);

        String url = QrTestUtil.decode(((BitmapDrawable) code.getDrawable()).getBitmap());
        // The code must point to a numbered H5 page on the cloud host; the URL is the message, so
        // a mismatch shows what was decoded.
        assertTrue(url, url.matches("http://www\\.cloudservice\\.example/qrcode/h5/\\d+"));
        String page = fetch(url);
        assertTrue(page, page.contains("我想和你一起看海"));
        assertTrue(page, page.contains("Alice"));
        assertTrue(page, page.contains("Bob"));

        activity.findViewById(R.id.btn_save).performClick();
        boolean saved = false;
        for (QRDBBean bean : DataSupport.findAll(QRDBBean.class)) {
            // Any row holding the URL counts, since the store may also hold other rows.
            saved |= url.equals(bean.getContent());
        }
        assertTrue("QRDBBean row holds the URL", saved);

        LoveRegionStep2Activity second = start(request(2));
        ImageView secondCode = second.findViewById(R.id.img_qr_code);
        TestEnv.waitFor(() -> secondCode.getDrawable() != null);
        // Before saving, the share button must only show the please-save toast.
        second.findViewById(R.id.right_btn).performClick();
        assertEquals(second.getString(R.string.common_pls_save_first), ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.btn_save).performClick();
        second.findViewById(R.id.right_btn).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, and that inner intent carries
        // the image stream.
        Intent send = shadowOf(second).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Reads the shared image back through the content resolver and compares decoded text
        // rather than pixels with the code on screen.
        try (InputStream in = second.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(QrTestUtil.decode(((BitmapDrawable) secondCode.getDrawable()).getBitmap()),
                    QrTestUtil.decode(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void unknownTypeOrMissingRequestShowsErrorToast() throws Exception {
        final String error = RuntimeEnvironment.getApplication()
                .getString(R.string.tabs_home_love_region_steps_one_tips_error_tips);

        // Type 99 leads to the error toast, which arrives asynchronously and is awaited; no code
        // image may be set.
        LoveRegionStep2Activity activity = start(request(99));
        TestEnv.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable());

        ShadowToast.reset();
        // With no request extra at all, the toast appears during setup itself, so it is asserted
        // without waiting.
        Robolectric.buildActivity(LoveRegionStep2Activity.class).setup();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every request has the same text, names, date and music id 1; only the type varies between
     * tests.
     */
    private static QrCodeRequest request(int qrType) {
        QrCodeRequest request = new QrCodeRequest();
        request.setQrText("我想和你一起看海");
        request.setQrType(qrType);
        request.setQrUserName1("Alice");
        request.setQrUserName2("Bob");
        request.setQrTogetherDate("2020-02-14");
        request.setMusicID(1);
        return request;
    }

    private static LoveRegionStep2Activity start(QrCodeRequest request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveRegionStep2Activity.class)
                .putExtra("extra_intent_requst", request);
        return Robolectric.buildActivity(LoveRegionStep2Activity.class, intent).setup().get();
    }

    private static String fetch(String url) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
