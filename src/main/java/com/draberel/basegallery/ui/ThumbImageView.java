/*
 * Binds an Image to a view that shows only its thumbnail, found among its children under the
 * image_thumb id, so the inflated layout must contain that view.
 */
package com.draberel.basegallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draberel.basegallery.R;
import com.draberel.basegallery.ThumbBitmap;
import com.draberel.basegallery.entries.Image;

public class ThumbImageView extends ImageThumbView {

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateWithImage(Image img) {
        ImageView imageView = findViewById(R.id.image_thumb);
        imageView.setImageBitmap(ThumbBitmap.loadThumbBitmap(img, getContext()));
    }
}
