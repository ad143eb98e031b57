package com.draberel.common.ui.SectionList;

import android.view.View;

/**
 * Makes the row shown between two sections.
 */
public interface SeparatorViewBuilder {
    View separatorView();
}
