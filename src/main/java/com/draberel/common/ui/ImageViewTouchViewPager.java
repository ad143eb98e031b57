package com.draberel.common.ui;

import android.content.Context;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * ViewPager that lets a zoomed ImageViewTouch pan to its edge before the pager turns the page.
 */
public class ImageViewTouchViewPager extends ViewPager {

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A swipe to the right (dx > 0) pans while the picture's left edge is off the view, a swipe to
     * the left while its right edge is; an unzoomed picture never keeps the page.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouch) {
            ImageViewTouch image = (ImageViewTouch) v;
            RectF rect = image.getBitmapRect();
            if (rect == null || image.getScale() <= image.getMinScale()) {
                return false;
            }
            return dx > 0 ? rect.left < -1 : rect.right > image.getWidth() + 1;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
