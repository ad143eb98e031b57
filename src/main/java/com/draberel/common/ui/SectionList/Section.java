package com.draberel.common.ui.SectionList;

import android.view.View;

/**
 * One block of rows in a SectionList.
 */
public abstract class Section {

    public abstract int numberOfItems();

    public abstract View viewForItem(int index, View convertView);
}
