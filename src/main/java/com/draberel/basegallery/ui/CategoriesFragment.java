/*
 * Shows a section list with two sections. Section 0 is a single favorites button, and the other
 * section lists the categories of the type chosen in a segmented radio selector built from the
 * host's titles. The host activity must implement CategoriesSource. It supplies the types, titles,
 * per-type data and view builders, and it is told which favorites images or which category to show
 * when a row is picked. The selected type, section, row and choice mode live in fields, are saved
 * to the Bundle, and are restored in onActivityCreated, which builds the selector and both
 * sections before it reapplies the list selection. Switching back to the type of the last pick
 * reselects the remembered row, and switching to any other type clears the selection.
 */
package com.draberel.basegallery.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draberel.basegallery.R;
import com.draberel.basegallery.dbconnection.CategoriesSourceAdaptor;
import com.draberel.basegallery.entries.Category;
import com.draberel.basegallery.entries.Image;
import com.draberel.common.ui.SectionList.SectionList;
import com.draberel.common.ui.SectionList.SeparatorViewBuilder;
import com.draberel.common.ui.SegmentedRadioGroup;

import java.util.List;

public class CategoriesFragment extends Fragment implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the selection fields and
     * onActivityCreated reads them back.
     */
    private static final String CURRENT_SELECTED_SECTION = "CURRENT_SELECTED_SECTION";
    private static final String LAST_SELECTED_TYPE = "LAST_SELECTED_TYPE";
    private static final String CURRENT_SELECTED_ROW = "CURRENT_SELECTED_ROW";
    private static final String CURRENT_SELECTED_TYPE = "CURRENT_SELECTED_TYPE";
    private static final String SELECTION_TYPE = "SELECTION_TYPE";

    public interface CategoriesSource {
        String[] categoriesTypes();

        String[] categoriesTitles();

        CategoriesSourceAdaptor categoriesSourceForType(String type);

        CategoriesSection.CategoryViewBuilder categoryViewBuilderForType(String type);

        ButtonSection.ViewBuilder favoritesViewBuilder();

        void needShowCategory(Category category);

        void needShowImagesList(List<Image> images);

        List<Image> favoriteImages();

        void onCategoriesFragmentAttached(CategoriesFragment categoriesFragment);
    }

    /**
     * Assigned in onAttach by casting the host activity, so every method below relies on the
     * activity implementing the interface.
     */
    private CategoriesSource categoriesSource;
    /**
     * Index into categoriesTypes(), and also the id of the matching radio button, because
     * initCategoriesTypes gives each button its own index as id.
     */
    private int currentSelectedType;
    /**
     * The type that was showing when a row was last picked. onCheckedChanged compares against it
     * to decide whether the remembered row belongs to the newly chosen type.
     */
    private int lastSelectedType;
    /**
     * Both start at -1 on a fresh start, meaning nothing is selected yet.
     */
    private int currentSection;
    private int currentRow;
    /**
     * A ListView choice mode. On a fresh start it stays 0, which is CHOICE_MODE_NONE, until
     * setSelectionType is called.
     */
    private int selectionType;

    private SectionList list;
    private SegmentedRadioGroup categoriesTypeSelector;
    /**
     * Created by the first updateSection call and reused afterwards with new data for each type.
     */
    private CategoriesSection categorySection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.categories_list, container,
                false);
        return view;
    }

    // Section 0 is the favorites section; show its images again when resumed on it
    @Override
    public void onResume() {
        if (currentSection == 0) {
            List<Image> listToShow = categoriesSource.favoriteImages();
            categoriesSource.needShowImagesList(listToShow);
        }
        super.onResume();
    }

    /**
     * Highlights the row in the list and then runs the same handling as a user tap, so the host is
     * told what to show.
     */
    public void select(int section, int row) {
        list.select(section, row);
        rowSelected(section, row);
    }

    public void reload() {
        // Needs onActivityCreated to have run, because it uses the list and the category section
        // built there.
        updateSection(categoriesSource.categoriesTypes()[currentSelectedType]);
    }

    private void rowSelected(int section, int row) {
        // Section and row are remembered only when the list keeps a chosen row. lastSelectedType
        // is updated in every case.
        if (selectionType != ListView.CHOICE_MODE_NONE) {
            currentRow = row;
            currentSection = section;
        }
        lastSelectedType = currentSelectedType;

        // Section 0 is the favorites button. Any other section is the category section, whose row
        // indexes into the current type's category list.
        if (section == 0) {
            List<Image> listToShow = categoriesSource.favoriteImages();
            categoriesSource.needShowImagesList(listToShow);
        } else {
            Category category = categorySection.getCategory(row);
            categoriesSource.needShowCategory(category);
        }
    }

    public void setSelectionType(int selectionMode) {
        selectionType = selectionMode;
        list.setSelectionType(selectionType);
    }

    /**
     * If the activity does not implement CategoriesSource, a ClassCastException is thrown with the
     * activity's toString as its message.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.categoriesSource = (CategoriesSource) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_SELECTED_TYPE, currentSelectedType);
        outState.putInt(LAST_SELECTED_TYPE, lastSelectedType);
        outState.putInt(CURRENT_SELECTED_SECTION, currentSection);
        outState.putInt(CURRENT_SELECTED_ROW, currentRow);
        outState.putInt(SELECTION_TYPE, selectionType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final Context context = getActivity();
        // Restores the state written by onSaveInstanceState. On a fresh start the defaults below
        // are used instead.
        if (savedInstanceState != null) {
            currentSelectedType = savedInstanceState
                    .getInt(CURRENT_SELECTED_TYPE);
            lastSelectedType = savedInstanceState.getInt(LAST_SELECTED_TYPE);
            currentRow = savedInstanceState.getInt(CURRENT_SELECTED_ROW);
            currentSection = savedInstanceState
                    .getInt(CURRENT_SELECTED_SECTION);
            selectionType = savedInstanceState
                    .getInt(SELECTION_TYPE);
        } else {
            currentSelectedType = 0;
            lastSelectedType = 0;
            currentSection = -1;
            currentRow = -1;
        }
        // The selector and list are looked up in getView(), so this must run after onCreateView.
        // The favorites section is added before updateSection so that it stays section 0.
        initCategoriesTypes();
        list = (SectionList) getView().findViewById(R.id.categories_sectionsList);
        list.setDelegate(new SectionList.SectionListDelegate() {
            public void itemSelected(int section, int row) {
                rowSelected(section, row);
            }
        });
        list.setSeapratorViewBuilder(new SeparatorViewBuilder() {
            
            @Override
            public View separatorView() {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                return inflater.inflate(R.layout.category_separator_view, null);
            }
        });
        addFavoritesSection();
        updateSection(categoriesSource.categoriesTypes()[currentSelectedType]);
        super.onActivityCreated(savedInstanceState);

        // On a fresh start the host decides the initial selection through
        // onCategoriesFragmentAttached. On a restore, the saved choice mode and selection are
        // reapplied now that both sections exist.
        if (savedInstanceState == null) {
            categoriesSource.onCategoriesFragmentAttached(this);
        } else {
            list.setSelectionType(selectionType);
            list.select(currentSection, currentRow);
        }

    }

    private void initCategoriesTypes() {
        categoriesTypeSelector = (SegmentedRadioGroup) getView().findViewById(
                R.id.categories_type_selector);
        categoriesTypeSelector.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER);
        String[] typesTitles = categoriesSource.categoriesTitles();
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < typesTitles.length; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(
                    R.layout.category_type_button, null);
            rb.setText(typesTitles[i]);
            // The button id equals its index, so the checkedId in onCheckedChanged indexes
            // categoriesTypes() directly. This assumes the titles and types arrays line up by
            // position.
            rb.setId(i);
            categoriesTypeSelector.addView(rb);
            rb.setChecked(i == currentSelectedType);
        }
        // The listener is attached only after the initial button is checked, so building the
        // selector does not trigger onCheckedChanged.
        categoriesTypeSelector.setOnCheckedChangeListener(this);
    }

    private void addFavoritesSection() {
        ButtonSection section = new ButtonSection(categoriesSource.favoritesViewBuilder());
        list.addSection(section);
    }

    private void updateSection(String type) {
        // The local variables shadow the categoriesSource and list fields, so the fields are
        // reached through this.
        CategoriesSourceAdaptor categoriesSource = this.categoriesSource
                .categoriesSourceForType(type);
        List<Category> list = categoriesSource.categoriesList();
        // The first call appends the category section after favorites. Later calls swap the
        // section's data and view builder in place and reload the list.
        if (this.categorySection == null) {
            this.categorySection = new CategoriesSection();
            this.categorySection.setupCategoriesList(list,
                    this.categoriesSource.categoryViewBuilderForType(type));
            this.list.addSection(this.categorySection);
        } else {
            this.categorySection.setupCategoriesList(list,
                    this.categoriesSource.categoryViewBuilderForType(type));
            this.list.reload();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        currentSelectedType = checkedId;
        // Example: a row is picked under type 0, so lastSelectedType is 0. Switching to type 1
        // clears the selection. Switching back to type 0 reselects the saved section and row
        // before the section reloads with type 0's data.
        if (this.currentSelectedType == lastSelectedType) {
            list.select(currentSection, currentRow);
        } else {
            list.clearSelection();
        }
        updateSection(categoriesSource.categoriesTypes()[currentSelectedType]);
    }
}
