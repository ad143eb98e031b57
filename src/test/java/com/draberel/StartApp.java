/*
 * Builds and sets up MainActivity, lets the main looper drain, then reads the category rows
 * straight from the list adapter. It then draws the decor view into an ARGB bitmap and compresses
 * that to PNG. The server is stopped in a finally block, so a failed run still frees it.
 */
package com.draberel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draberel.amazongallery.impressionismhd.MainActivity;
import com.draberel.basegallery.R;
import com.draberel.stubs.GalleryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric, with the gallery server stand-in behind it:
 * prints the categories of the main screen and saves its window to target/main-screen.png.
 * Not part of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The two paths are those AppTestBase.startServer takes from the image and HD image server
        // URLs; pictures come from the local pictures directory and sent requests land in
        // target/outbox.
        GalleryServer server = new GalleryServer(new File("stubs/server/pictures"), new File("target/outbox"),
                "/pic/ImpressionismHD_2040/", "/data/ImpressionismHD/");
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs everything the activity posted during setup, so posted loading work is done
            // before the list is read.
            shadowOf(Looper.getMainLooper()).idle();

            ListView list = activity.findViewById(R.id.categories_sectionsList);
            // Each row is built afresh with getView and a null convertView, so it does not depend
            // on which rows are laid out on screen.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.category_name);
                if (name != null) {
                    System.out.println("category: " + name.getText());
                }
            }

            View window = activity.getWindow().getDecorView();
            // createBitmap needs a positive width and height, so the window must already have been
            // laid out at this point.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
