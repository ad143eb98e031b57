/*
 * Robolectric tests of picture handling: the viewer's paging, zoom-aware swiping, fullscreen
 * toggle and failure drawable, plus favorites, sharing, saving to the media store, HD requests by
 * mail, and the main screen's download-all with its cancel. Each test starts GalleryServer for the
 * shared config first. Held background work advances only inside runTasks, so steps that follow a
 * download call it before reading results. Helpers open the viewer on a list of ids, read the
 * caption and page pictures, and drive swipes and taps with synthetic touch events. Failure cases
 * are set up by editing database tables through DBConnection.
 */
package com.draberel.basegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.ActivityChooserModel;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draberel.amazongallery.impressionismhd.MainActivity;
import com.draberel.basegallery.entries.Image;
import com.draberel.dbcommon.DBConnection;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        startServer(config.sharedConfig());
    }

    /**
     * Opens the viewer on the given image ids at the given page and runs the held tasks, so the
     * shown pictures are downloaded before the test reads them.
     */
    private ActivityController<ImagesViewActivity> viewer(int index, int... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesViewActivity.class);
        intent.putExtra("IMAGES_LIST", ids);
        intent.putExtra("IMAGE_INDEX", index);
        ActivityController<ImagesViewActivity> controller = Robolectric.buildActivity(ImagesViewActivity.class, intent).setup();
        runTasks();
        return controller;
    }

    private String caption(ImagesViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.image_view_description)).getText().toString();
    }

    private static ImageViewTouch picture(ImagesViewActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager_images);
        // instantiateItem returns the fragment the adapter already made for the page when there is
        // one, so the picture read is the one on screen; the cast is to the support Fragment the
        // adapter creates.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return (ImageViewTouch) fragment.getView().findViewById(R.id.image_view);
    }

    /** Width of the picture shown on the page of that image, 0 when none is shown. */
    static int shownWidth(ImagesViewActivity activity, int page) {
        Drawable drawable = picture(activity, page).getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    /** A finger drawn dx pixels across the middle of the pager, then the page left to settle. */
    private static void swipe(ViewPager pager, float dx) {
        // All events share one down time. Ten moves 10 ms apart spread dx evenly: dx = -100 puts
        // the finger 10, 20 and so on up to 100 pixels left of centre, and the up comes at 110 ms.
        long start = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing draws the window here, so the frames that end the pager's settling are stepped by hand.
        pager.computeScroll();
        pager.computeScroll();
    }

    /** A single tap on the view, confirmed once the double-tap time has passed. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at 10,10 inside the view make a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Whether the view changes the window as drawn: the window is drawn with it, then without it. */
    private static boolean showsOnScreen(Activity activity, View view) {
        // Both drawings use the decor view's size; after the call the view stays GONE, which
        // callers must allow for.
        View window = activity.getWindow().getDecorView();
        Bitmap with = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(with));
        view.setVisibility(View.GONE);
        // Idling applies the layout change before the second drawing.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap without = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(without));
        return !with.sameAs(without);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerDownloadsShowsAndTogglesFullscreen() {
        // Image ids 1 and 2 are opened at page 1, so the second id's picture is shown and
        // downloaded into the external files directory.
        ActivityController<ImagesViewActivity> controller = viewer(1, 1, 2);
        ImagesViewActivity activity = controller.get();
        assertEquals("Claude Monet - Water Lilies", caption(activity));
        File file = new File(activity.getExternalFilesDir(null), "monet_water_lilies.jpg");
        assertTrue(file.exists());
        assertEquals(320, shownWidth(activity, 1));

        ViewPager pager = activity.findViewById(R.id.viewpager_images);
        // get_hd is absent for image 2 and present once page 0 shows image 1, so the menu follows
        // the current page.
        assertNull(menu(activity).findItem(R.id.get_hd));
        pager.setCurrentItem(0);
        assertEquals("Claude Monet - Impression, Sunrise", caption(activity));
        assertNotNull(menu(activity).findItem(R.id.get_hd));

        // A tap on the picture hides the action bar and the bottom bar.
        tap(picture(activity, 0));
        assertFalse(activity.getActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view_bottombar).getVisibility());

        // After recreation the page, its picture and the hidden loading spinner must all come
        // back; the spinner is judged by whether drawing it changes the window.
        controller.recreate();
        runTasks();
        assertEquals("Claude Monet - Impression, Sunrise", caption(controller.get()));
        assertEquals(320, shownWidth(controller.get(), 0));
        assertFalse(showsOnScreen(controller.get(), controller.get().findViewById(R.id.imagesview_view_loading_progressbar)));

        // Taps again, then pauses, stops and destroys the activity and lets a second pass, so
        // posted work runs after destruction without failing the test.
        tap(picture(controller.get(), 0));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "land")
    public void swipeTurnsThePageUnlessAZoomedPictureCanPanThatWay() {
        // In landscape the unzoomed picture is narrower than the pager, so the left swipe turns to
        // page 1.
        ImagesViewActivity activity = viewer(0, 1, 2).get();
        ViewPager pager = activity.findViewById(R.id.viewpager_images);
        assertTrue(picture(activity, 0).getBitmapRect().width() < pager.getWidth());
        swipe(pager, -100);
        assertEquals(1, pager.getCurrentItem());

        ImageViewTouch zoomed = picture(activity, 1);
        // At scale 2 the picture's left edge is off the view, so ImageViewTouchViewPager.canScroll
        // keeps the right swipe: the picture pans and the page stays 1.
        zoomed.zoomTo(2f, 0);
        float left = zoomed.getBitmapRect().left;
        swipe(pager, 100);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(zoomed.getBitmapRect().left > left);
        // The second right swipe turns back to page 0, so the first pan is expected to bring the
        // left edge within a pixel of the view's edge.
        swipe(pager, 100);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void failedDownloadShowsTheFailureDrawable() {
        DBConnection db = new DBConnection("images.sqlite", RuntimeEnvironment.getApplication());
        // Image 2 is pointed at a file the server lacks; the viewer is expected to show the
        // failure drawable, of intrinsic width 64, in place of a picture.
        db.makeSqlRequest("update images set imagePath = 'missing.jpg' where _id = 2");
        db.close();
        assertEquals(64, shownWidth(viewer(0, 2).get(), 0));
    }

    @Test
    public void favoritesFlipInTheViewerAndListOnTheMainScreen() {
        ImagesViewActivity activity = viewer(0, 2).get();
        assertEquals("Add to favorites", menu(activity).findItem(R.id.favorites_item).getTitle().toString());
        // The menu item flips its title between add and remove; menu() rebuilds the menu each time
        // it is read.
        shadowOf(activity).clickMenuItem(R.id.favorites_item);
        assertEquals("Remove from favorites", menu(activity).findItem(R.id.favorites_item).getTitle().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.categories_sectionsList);
        // Position 0 of the main list is the favorites row; it opens ListImagesPreviewActivity,
        // whose grid must hold image 2.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ListImagesPreviewActivity.class.getName(), intent.getComponent().getClassName());
        ListImagesPreviewActivity favorites = Robolectric.buildActivity(ListImagesPreviewActivity.class, intent).setup().get();
        runTasks();
        assertEquals("Favorites", favorites.getActionBar().getSubtitle());
        GridView grid = favorites.findViewById(R.id.thumb_preview);
        assertEquals(2, ((Image) grid.getAdapter().getItem(0)).getIndex());

        shadowOf(activity).clickMenuItem(R.id.favorites_item);
        assertEquals("Add to favorites", menu(activity).findItem(R.id.favorites_item).getTitle().toString());

        DBConnection db = new DBConnection("images.sqlite", activity);
        // The trigger makes every insert into favorites fail, so a further add must leave the
        // title at Add to favorites.
        db.makeSqlRequest("create trigger full before insert on favorites begin select raise(fail, 'disk full'); end");
        db.close();
        shadowOf(activity).clickMenuItem(R.id.favorites_item);
        assertEquals("Add to favorites", menu(activity).findItem(R.id.favorites_item).getTitle().toString());
    }

    @Test
    public void favoritesOfAnOldDatabaseAreMergedAtStart() {
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // Builds an old database whose favorites table holds index 4.
        db.execSQL("CREATE TABLE favorites (\"index\" int primary key)");
        db.execSQL("insert into favorites values(4)");
        db.close();
        File unreadable = new File(old.getParentFile(), "unreadable.sqlite");
        // A directory under a .sqlite name cannot be opened as a database, yet the test expects it
        // removed at start as well.
        unreadable.mkdir();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 4 must come through as a favorite, with both old files gone.
        assertEquals(4, main.favoriteImages().get(0).getIndex());
        assertFalse(old.exists());
        assertFalse(unreadable.exists());
    }

    @Test
    public void shareSendsTitleAndDownloadedFile() {
        ImagesViewActivity activity = viewer(0, 3).get();
        // The options menu is built first, and only then is the share intent read from the chooser
        // model of share_history.xml.
        menu(activity);
        Intent share = ActivityChooserModel.get(activity, "share_history.xml").getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Pierre-Auguste Renoir : Luncheon of the Boating Party", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the downloaded copy in the external files directory.
        assertEquals(new File(activity.getExternalFilesDir(null), "renoir_luncheon.jpg").getAbsolutePath(), stream.getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveToGalleryInsertsTheHdPictureOrSaysItFailed() {
        ImagesViewActivity activity = viewer(0, 4).get();
        // Saving fetches the HD picture, so runTasks must run before the toast and the media store
        // insert can be read.
        shadowOf(activity).clickMenuItem(R.id.save_to_gallery);
        runTasks();
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        ContentValues saved = shadowOf(activity.getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        // The display name is the author, a spaced hyphen, then the title.
        assertEquals("Pierre-Auguste Renoir - The Swing", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        DBConnection db = new DBConnection("images.sqlite", activity);
        // Author 99 has no category, so the name falls back to the title alone.
        db.makeSqlRequest("update images set authors = 99 where _id = 6");
        db.close();
        ImagesViewActivity noAuthor = viewer(0, 6).get();
        shadowOf(noAuthor).clickMenuItem(R.id.save_to_gallery);
        runTasks();
        // Insert statements gather on the one content resolver, so this second save is at index 1.
        saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(1).getContentValues();
        assertEquals("Blue Dancers", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // stopServer stops GalleryServer and closes the network again, so the HD download fails.
        stopServer();
        shadowOf(activity).clickMenuItem(R.id.save_to_gallery);
        runTasks();
        assertEquals("The picture could not be downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdRequestMailsThePictureAndRemembersTheAddress() throws Exception {
        ImagesViewActivity activity = viewer(0, 1).get();
        shadowOf(activity).clickMenuItem(R.id.get_hd);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's view is the e-mail field.
        EditText mail = (EditText) shadowOf(dialog).getView();
        mail.setText("reader@mail.example");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals("Done: the HD picture is on its way to your e-mail", ShadowToast.getTextOfLatestToast());
        // GalleryServer writes each request as a text file into outbox; the first file holds the
        // address, the HD file path and the title.
        String sent = new String(Files.readAllBytes(outbox.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertEquals("To: reader@mail.example\nFile: ImpressionismHD/monet_impression_sunrise.jpg\n"
                + "Title: Claude Monet - Impression, Sunrise\n", sent);

        shadowOf(activity).clickMenuItem(R.id.get_hd);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The address typed before is offered again, and an empty address makes the request fail.
        assertEquals("reader@mail.example", ((EditText) shadowOf(dialog).getView()).getText().toString());
        ((EditText) shadowOf(dialog).getView()).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals("Error: the request could not be sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAllFetchesMissingPicturesAndSkipsPresentOnes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File present = new File(main.getExternalFilesDir(null), "renoir_swing.jpg");
        Files.write(present.toPath(), new byte[] {1});
        shadowOf(main).clickMenuItem(R.id.download_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog and idling shows the spinner dialog; runTasks must close it and
        // leave a progress bar as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        runTasks();
        assertFalse(progress.isShowing());
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Six pictures are counted, the present one included, and six files are in the directory,
        // while the present one keeps its single byte.
        assertEquals(6, bar.getMax());
        assertEquals(6, bar.getProgress());
        assertFalse(bar.isShowing());
        assertEquals(6, main.getExternalFilesDir(null).list().length);
        assertEquals(1, present.length());
    }

    @Test
    public void cancelStopsDownloadAll() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.download_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The orientation is locked to portrait while loading and unlocked after cancel.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        spinner.cancel();
        runTasks();
        assertEquals(0, main.getExternalFilesDir(null).list().length);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());

        // With every picture present, one held task and one main-looper task are run so the
        // progress bar appears, and cancelling it stops the count at 1.
        for (String name : new File("stubs/server/pictures").list()) {
            Files.write(new File(main.getExternalFilesDir(null), name).toPath(), new byte[] {1});
        }
        shadowOf(main).clickMenuItem(R.id.download_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).runOneTask();
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        bar.cancel();
        runTasks();
        assertEquals(1, bar.getProgress());
    }
}
