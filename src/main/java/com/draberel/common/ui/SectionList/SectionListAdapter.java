/*
 * Flattens an ordered list of sections into list positions, with a separator position between
 * sections, and serves each row from its section's own view. indices maps every position to its
 * section number or -1 for a separator, and sectionsStart holds each section's first position;
 * both are rebuilt together from sections by updateSections.
 */
package com.draberel.common.ui.SectionList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SectionListAdapter extends BaseAdapter {

    public SeparatorViewBuilder separatoViewBuilder;
    // All sections
    private ArrayList<Section> sections;
    // Array with indices. index = -1 - separator, other indexes - index of section
    private ArrayList<Integer> indices;
    // Start position in list for all sections
    private ArrayList<Integer> sectionsStart;

    public SectionListAdapter() {
        sections = new ArrayList<Section>();
        indices = new ArrayList<Integer>();
        sectionsStart = new ArrayList<Integer>();
    }

    /**
     * A separator is added only when some position already exists. Example: sizes 3 then 2 give
     * indices [0,0,0,-1,1,1] and sectionsStart [0,4]. An empty first section adds nothing, so the
     * next section gets no separator.
     */
    private void addSectionIndices(Section s) {
        if (indices.size() > 0)
            indices.add(-1);

        int numberOfSection = sectionsStart.size();
        int start = indices.size();
        for (int i = 0; i < s.numberOfItems(); i++)
            indices.add(numberOfSection);
        sectionsStart.add(start);
    }

    public void addSection(Section section) {
        addSectionIndices(section);
        sections.add(section);
    }

    public void updateSections() {
        indices.clear();
        sectionsStart.clear();

        for (Section s : sections)
            addSectionIndices(s);
    }
    
    /**
     * Turns a section and row into a list position; row is not checked against the section's size.
     */
    public int getItemIndex(int section, int row) {
    	return sectionsStart.get(section) + row;
    }

    public int getNumberOfItemsInList() {
        return indices.size();
    }

    public int getSectionIndexFrom(int index) {
        return indices.get(index);
    }

    /**
     * Inverse of getItemIndex: position 5 in a section starting at 4 gives row 1.
     */
    public int itemIndex(int section, int indexInList) {
        return indexInList - sectionsStart.get(section);
    }


    @Override
    public int getCount() {
        return getNumberOfItemsInList();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Separator views come from separatoViewBuilder, which must be set before any separator
     * position is drawn; convertView is passed on only to section rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionIndexFrom(position);
        if (section == -1) {
            return separatoViewBuilder.separatorView();
        } else {
            int index = itemIndex(section, position);
            return sections.get(section).viewForItem(index, convertView);
        }
    }
}
