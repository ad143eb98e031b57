/*
 * Decodes a bitmap from a file in the app's bundled assets.
 */
package com.draberel.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmap {
    public static Bitmap bitmapFromAsset(String fileName, String subFolder, Context context)
            throws IOException
    {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        // Folder and name are joined without a separator, so subFolder needs its trailing slash:
        // "thumbs/" and "a.png" open "thumbs/a.png".
        String file = subFolder + fileName;
        InputStream istr = assetManager.open(file);
        bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }
}
