package com.draberel.basegallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;

import com.android.internal.view.menu.MenuBuilder;

import com.draberel.amazongallery.impressionismhd.AmazonGalleryConfig;
import com.draberel.stubs.GalleryServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Background work of the app waits in a list until runTasks, so each test decides when it ends;
 * startServer puts the gallery server stand-in behind the app's gallery.example addresses, which
 * otherwise lead nowhere. The shipped config is the shared one unless a test installs its own.
 */
public abstract class AppTestBase {
    protected final List<Runnable> tasks = new ArrayList<>();
    protected GalleryServer server;
    protected File outbox;

    @Before
    public void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        closeNetwork();
        config.setSharedConfig(new AmazonGalleryConfig());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        closeNetwork();
    }

    /** Sends the app's requests to a closed port of this machine, so every request fails. */
    protected static void closeNetwork() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
    }

    /** The activity's options menu as the action bar builds it. */
    static Menu menu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Runs the held work and the main looper, time moving on, until both have settled. */
    protected void runTasks() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (!tasks.isEmpty()) {
                tasks.remove(0).run();
            }
        }
    }

    protected void startServer(config cfg) throws IOException {
        outbox = new File(System.getProperty("java.io.tmpdir"), "outbox-" + System.nanoTime());
        server = new GalleryServer(new File("stubs/server/pictures"), outbox,
                new URL(cfg.getImagesServerURL()).getPath(), new URL(cfg.getHdImagesServerURL()).getPath());
        server.start();
    }
}
