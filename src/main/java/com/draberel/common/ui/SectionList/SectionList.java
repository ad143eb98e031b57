/*
 * Shows a ListView whose rows come from a SectionListAdapter of sections divided by separator
 * rows, and turns a tapped list position into a section and row for a delegate. Each constructor
 * builds the adapter before initialization attaches it and installs the click listener.
 * currentSelection holds the list position of the checked row, -1 when none, and is shared by the
 * click handler, select and clearSelection.
 */
package com.draberel.common.ui.SectionList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SectionList extends ListView {

    public interface SectionListDelegate {
        void itemSelected(int section, int row);
    }

    private SectionListDelegate delegate;
    private SectionListAdapter adapter;

    private int currentSelection;

    public SectionList(Context context) {
        super(context);
        adapter = new SectionListAdapter();
        initialization();
    }

    public SectionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new SectionListAdapter();
        initialization();
    }

    private void initialization() {
        currentSelection = -1;
        setAdapter(adapter);
        // Local copies give the anonymous listener fixed references, while currentSelection and
        // delegate are read from the list each time it runs.
        final SectionListAdapter adapter = this.adapter;
        final SectionList list = this;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                int section = adapter.getSectionIndexFrom(pos);
                // In single-choice mode a repeat click on the position already selected does not
                // notify the delegate again; in other modes every click on a row notifies it.
                boolean selectedNow = (getChoiceMode() != ListView.CHOICE_MODE_SINGLE) ||
                        (currentSelection != pos);

                // After click on separator delegate must not be called
                if ((section != -1) && selectedNow) {
                    if (delegate != null) {
                        int item = adapter.itemIndex(section, pos);
                        delegate.itemSelected(section, item);
                    }
                    currentSelection = pos;
                }

                // Runs on every click, so after a separator tap the previously selected row is
                // checked again instead of the separator.
                list.setItemChecked(currentSelection, true);
            }
        });
    }

    public void setSelectionType(int selectMode) {
        setChoiceMode(selectMode);
    }

    public void setDelegate(SectionListDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The refresh notification lets the list pick up the new section's rows and its separator.
     */
    public void addSection(Section section) {
        adapter.addSection(section);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter's position tables from the stored sections; call it after a section's
     * item count changes.
     */
    public void reload() {
        adapter.updateSections();
        adapter.notifyDataSetChanged();
    }

    public void setSeapratorViewBuilder(SeparatorViewBuilder separatoViewBuilder) {
        adapter.separatoViewBuilder = separatoViewBuilder;
    }

    /**
     * Example: with sections of 3 and 2 items, section 1 starts at position 4 (rows 0-2, separator
     * at 3), so select(1, 1) checks position 5. Negative arguments are ignored.
     */
    public void select(int section, int row) {
        if ((section >= 0) && (row >= 0)) {
            currentSelection = adapter.getItemIndex(section, row);
            setItemChecked(currentSelection, true);
        }
    }

    public void clearSelection() {
        setItemChecked(currentSelection, false);
        currentSelection = -1;
    }
}
