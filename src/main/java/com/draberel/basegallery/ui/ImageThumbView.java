/*
 * Abstract LinearLayout base for layout-inflated views that subclasses fill from an Image through
 * updateWithImage.
 */
package com.draberel.basegallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.draberel.basegallery.entries.Image;

public abstract class ImageThumbView extends LinearLayout {
	
	public ImageThumbView(Context context, AttributeSet attrs) {
         super(context, attrs);
	}
	
	public abstract void updateWithImage(Image image);
}
