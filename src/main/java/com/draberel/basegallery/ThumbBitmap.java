/*
 * Loads the thumbnail bitmap for a gallery image from the app's assets, deriving the thumbnail
 * name from the image path and falling back to the launcher icon when the asset cannot be read.
 */
package com.draberel.basegallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draberel.basegallery.entries.Image;
import com.draberel.common.AssetBitmap;

import java.io.IOException;

public class ThumbBitmap {
    // Load thumb bitmap for image from assets
    public static Bitmap loadThumbBitmap(Image img, Context ctx) {

        // Every ".jpg" in the path is replaced, so "a.jpg" becomes "a_thumb.jpg".
        String thumbPath = img.getImagePath().replace(".jpg", "_thumb.jpg");
        Bitmap bitmap;
        try {
            bitmap = AssetBitmap.bitmapFromAsset(thumbPath, "thumbs/", ctx);
        } catch (IOException e) {
            // Fall back to the launcher icon
            bitmap = BitmapFactory.decodeResource(ctx.getResources(),
                    R.drawable.ic_launcher);
        }
        return bitmap;
    }
}
