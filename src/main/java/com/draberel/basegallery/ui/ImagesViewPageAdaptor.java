package com.draberel.basegallery.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.draberel.basegallery.entries.Image;

import java.util.List;

/**
 * One ImageViewFragment per image of the list.
 */
public class ImagesViewPageAdaptor extends FragmentStatePagerAdapter {
    private List<Image> images;

    public ImagesViewPageAdaptor(FragmentManager fm, List<Image> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        ImageViewFragment fragment = new ImageViewFragment();
        fragment.setImage(images.get(position));
        // Retained, so a page restored after rotation still knows its image.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
