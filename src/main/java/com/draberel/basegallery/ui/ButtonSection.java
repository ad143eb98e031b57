/*
 * A list section that always reports exactly one item and passes its view creation, with any
 * recycled convertView, to the ViewBuilder given at construction.
 */
package com.draberel.basegallery.ui;

import android.view.View;

import com.draberel.common.ui.SectionList.Section;

public class ButtonSection extends Section {

    public interface ViewBuilder {
        public View buildView(View convertView);
    }

    private ViewBuilder viewBuilder;

    public ButtonSection(ViewBuilder builder) {
        super();
        viewBuilder = builder;
    }

    @Override
    public int numberOfItems() {
        return 1;
    }

    @Override
    public View viewForItem(int index, View convertView) {
        // The index is ignored because this section only ever has item 0.
        return viewBuilder.buildView(convertView);
    }
}
