package com.example.project2;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cloudservice.CloudServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start example: the cloud stand-in in-process behind the JVM
 * proxy setting (the app's own URLs stay), the Bmob stand-in pointed at its seed file, and a device
 * whose public Pictures folder lies under its external storage, as on a phone.
 */
public final class TestEnv {
    /**
     * Shared by every test in the JVM: started once and never stopped.
     */
    private static CloudServer server;

    private TestEnv() {
    }

    /**
     * Starts the cloud stand-in on a free port, or, with -Dcloudservice.port=N, uses the one
     * already running there.
     */
    public static synchronized void start() throws IOException {
        String port = System.getProperty("cloudservice.port");
        // With no property, the first call starts on port 0, so the OS picks a free port. Later
        // calls reuse that server.
        if (port == null) {
            if (server == null) {
                server = CloudServer.start(0);
            }
            port = String.valueOf(server.getPort());
        }
        // Only the http.* proxy is set. Plain-HTTP URLs keep their hosts and go to the local
        // server; HTTPS is not routed this way.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("bmob.seed", "stubs/bmob-seed.json");
        // Redone on each start because each test gets a fresh environment. Public folders such as
        // Pictures then resolve beneath external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps each authority's roots across tests, but each test has its own storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper until the condition holds; network answers arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idles before checking, so results posted from network threads are delivered before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
