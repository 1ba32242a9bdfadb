/*
 * Drives the GIF template screens under Robolectric, checking three things: paging of the template
 * list, asking again for a page whose request failed, and making and saving a GIF from typed
 * lines. Each test builds real activities and then polls with TestEnv.waitFor until asynchronous
 * loads reach the views before it asserts. The retry test replaces the JVM-wide default
 * ProxySelector to break one request and puts the original back in finally. Template types are
 * stored through LitePal, and the first test counts those stored rows after the screen is opened a
 * second time.
 */
package com.example.project2.gifmake;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.example.project2.R;
import com.example.project2.TestEnv;
import com.landalia.plugincommonbase.utils.FileUtil;
import com.landalia.pluginmain.cloudmodule.gifmake.GifMakeTypeResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GifMakeTest {

    /**
     * Runs before every test, so each case starts from whatever TestEnv.start prepares.
     */
    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void templateListLoadsNextPageAtTheBottom() throws Exception {
        GifMakeTypeActivity activity = Robolectric.buildActivity(GifMakeTypeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Eleven items are one page of ten templates plus a footer row. Later counts bear this
        // out: thirteen items, with the footer at position 12, means twelve templates.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // Scrolling to the footer at position 10 asks for the next page, which adds two templates.
        list.scrollToPosition(10);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(12) != null);
        // The footer is now at the last position, 12, and is expected to carry the no-more-data
        // text.
        TextView footer = list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.txt_tips);
        assertEquals(activity.getString(R.string.common_no_more_datas), footer.getText().toString());
        // The count is still 13, so reaching the footer after the last page added no rows.
        assertEquals(13, list.getAdapter().getItemCount());

        // Opened again, the first page replaces the saved types instead of adding to them.
        Robolectric.buildActivity(GifMakeTypeActivity.class).setup();
        // The most recently shown dialog closing is taken as the sign that the reopened screen has
        // finished loading its first page.
        TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Ten is exactly one first page. If the reload had been appended to the twelve earlier
        // types, the count would be higher.
        assertEquals(10, DataSupport.count(GifMakeTypeResponse.class));
    }

    @Test
    public void pageThatFailedIsAskedForAgain() throws Exception {
        // The second request for types cannot reach the cloud; the others can.
        AtomicInteger typeRequests = new AtomicInteger();
        // Kept both to delegate every unbroken request to and to restore in finally.
        ProxySelector deviceProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // OkHttp, which asks for the types, names only the host; image loads give a path.
                if ("/".equals(uri.getPath()) && typeRequests.incrementAndGet() == 2) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }
                // Every other request, including later type requests, takes the normal route.
                return deviceProxy.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            GifMakeTypeActivity activity = Robolectric.buildActivity(GifMakeTypeActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 11);
            list.scrollToPosition(10);
            // The failed page load is detected by this error toast, not by the item count.
            TestEnv.waitFor(() -> activity.getString(R.string.tabs_home_love_region_steps_one_tips_error_tips)
                    .equals(ShadowToast.getTextOfLatestToast()));
            // Scrolling away and draining the main looper lets the list settle, so the return to
            // position 10 is a fresh arrival at the bottom.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollToPosition(10);
            // Thirteen items show that the page was requested again, the third counted request
            // passing through, and that it loaded.
            TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 13);
        } finally {
            // The default selector is process-wide, so leaving the broken one in place would
            // affect later tests.
            ProxySelector.setDefault(deviceProxy);
        }
    }

    @Test
    public void tappedTemplateMakesSavesGifFromTypedLines() throws Exception {
        GifMakeTypeActivity types = Robolectric.buildActivity(GifMakeTypeActivity.class).setup().get();
        RecyclerView list = types.findViewById(R.id.recyclerView);
        // Requires both a bound first row and more items than the lone footer.
        TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.getAdapter().getItemCount() > 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a template starts the request screen with the template carried as a serializable
        // extra.
        Intent intent = shadowOf(types).getNextStartedActivity();
        GifMakeTypeResponse template = (GifMakeTypeResponse) intent
                .getSerializableExtra(GifMakeRequestActivity.EXTRA_GIF_MAKE_OBJ);
        // The first template in the list is expected to be the one with this gif name.
        assertEquals("wangjingze", template.getGifName());

        GifMakeRequestActivity make = Robolectric.buildActivity(GifMakeRequestActivity.class, intent).setup().get();
        View image = make.findViewById(R.id.img_eg);
        // The example GIF is applied as the view background once it has loaded.
        TestEnv.waitFor(() -> image.getBackground() instanceof GifDrawable);
        Drawable example = image.getBackground();
        LinearLayout lines = make.findViewById(R.id.make_linear);
        // The request screen adds one EditText per template line.
        assertEquals(template.getGifLineNumb(), lines.getChildCount());
        for (int i = 0; i < lines.getChildCount(); i++) {
            ((EditText) lines.getChildAt(i)).setText("line " + i);
        }
        make.findViewById(R.id.btn_make).performClick();
        // Compares by reference: this waits until making replaces the example drawable with a new
        // one.
        TestEnv.waitFor(() -> image.getBackground() != example);
        Drawable made = image.getBackground();
        assertTrue("animated: " + made, made instanceof GifDrawable);
        // For example, a template with two lines should yield a GIF of two frames.
        assertEquals("one frame per typed line", lines.getChildCount(), ((GifDrawable) made).getFrameCount());

        String prefix = make.getString(R.string.image_save_to);
        make.findViewById(R.id.btn_save).performClick();
        TestEnv.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        // The toast reads as the save prefix followed by the file path, so cutting off the prefix
        // leaves the path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
        assertEquals(FileUtil.getPublicContainer(make), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().endsWith(".gif"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // Every GIF file begins with the ASCII signature "GIF8", as in GIF87a or GIF89a.
        assertEquals("GIF8", new String(bytes, 0, 4, "US-ASCII"));
    }
}
