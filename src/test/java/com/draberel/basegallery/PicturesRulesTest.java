/*
 * Tests the rules of the download and decode helpers, run against GalleryServer: the order and end
 * signal of FileListDownloader, FileDownloader and FilePicker on a failed fetch, and the ordering,
 * cancelling and skipping of BitmapLoadingQueue. Files are written to or read from the app's
 * external files directory. Callbacks append to the shared events list, so each test asserts on
 * the order of what happened.
 */
package com.draberel.basegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.draberel.common.BitmapLoadingQueue;
import com.draberel.common.FileDownloader;
import com.draberel.common.FileListDownloader;
import com.draberel.common.FilePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicturesRulesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        // The server takes the image paths of the shared config, and serverUrl is the base that
        // file names are appended to.
        startServer(config.sharedConfig());
        serverUrl = config.sharedConfig().getImagesServerURL();
    }

    private File local(String name) {
        return new File(context.getExternalFilesDir(null), name);
    }

    @Test
    public void listDownloaderSkipsPresentFilesGoesOnAfterFailuresAndEndsOnce() throws Exception {
        // A one-byte file marks a picture already present; its length staying 1 shows it was not
        // fetched again.
        Files.write(local("renoir_swing.jpg").toPath(), new byte[] {1});
        new FileListDownloader(context, serverUrl).start(
                List.of("renoir_swing.jpg", "missing.jpg", "degas_blue_dancers.jpg"),
                new FileListDownloader.FileListDownloaderDelegate() {
                    public void fileListDownloader_FileDownloaded(FileListDownloader d, String fileName) {
                        events.add(fileName);
                    }

                    public void fileListDownloader_EndLoading(FileListDownloader d) {
                        events.add("end");
                    }
                });
        runTasks();
        // Every name is reported in list order, whether present, failed or fetched, and end comes
        // once after them all.
        assertEquals(List.of("renoir_swing.jpg", "missing.jpg", "degas_blue_dancers.jpg", "end"), events);
        assertEquals(1, local("renoir_swing.jpg").length());
        assertFalse(local("missing.jpg").exists());
        assertEquals(2859, local("degas_blue_dancers.jpg").length());
    }

    @Test
    public void downloaderAndPickerReportAFailedDownload() throws Exception {
        File dst = local("missing.jpg");
        // Downloads straight to the given path and reports through the delegate; a failed fetch
        // must leave no file at dst.
        new FileDownloader(dst.getAbsolutePath(), serverUrl + "missing.jpg").download(
                new FileDownloader.FileDownloaderDelegate() {
                    public void fileDownloaded() { events.add("downloaded"); }
                    public void fileDownloadError() { events.add("error"); }
                });
        FilePicker.FilePickerDelegate picker = new FilePicker.FilePickerDelegate() {
            public void filePicked(File file) { events.add("picked " + file.getName()); }
            public void filePickFailed() { events.add("pick failed"); }
        };
        // With no local copy and none on the server, the pick fails.
        new FilePicker("missing.jpg", serverUrl, context).pickFile(picker);
        runTasks();
        assertEquals(List.of("error", "pick failed"), events);
        assertFalse(dst.exists());

        Files.write(local("here.jpg").toPath(), new byte[] {1});
        // A file already present is picked at once, with no runTasks, and becomes the third event.
        new FilePicker("here.jpg", serverUrl, context).pickFile(picker);
        assertEquals("picked here.jpg", events.get(2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapQueueDecodesInOrderAndSkipsCancelledAndUndecodableFiles() {
        File[] files = new File[5];
        String[] names = {"monet_water_lilies.jpg", "renoir_swing.jpg", "degas_blue_dancers.jpg", "GalleryServer.java", "renoir_luncheon.jpg"};
        for (int i = 0; i < 5; i++) {
            // Index 3 is a Java source file, which cannot be decoded into a bitmap.
            files[i] = new File(i == 3 ? "stubs/server/com/draberel/stubs" : "stubs/server/pictures", names[i]);
            final String name = names[i];
            BitmapLoadingQueue.intance().add(files[i], bitmap -> events.add(name));
        }
        // Cancelling 2 and 0 before any work runs leaves 1 and 4 reported in order, with 3 dropped
        // as undecodable.
        BitmapLoadingQueue.intance().cancel(files[2]);
        BitmapLoadingQueue.intance().cancel(files[0]);
        runTasks();
        assertEquals(List.of("renoir_swing.jpg", "renoir_luncheon.jpg"), events);
    }
}
