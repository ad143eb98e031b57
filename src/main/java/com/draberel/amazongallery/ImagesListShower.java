/*
 * Opens ImagesViewActivity for a list of images, passing each image's index in an int array as
 * IMAGES_LIST and imageIndex as IMAGE_INDEX; an empty list sends an empty array.
 */
package com.draberel.amazongallery;

import android.content.Context;
import android.content.Intent;

import com.draberel.amazongallery.entries.Image;

import java.util.List;

public class ImagesListShower {

    public static void show(Context context, List<Image> imagesList, int imageIndex) {

        final Intent intent = new Intent(context, ImagesViewActivity.class);

        int[] indices = new int[imagesList.size()];
        for (int i = 0; i < imagesList.size(); i++) {
            Image img = imagesList.get(i);
            indices[i] = img.getIndex();
        }

        intent.putExtra("IMAGES_LIST", indices);
        intent.putExtra("IMAGE_INDEX", imageIndex);

        context.startActivity(intent);
    }

}
