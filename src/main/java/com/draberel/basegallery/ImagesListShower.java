/*
 * Opens ImagesViewActivity for a list of images, passing each image's index in list order together
 * with the selected value.
 */
package com.draberel.basegallery;

import android.content.Context;
import android.content.Intent;

import com.draberel.basegallery.entries.Image;

import java.util.List;

public class ImagesListShower {
    static public void show(Context context, List<Image> images, int selectedIndex) {
        Intent intent = new Intent(context, ImagesViewActivity.class);

        int[] indexes = new int[images.size()];
        for (int i = 0; i < images.size(); ++i) {
            Image img = images.get(i);

            // Only each image's numeric index goes into the Intent, not the Image object itself.
            indexes[i] = img.getIndex();
        }

        intent.putExtra("IMAGES_LIST", indexes);
        intent.putExtra("IMAGE_INDEX", selectedIndex);

        context.startActivity(intent);
    }
}
