/*
 * Tests the acrostic poem flow end to end. The make screen collects a theme word, a line length
 * and the place of the theme character in each line, then starts the result screen with an
 * AcrosticRequest extra. The result screen fetches the poem over the network and fills
 * txt_content. Each test presses buttons, takes the started intent, builds the result activity
 * from it and waits on the main looper for the text. Other checks cover refused choices and how a
 * place is reset when the length shrinks.
 */
package com.example.project2.acrostic;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.TestEnv;
import com.landalia.pluginmain.cloudmodule.acrostic.AcrosticRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcrosticTest {
    /**
     * Four characters, so every poem must have four lines, and line i must hold WORD.charAt(i) at
     * the chosen place.
     */
    private static final String WORD = "春夏秋冬";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void fiveCharactersAtPositionTwoMakesPoemAndCopiesIt() throws Exception {
        AcrosticMakeActivity make = Robolectric.buildActivity(AcrosticMakeActivity.class).setup().get();
        ((EditText) make.findViewById(R.id.edt_theme)).setText(WORD);
        make.findViewById(R.id.btn_five).performClick();
        make.findViewById(R.id.btn_two_word).performClick();
        make.findViewById(R.id.btn_make).performClick();

        // getNextStartedActivity removes and returns the intent the make button started; the
        // result activity is built from that same intent.
        Intent intent = shadowOf(make).getNextStartedActivity();
        assertEquals(AcrosticResultActivity.class.getName(), intent.getComponent().getClassName());
        AcrosticResultActivity result = Robolectric.buildActivity(AcrosticResultActivity.class, intent).setup().get();
        String[] lines = waitForPoem(result);
        assertEquals(WORD.length(), lines.length);
        for (int i = 0; i < lines.length; i++) {
            // Exactly five non-whitespace characters followed by one full-width comma or full
            // stop, so each line is six characters long.
            assertTrue(lines[i], lines[i].matches("\\S{5}[，。]"));
            assertEquals(lines[i], WORD.charAt(i), lines[i].charAt(1));
        }
        assertEquals(WORD, ((TextView) result.findViewById(R.id.txt_theme)).getText().toString());

        result.findViewById(R.id.btn_copy_acrostic).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the theme, one blank line, then the poem lines joined by single
        // newlines.
        assertEquals(WORD + "\n\n" + String.join("\n", lines),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void leftToRightStepsTheCharacterOnePlacePerLine() throws Exception {
        AcrosticMakeActivity make = Robolectric.buildActivity(AcrosticMakeActivity.class).setup().get();
        ((EditText) make.findViewById(R.id.edt_theme)).setText(WORD);
        // No length button is pressed, so the default length applies; the check below expects
        // seven characters per line.
        make.findViewById(R.id.btn_lr_word).performClick();
        make.findViewById(R.id.btn_make).performClick();

        Intent intent = shadowOf(make).getNextStartedActivity();
        String[] lines = waitForPoem(Robolectric.buildActivity(AcrosticResultActivity.class, intent).setup().get());
        assertEquals(WORD.length(), lines.length);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], lines[i].matches("\\S{7}[，。]"));
            assertEquals(lines[i], WORD.charAt(i), lines[i].charAt(i));
        }
    }

    @Test
    public void sixthPlaceInFiveCharacterPoemAndEmptyThemeAreRefused() {
        AcrosticMakeActivity make = Robolectric.buildActivity(AcrosticMakeActivity.class).setup().get();
        make.findViewById(R.id.btn_five).performClick();
        make.findViewById(R.id.btn_three_word).performClick();
        // A five-character line has no sixth place, so this press only shows the toast and the
        // third place stays chosen.
        make.findViewById(R.id.btn_six_word).performClick();
        assertEquals(make.getString(R.string.toast_tips_this_is_five_acrostic), ShadowToast.getTextOfLatestToast());

        ((EditText) make.findViewById(R.id.edt_theme)).setText("   ");
        // A theme of only spaces counts as empty, so no result screen is started and the next
        // started intent is null.
        make.findViewById(R.id.btn_make).performClick();
        assertEquals(make.getString(R.string.toast_tips_words_is_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(make).getNextStartedActivity());

        ((EditText) make.findViewById(R.id.edt_theme)).setText(WORD);
        make.findViewById(R.id.btn_make).performClick();
        AcrosticRequest request = (AcrosticRequest) shadowOf(make).getNextStartedActivity()
                .getSerializableExtra(AcrosticResultActivity.EXTRA_ACROSTIC_REQUEST);
        // Length and place travel as strings; place "3" shows that the refused sixth place did not
        // replace it.
        assertEquals("5", request.getLength());
        assertEquals("3", request.getPos());

        // A sixth place chosen for seven characters goes back to the first on switching to five.
        make.findViewById(R.id.btn_seven).performClick();
        make.findViewById(R.id.btn_six_word).performClick();
        make.findViewById(R.id.btn_five).performClick();
        make.findViewById(R.id.btn_make).performClick();
        request = (AcrosticRequest) shadowOf(make).getNextStartedActivity()
                .getSerializableExtra(AcrosticResultActivity.EXTRA_ACROSTIC_REQUEST);
        assertEquals("5", request.getLength());
        // The sixth place exceeds the new length of 5, so it falls back to "1".
        assertEquals("1", request.getPos());
    }

    private static String[] waitForPoem(AcrosticResultActivity result) throws Exception {
        TextView content = result.findViewById(R.id.txt_content);
        // The poem arrives from another thread, so the test waits for non-empty text; splitting on
        // newlines then gives one entry per line.
        TestEnv.waitFor(() -> content.getText().length() > 0);
        return content.getText().toString().split("\n");
    }
}
