/*
 * A list row view for one category. onFinishInflate binds the name, info button and image
 * children, which updateWithCategory then fills. The method picks a locale from the category's
 * locales, falling back to the configured default, and shows the localized name. The info button
 * appears only for a non-empty description and opens DescriptionActivity with the name and
 * description as extras. The image is read from assets under "cats/", trying .png and then .jpg,
 * and is hidden when no path is set or neither file loads.
 */
package com.draberel.basegallery.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberel.basegallery.DescriptionActivity;
import com.draberel.basegallery.R;
import com.draberel.basegallery.config;
import com.draberel.basegallery.entries.Category;
import com.draberel.common.AssetBitmap;
import com.draberel.common.LocalizationManager;

import java.io.IOException;

public class CategoryView extends LinearLayout {
    private TextView nameTextView;
    private Button infoButton;
    private ImageView imageView;

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameTextView = (TextView) findViewById(R.id.category_name);
        infoButton = (Button) findViewById(R.id.catInfoButton);
        imageView = (ImageView) findViewById(R.id.category_image);
        // The name and image are made non-focusable and non-clickable so they do not consume
        // touches or focus. Only the info button handles its own clicks.
        nameTextView.setFocusable(false);
        nameTextView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setClickable(false);
    }

    public void updateWithCategory(Category category) {
        String locale = LocalizationManager.currentLocalization(
                this.getContext(), category.getLocales(), config.sharedConfig()
                        .getDefaultLocale());
        final String name = category.getName(locale);
        nameTextView.setText(name);
        final String description = category.getDescription(locale);
        // This view can be refilled for a different category, so both branches set the button's
        // visibility. The listener is replaced on every call and captures this call's name and
        // description.
        if (description != null && description.length() > 0) {
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Context ctx = CategoryView.this.getContext();
                    Intent i = new Intent(ctx, DescriptionActivity.class);
                    i.putExtra("INFO_TITLE", name);
                    i.putExtra("INFO_TEXT", description);
                    ctx.startActivity(i);
                }
            });
        } else {
            infoButton.setVisibility(View.GONE);
        }
        String imagePath = category.getFilePath();
        if (imagePath != null && imagePath.length() > 0) {
            imageView.setVisibility(View.VISIBLE);
            try {
                // Example: for file path sea, the code first tries sea.png under cats/. If that
                // throws IOException, it tries sea.jpg.
                Bitmap bm = AssetBitmap.bitmapFromAsset(imagePath + ".png",
                        "cats/", getContext());
                imageView.setImageBitmap(bm);

            } catch (IOException e) {
                try {
                    Bitmap bm = AssetBitmap.bitmapFromAsset(imagePath + ".jpg",
                            "cats/", getContext());
                    imageView.setImageBitmap(bm);
                } catch (IOException e2) {
                    // Only the first, .png failure is printed. If both formats fail, the image is
                    // hidden.
                    e.printStackTrace();
                    imageView.setVisibility(GONE);
                }
            }
        } else {
            imageView.setVisibility(GONE);
        }
    }
}
