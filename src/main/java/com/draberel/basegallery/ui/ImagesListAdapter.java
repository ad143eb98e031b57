/*
 * Backs an Android list or grid with a list of Image entries and binds each row through an
 * ImageThumbView subclass inflated from the given layout. The list is held by reference, so
 * changes the caller makes to it show up the next time the view asks for counts and rows.
 */
package com.draberel.basegallery.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draberel.basegallery.entries.Image;

import java.util.List;

public class ImagesListAdapter extends BaseAdapter {

    protected List<Image> imagesList;

    private LayoutInflater inflater;

    private int layoutId;

    public ImagesListAdapter(LayoutInflater inflater, int layoutId, List<Image> list) {
        super();
        this.imagesList = list;
        this.inflater = inflater;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the image's own index rather than its position.
        return imagesList.get(position).getIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageThumbView imageView = null;

        // A recycled view is reused only when it is an ImageThumbView; any other type is ignored
        // and a fresh row is inflated.
        if (convertView != null) {
            try {
                imageView = (ImageThumbView)convertView;
            } catch (java.lang.ClassCastException e){}
        }

        if (imageView == null)
            imageView = (ImageThumbView)inflater.inflate(layoutId, null);
        Image img = imagesList.get(position);
        imageView.updateWithImage(img);
        return imageView;
    }
}
