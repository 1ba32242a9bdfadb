/*
 * Robolectric tests for the QR-say feed fragment of type QR_FRAGMENT_TYPE. Expected adapter counts
 * are items plus one, the extra row being the footer whose text the tests read. setUp installs a
 * JVM-wide ProxySelector that counts requests to the cloud host outside /files/ and, while
 * holdPages is set, blocks them. tearDown puts the device selector back. The tests pull up at the
 * list end to load more and check request counts, the footer text and the LitePal cache. They also
 * check the merging of cached images in a second feed and loading when the fragment is marked
 * visible before it is attached.
 */
package com.example.project2.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.TestEnv;
import com.example.project2.beans.QrCodeSayBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeSayFragmentTest {
    /** Type 1 has 13 images on the server: a page of 10 and a page of 3. */
    private static final int TYPE_1_IMAGES = 13;

    /** Cloud calls other than image downloads; in these tests only the feed's page requests. */
    private final AtomicInteger pageRequests = new AtomicInteger();
    /** While set, page requests wait for it: the feed stays loading. */
    private volatile CountDownLatch holdPages;
    /**
     * The selector in place before each test; every request is passed on to it, so the wrapper
     * only adds counting and holding.
     */
    private ProxySelector deviceProxy;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        deviceProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only cloud-host URLs outside /files/ are counted; image downloads pass straight
                // through.
                if ("www.cloudservice.example".equals(uri.getHost()) && !uri.getPath().startsWith("/files/")) {
                    pageRequests.incrementAndGet();
                    // The volatile field is read once, so the test thread clearing it between the
                    // check and the await cannot cause a NullPointerException.
                    CountDownLatch hold = holdPages;
                    if (hold != null) {
                        try {
                            hold.await();
                        } catch (InterruptedException e) {
                            // Keeps the interrupt flag set and lets the request go on.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // Counted or not, the actual proxy choice always comes from the saved selector.
                return deviceProxy.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                deviceProxy.connectFailed(uri, address, e);
            }
        });
    }

    @After
    public void tearDown() {
        // setDefault is JVM-wide, so without this the counting selector would carry over into
        // later tests.
        ProxySelector.setDefault(deviceProxy);
    }

    @Test
    public void visibleFeedListsFirstPageThenNextAndStopsAtTheLast() throws Exception {
        RecyclerView list = showFeed();
        // Ten items plus the footer after the first page, from exactly one page request.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        assertEquals(1, pageRequests.get());

        pullAtEnd(list);
        // 13 items plus the footer, 14 rows, after the second page.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == TYPE_1_IMAGES + 1);
        assertEquals(2, pageRequests.get());
        assertEquals("both pages cached", TYPE_1_IMAGES, DataSupport.count(QrCodeSayBean.class));

        pullAtEnd(list);
        // Real time passes with the looper kept idle, so a stray request would show in the count.
        idleFor(1000);
        assertEquals("no request beyond the last page", 2, pageRequests.get());
        assertEquals(TYPE_1_IMAGES + 1, list.getAdapter().getItemCount());
        // The footer sits at adapter position 13, right after the 13 items.
        TextView footer = list.findViewHolderForAdapterPosition(TYPE_1_IMAGES).itemView.findViewById(R.id.txt_tips);
        assertEquals(list.getContext().getString(R.string.common_no_more_datas), footer.getText().toString());
    }

    @Test
    public void secondFeedMergesCachedImagesWithTheSameUrl() throws Exception {
        RecyclerView first = showFeed();
        TestEnv.waitFor(() -> first.getAdapter().getItemCount() == 10 + 1);

        RecyclerView second = showFeed();
        // The second feed shows the cached first page immediately, without waiting.
        assertEquals("cached first page shown", 10 + 1, second.getAdapter().getItemCount());
        // While more loads, the footer says so.
        holdPages = new CountDownLatch(1);
        // The held request keeps the feed loading while the footer text is read.
        pullAtEnd(second);
        TextView footer = second.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.txt_tips);
        assertEquals(second.getContext().getString(R.string.tabs_home_love_region_steps_one_request_data),
                footer.getText().toString());
        // Counting down releases the blocked request; clearing the field stops later requests from
        // blocking.
        holdPages.countDown();
        holdPages = null;
        // Loading more asks for the first page again (all ten cached), then for the second.
        for (int i = 0; i < 10 && second.getAdapter().getItemCount() == 10 + 1; i++) {
            // At most ten pulls of 500 ms each, stopping once the count leaves 11. The final count
            // of 14, not 24, shows same-URL images were not added twice.
            pullAtEnd(second);
            idleFor(500);
        }
        assertEquals(TYPE_1_IMAGES + 1, second.getAdapter().getItemCount());
    }

    @Test
    public void feedMarkedVisibleBeforeItIsAttachedLoadsOnceAttached() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment feed = QrCodeSayFragment.newInstance(QrCodeSayFragment.QR_FRAGMENT_TYPE);
        // The hint is set before attaching, the reverse of showFeed; the feed must still load once
        // its view exists.
        feed.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        // Exactly one page request: marking it visible early must not cause a second load.
        assertEquals(1, pageRequests.get());
    }

    /** Hosts a type-1 feed and makes it visible, as the pager does. */
    private static RecyclerView showFeed() {
        // The hint is set after commitNow, as the pager does; idling runs the work this posts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment feed = QrCodeSayFragment.newInstance(QrCodeSayFragment.QR_FRAGMENT_TYPE);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return feed.getView().findViewById(R.id.recyclerView);
    }

    /** Jumps to the end of the list and pulls up once more, as a person does to load more. */
    private static void pullAtEnd(RecyclerView list) {
        // Scrolls to the footer, then drags up from 80% to 30% of the height in five moves 16 ms
        // apart. For a 1000 px list, y goes 800, 700 and so on down to 300. Five seconds of looper
        // time then run the posted and delayed work.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f;
        float h = list.getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, h * (0.8f - i * 0.1f), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 96, MotionEvent.ACTION_UP, x, h * 0.3f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Unlike the looper's own idleFor, this waits real wall-clock time, idling the main looper
     * every 20 ms so callbacks from background threads get run.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
