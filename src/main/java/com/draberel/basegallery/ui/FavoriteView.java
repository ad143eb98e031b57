/*
 * A plain LinearLayout with the layout-inflation constructor, adding no behavior of its own.
 */
package com.draberel.basegallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FavoriteView extends LinearLayout {
			
	public FavoriteView(Context context, AttributeSet attrs) {
	         super(context, attrs);
	}
}
