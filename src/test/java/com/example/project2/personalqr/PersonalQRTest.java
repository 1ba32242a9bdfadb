/*
 * Walks each of the six personal QR styles from the type list through the text-input screen to the
 * show screen. Each rendered bitmap is decoded with QrTestUtil to prove it still reads back as the
 * typed text after an icon is added and, for three styles, after a re-render. Every pass of the
 * loop saves the image and checks both the file and a matching QRDBBean row. The share chooser is
 * checked only once, on the show screen and saved path left by the last style. The second test
 * covers the inputs the input screen refuses.
 */
package com.example.project2.personalqr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.project2.QrTestUtil;
import com.example.project2.R;
import com.example.project2.TestEnv;

import com.landalia.pluginmain.beans.QRDBBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalQRTest {

    /** The six entries of the type list, in the order of their type codes 1-6. */
    private static final int[] ENTRIES = {R.id.btn_type_dot, R.id.btn_type_random_dot, R.id.btn_type_smooth,
            R.id.btn_type_polygon, R.id.btn_type_star, R.id.btn_type_bitmap};

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void eachStyleShowsADecodableCodeThatSavesAndShares() throws Exception {
        PersonalQRActivity list = Robolectric.buildActivity(PersonalQRActivity.class).setup().get();
        PersonalQRShowActivity show = null;
        String savedPath = null;
        for (int type = 1; type <= 6; type++) {
            // The text mixes ASCII and Chinese characters, so decoding also proves that non-ASCII
            // content survives. The type number makes every pass's text, and so its database row,
            // distinct.
            String content = "Personal QR 个性 " + type;
            // ENTRIES is zero-based: type 1 uses index 0.
            list.findViewById(ENTRIES[type - 1]).performClick();
            Intent toSkip = shadowOf(list).getNextStartedActivity();
            assertEquals(PersonalQRSkipActivity.class.getName(), toSkip.getComponent().getClassName());
            // The default of 0 is not a type code, so a missing extra fails here.
            assertEquals(type, toSkip.getIntExtra(PersonalQRSkipActivity.EXTRA_QR_TYPE, 0));

            PersonalQRSkipActivity skip = Robolectric.buildActivity(PersonalQRSkipActivity.class, toSkip).setup().get();
            ((EditText) skip.findViewById(R.id.edt_input)).setText(content);
            skip.findViewById(R.id.btn_ok).performClick();
            Intent toShow = shadowOf(skip).getNextStartedActivity();
            assertEquals(PersonalQRShowActivity.class.getName(), toShow.getComponent().getClassName());
            assertEquals(type, toShow.getIntExtra(PersonalQRSkipActivity.EXTRA_QR_TYPE, 0));

            show = Robolectric.buildActivity(PersonalQRShowActivity.class, toShow).setup().get();
            // Decodes the bitmap currently held by the show screen's code ImageView.
            assertEquals("type " + type, content, QrTestUtil.decode(shown(show)));

            // Per the assertion message, the bt button adds an icon, and the code must still
            // decode afterwards.
            show.findViewById(R.id.bt).performClick();
            assertEquals("type " + type + " with icon", content, QrTestUtil.decode(shown(show)));

            // Only types 3 to 5 (smooth, polygon, star in ENTRIES order) are pressed through the
            // plus button.
            if (type >= 3 && type <= 5) {
                Bitmap before = shown(show);
                show.findViewById(R.id.a).performClick();
                // assertNotSame checks identity, so the re-render must produce a new Bitmap
                // object, not just alter the old one.
                assertNotSame("type " + type + " re-rendered", before, shown(show));
                assertEquals("type " + type + " after plus", content, QrTestUtil.decode(shown(show)));
            }

            show.findViewById(R.id.btn_save).performClick();
            String tips = ((TextView) show.findViewById(R.id.save_tips_txt)).getText().toString();
            String prefix = show.getString(R.string.image_save_to);
            assertTrue(tips, tips.startsWith(prefix));
            // The tips text is the save prefix followed by the path of the written file.
            savedPath = tips.substring(prefix.length());
            assertTrue(savedPath, new File(savedPath).isFile());
            // The row must match both the content and this exact path.
            assertTrue("QRDBBean row for type " + type, hasRow(content, savedPath));
        }

        // After the loop, show and savedPath belong to type 6, the bitmap style.
        show.findViewById(R.id.right_btn).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The file is shared as a FileProvider content Uri, and its last segment must be the saved
        // file's name.
        assertEquals("com.example.project2.FileProvider", stream.getAuthority());
        assertEquals(new File(savedPath).getName(), stream.getLastPathSegment());
    }

    @Test
    public void emptyContentOrLogoTypeStartsNothing() {
        // The input screen is opened for the code type with no text typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalQRSkipActivity.class)
                .putExtra(PersonalQRSkipActivity.EXTRA_QR_TYPE, PersonalQRSkipActivity.TYPE_RCODE);
        PersonalQRSkipActivity skip = Robolectric.buildActivity(PersonalQRSkipActivity.class, intent).setup().get();

        skip.findViewById(R.id.btn_ok).performClick();

        // An empty input shows the tost_1 message and starts nothing.
        assertEquals(skip.getString(R.string.tost_1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(skip).getNextStartedActivity());

        // The logo type has no show screen: the typed text keeps the screen as it is.
        intent.putExtra(PersonalQRSkipActivity.EXTRA_QR_TYPE, PersonalQRSkipActivity.TYPE_LOGO_ACTIVITY);
        // The same intent is reused, with only its type extra replaced.
        skip = Robolectric.buildActivity(PersonalQRSkipActivity.class, intent).setup().get();
        ((EditText) skip.findViewById(R.id.edt_input)).setText("logo");
        skip.findViewById(R.id.btn_ok).performClick();
        assertNull(shadowOf(skip).getNextStartedActivity());
    }

    /**
     * The cast assumes the show screen sets its code as a BitmapDrawable.
     */
    private static Bitmap shown(PersonalQRShowActivity show) {
        return ((BitmapDrawable) ((ImageView) show.findViewById(R.id.img_code)).getDrawable()).getBitmap();
    }

    /**
     * A linear scan over all stored rows that returns on the first row matching both fields.
     */
    private static boolean hasRow(String content, String imgPath) {
        for (QRDBBean bean : DataSupport.findAll(QRDBBean.class)) {
            if (content.equals(bean.getContent()) && imgPath.equals(bean.getImgPath())) {
                return true;
            }
        }
        return false;
    }
}
