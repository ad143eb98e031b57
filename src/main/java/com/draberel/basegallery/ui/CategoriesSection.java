/*
 * A list section backed by a list of categories. setupCategoriesList must be called before the
 * list asks for items or views. Calling it again swaps the data and view builder, and the owning
 * list then needs a reload to show the change.
 */
package com.draberel.basegallery.ui;

import android.view.View;

import com.draberel.basegallery.entries.Category;
import com.draberel.common.ui.SectionList.Section;

import java.util.List;

public class CategoriesSection extends Section {
    public interface CategoryViewBuilder {
        View viewForCategory(Category category, View convertView);
    }

    private List<Category> categories;
    private CategoryViewBuilder viewBuilder;

    public CategoriesSection() {
        super();
    }

    public void setupCategoriesList(List<Category> categoriesList,
                                    CategoryViewBuilder categoryViewBuilder) {
        categories = categoriesList;
        viewBuilder = categoryViewBuilder;
    }

    @Override
    public int numberOfItems() {
        return categories.size();
    }

    @Override
    public View viewForItem(int index, View convertView) {
        Category category = categories.get(index);
        return viewBuilder.viewForCategory(category, convertView);
    }

    /**
     * The row index maps straight to a list position, so an index out of range throws from
     * List.get.
     */
    public Category getCategory(int index) {
        return categories.get(index);
    }
}
