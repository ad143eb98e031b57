/*
 * Binds one Image to a row that shows its thumbnail, author and title, with the texts in the
 * language resolved from the saved preference, the device language and the configured defaults.
 */
package com.draberel.basegallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberel.basegallery.R;
import com.draberel.basegallery.ThumbBitmap;
import com.draberel.basegallery.config;
import com.draberel.basegallery.entries.Category;
import com.draberel.basegallery.entries.Image;
import com.draberel.common.LocalizationManager;

public class ListImageView extends ImageThumbView {
    public ListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateWithImage(Image img) {
        ImageView imageView = findViewById(R.id.image_thumb);
        imageView.setImageBitmap(ThumbBitmap.loadThumbBitmap(img, getContext()));

        // The language is resolved on every bind, so a changed preference applies to rows bound
        // after the change.
        String loc = LocalizationManager.currentLocalization(getContext(), config.sharedConfig().getSupportedLocalizations(), config.sharedConfig().getDefaultLocale());
        TextView author = findViewById(R.id.image_author);
        TextView name = findViewById(R.id.image_name);

        // An image with no author category gets an empty author line.
        String authorStr = "";
        Category authorCategory = img.getAuthor();
        if (authorCategory != null)
            authorStr = authorCategory.getName(loc);

        author.setText(authorStr);
        name.setText(img.getName(loc));
    }
}
