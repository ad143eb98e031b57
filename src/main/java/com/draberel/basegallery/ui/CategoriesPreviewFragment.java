/*
 * Shows an image list either as a list or as thumbnails, depending on which child of a segmented
 * selector is checked. The host activity must implement CategoryPreviewDelegate. It supplies the
 * image list, is told after every rebuild of the main view and after loading, and receives the
 * list and position of a tapped image. onActivityCreated restores the style, checks the matching
 * button, builds the main view and then calls categoryPreviewDidLoad. Each style change replaces
 * the whole adapter view.
 */
package com.draberel.basegallery.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draberel.basegallery.R;
import com.draberel.basegallery.entries.Image;
import com.draberel.common.ui.SegmentedRadioGroup;

import java.util.List;

public class CategoriesPreviewFragment extends Fragment {
    public interface CategoryPreviewDelegate {
        void categoryPreviewDidUpdateMainView();

        void categoryPreviewImageSelected(
                CategoriesPreviewFragment categoriesPreviewFragment,
                List<Image> imagesList, int index);

        void categoryPreviewDidLoad();

        List<Image> categoryPreviewImagesList(
                CategoriesPreviewFragment categoriesPreviewFragment);
    }

    /**
     * Bundle key for the preview style index.
     */
    static final String CURRENT_PREVIEW_STYLE = "CURRENT_PREVIEW_STYLE";

    /**
     * Position of the checked child in the selector. A value of 1 selects the list layouts, and
     * any other value selects the thumbnail layouts.
     */
    private int currentPreviewStyle;
    /**
     * Fetched from the delegate on the first updateMainView and then kept, so every rebuild and
     * click uses the same list object.
     */
    private List<Image> imagesList;
    private CategoryPreviewDelegate delegate;
    private SegmentedRadioGroup previewStyleSelector;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PREVIEW_STYLE, currentPreviewStyle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories_preview,
                container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            delegate = (CategoryPreviewDelegate) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    private void configurePreviewStyleSelector() {
        previewStyleSelector = (SegmentedRadioGroup) getView().findViewById(
                R.id.categories_view_type_selector);
        // The selector layout must have a child at currentPreviewStyle. That child is checked
        // before the listener is attached, so the initial check does not rebuild the view.
        RadioButton previewStyleButton = (RadioButton) previewStyleSelector
                .getChildAt(currentPreviewStyle);
        previewStyleButton.setChecked(true);
        previewStyleSelector
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        View checkedButton = group.findViewById(checkedId);
                        int oldStylePreview = currentPreviewStyle;
                        // The style is the checked button's position, not its id. The view is
                        // rebuilt only when that position actually changes.
                        currentPreviewStyle = group.indexOfChild(checkedButton);
                        if (oldStylePreview != currentPreviewStyle) {
                            updateMainView();
                        }
                    }
                });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPreviewStyle = savedInstanceState
                    .getInt(CURRENT_PREVIEW_STYLE);
        } else {
            currentPreviewStyle = 0;
        }
        configurePreviewStyleSelector();
        updateMainView();
        delegate.categoryPreviewDidLoad();
        super.onActivityCreated(savedInstanceState);
    }

    private void updateMainView() {
        // The delegate is asked only while the field is still null.
        if (imagesList == null) {
            imagesList = delegate.categoryPreviewImagesList(this);
        }
        final CategoriesPreviewFragment fragment = this;
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout containerLayout = (LinearLayout) getView().findViewById(
                R.id.images_preview_container);
        // Clears the previous adapter view so the container holds just the newly built one.
        containerLayout.removeAllViews();
        int listLayoutId, itemLayoutId;
        // Example: style 1 uses list_preview with list_image_view rows. Style 0, or any other
        // value, uses thumb_preview with thumb_image_view cells.
        if (currentPreviewStyle == 1) {
            listLayoutId = R.layout.list_preview;
            itemLayoutId = R.layout.list_image_view;
        } else {
            listLayoutId = R.layout.thumb_preview;
            itemLayoutId = R.layout.thumb_image_view;
        }

        // The view is inflated without a parent, so it gets explicit layout params to fill the
        // container.
        AbsListView resultView = (AbsListView) inflater.inflate(listLayoutId,
                null);

        resultView.setAdapter(new ImagesListAdapter(inflater, itemLayoutId,
                imagesList));
        resultView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        containerLayout.addView(resultView);
        resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position refers to the same imagesList that backs the adapter, so the
                // delegate can index into it directly.
                delegate.categoryPreviewImageSelected(fragment, imagesList, position);
            }
        });
        // Called after every rebuild, including the first one from onActivityCreated.
        delegate.categoryPreviewDidUpdateMainView();
    }
}
