/*
 * Checks the image viewer against the local cloud server and the LitePal database. Opening the
 * screen must raise the server's view count. Liking must raise the like count, show the new total
 * and store a favourite, and the favourites list must open the same image again. A download must
 * save a byte-identical copy into the public pictures container, and a failed download must leave
 * that folder empty. serverImage reads the counters straight from the server over HTTP, apart from
 * the app, and open starts the screen with a given bean.
 */
package com.example.project2.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.project2.R;
import com.example.project2.TestEnv;
import com.example.project2.beans.FavoritePictureDB;
import com.example.project2.beans.QrCodeSayBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landalia.plugincommonbase.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActvitiyTest {
    /**
     * serverImage throws unless this id is among the first 50 type-1 images.
     */
    private static final int ID = 105;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void viewAndLikeAreCountedOnServerAndLikeIsKeptAsFavourite() throws Exception {
        QrCodeSayBean before = serverImage(ID);
        ImageViewActvitiy screen = open(before);
        // The view is counted asynchronously, so the server is polled until its count is exactly
        // one above the value read before opening.
        TestEnv.waitFor(() -> serverImage(ID).getView_numbs() == before.getView_numbs() + 1);

        screen.findViewById(R.id.tap_btn).performClick();
        TestEnv.waitFor(() -> serverImage(ID).getTap_liked_numbs() == before.getTap_liked_numbs() + 1);
        // The label is compared with the string formatted from the expected total, for example 8
        // after a count of 7.
        assertEquals(screen.getString(R.string.common_tap_liked_numbs, before.getTap_liked_numbs() + 1),
                ((TextView) screen.findViewById(R.id.txt_tap_liked_numbs)).getText().toString());
        // The true flag loads associations eagerly, so the stored QrCodeSayBean is filled in for
        // the URL check.
        List<FavoritePictureDB> favourites = DataSupport.findAll(FavoritePictureDB.class, true);
        assertEquals(1, favourites.size());
        assertEquals(before.getImg_url(), favourites.get(0).getQrCodeSayBean().getImg_url());

        // A second screen for the same image finds the stored favourite and makes the like button
        // unclickable.
        assertFalse("liked already", open(before).findViewById(R.id.tap_btn).isClickable());

        FavoriteActivity favourite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = favourite.findViewById(R.id.recyclerView);
        // Items are bound only after layout, so the test waits until position 0 has a view holder
        // before reading its itemView.
        TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The adapter holds the one saved favourite plus one further item.
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_view).performClick();
        // Tapping the first favourite's image starts the viewer with the stored bean, which is
        // matched by its URL.
        Intent shown = shadowOf(favourite).getNextStartedActivity();
        assertEquals(before.getImg_url(),
                ((QrCodeSayBean) shown.getSerializableExtra(ImageViewActvitiy.EXTRA_QRCODESAYBEAN)).getImg_url());
    }

    @Test
    public void downloadSavesTheImageIntoPictures() throws Exception {
        ImageViewActvitiy screen = open(serverImage(ID));
        // On success the toast text is this prefix followed by the saved file's path, which is cut
        // out below.
        String prefix = screen.getString(R.string.image_save_to);
        screen.findViewById(R.id.download_btn).performClick();
        // String.valueOf turns a null toast (none shown yet) into the text "null", so startsWith
        // cannot throw while waiting.
        TestEnv.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));

        File saved = new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
        // The file must sit directly in the folder that FileUtil.getPublicContainer returns.
        assertEquals(FileUtil.getPublicContainer(screen), saved.getParentFile());
        // The saved bytes must equal the file the server sends for this image.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/say/1_05.png")),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadOfAMissingImageFailsAndLeavesNoFile() throws Exception {
        QrCodeSayBean image = serverImage(ID);
        // Same bean, but with a URL the server has no file for, so the download fails.
        image.setImg_url("http://www.cloudservice.example/files/say/missing.png");
        ImageViewActvitiy screen = open(image);
        screen.findViewById(R.id.download_btn).performClick();
        // Any toast ends the wait, because the failure toast carries no path prefix to match.
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(screen.getString(R.string.failed_save_image), ShadowToast.getTextOfLatestToast());
        // The folder must exist and be empty, so a partly written file fails the check.
        assertEquals(0, FileUtil.getPublicContainer(screen).list().length);
    }

    @Test
    public void secondTapOnTheSameScreenDoesNotLikeAgain() throws Exception {
        ImageViewActvitiy screen = open(serverImage(ID));
        View like = screen.findViewById(R.id.tap_btn);
        // Touch events, unlike performClick, respect the clickable state, so the second tap does
        // nothing once the first has disabled the button.
        tap(like);
        tap(like);
        // One favourite row shows that the second tap added nothing.
        assertEquals(1, DataSupport.findAll(FavoritePictureDB.class, true).size());
    }

    /** A finger tap: pressed and released on the view, honouring whether it is clickable. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point; on UP a clickable view posts its click
        // to the main looper instead of calling it at once.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click the view posted on ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen as the feed does: the server's data with its id kept as cloudId. */
    private static ImageViewActvitiy open(QrCodeSayBean image) {
        // The bean goes in as a serializable extra, and its cloudId is kept as set by serverImage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActvitiy.class)
                .putExtra(ImageViewActvitiy.EXTRA_QRCODESAYBEAN, image);
        return Robolectric.buildActivity(ImageViewActvitiy.class, intent).setup().get();
    }

    /** The server's current data for a type-1 image, asked over plain HTTP. */
    private static QrCodeSayBean serverImage(int id) throws Exception {
        // The request goes through the proxy TestEnv sets, so this host name reaches the local
        // server.
        HttpURLConnection http = (HttpURLConnection) new URL(
                "http://www.cloudservice.example/qrcode/queryQrCodeSay").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        try (OutputStream out = http.getOutputStream()) {
            // Asks for the first page of 50 type-1 images; an id outside that page is reported as
            // missing.
            out.write("{\"pageNo\":1,\"pageSize\":50,\"imgType\":1}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = new Gson().fromJson(
                new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        // The list sits at data.result.data in the reply.
        for (JsonElement e : reply.getAsJsonObject("data").getAsJsonObject("result").getAsJsonArray("data")) {
            QrCodeSayBean image = new Gson().fromJson(e, QrCodeSayBean.class);
            if (image.getId() == id) {
                // The server id is copied into cloudId, as open's callers expect of a bean from
                // the feed.
                image.setCloudId(id);
                return image;
            }
        }
        throw new AssertionError("no image " + id + " on the server");
    }
}
