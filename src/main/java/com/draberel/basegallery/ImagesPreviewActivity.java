/*
 * Base activity that shows a loading fragment while a subclass loads images, then swaps in a
 * preview fragment and serves it the list. It also places an ad banner and pads the grid or list
 * so the content can scroll past a loaded banner. On first creation, the intent extras go to
 * startLoadingImages, and the subclass reports the result through onImagesListLoaded. On
 * re-creation, only the title is restored from the saved state.
 */
package com.draberel.basegallery;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.draberel.ads.AdBanner;
import com.draberel.ads.AdBannerFactory;
import com.draberel.basegallery.entries.Image;
import com.draberel.basegallery.ui.CategoriesPreviewFragment;
import com.draberel.basegallery.ui.LoadingFragment;

import java.util.List;

/**
 * Shows images preview grid
 */
public abstract class ImagesPreviewActivity extends Activity
        implements CategoriesPreviewFragment.CategoryPreviewDelegate,
        AdBanner.AdBannerDelegate {

    /**
     * The current subtitle, saved under "CATEGORY_TITLE" so it survives re-creation.
     */
    String title;

    private List<Image> imagesList;
    private AdBanner adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.images_preview);

        // After re-creation, no loading is started; only the title is read back from the bundle.
        if (savedInstanceState != null) {
            String title = (String)savedInstanceState.get("CATEGORY_TITLE");
            updateTitle(title);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                finish();
            }

            // Retained, so the fragment instance survives activity re-creation while loading runs.
            LoadingFragment loadingFragment = new LoadingFragment();
            loadingFragment.setRetainInstance(true);
            getFragmentManager().beginTransaction()
                    .replace(R.id.images_preview_container, loadingFragment)
                    .commit();

            startLoadingImages(bundle);
        }

        adBanner = AdBannerFactory.defaultAdBanner(this);
    }

    /**
     * imagesList is set only by onImagesListLoaded, which subclasses call with the result of the
     * load begun here.
     */
    protected abstract void startLoadingImages(Bundle bundle);

    @Override
    public void onBackPressed() {
        // Records in the shared config that the back press came from an activity other than the
        // main one.
        config.setNoneMainActivityBackPressed(true);

        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CATEGORY_TITLE", title);
    }

    @Override
    public void categoryPreviewImageSelected(CategoriesPreviewFragment fragment, List<Image> list, int index) {
        ImagesListShower.show(this, list, index);
    }

    @Override
    public List<Image> categoryPreviewImagesList(CategoriesPreviewFragment fragment) {
        return imagesList;
    }

    @Override
    public void categoryPreviewDidLoad() {
        // The banner view is added only for non-tablet banners of the built-in view type, and only
        // at the moment the preview fragment reports it has loaded.
        if (AdBanner.needToShow() && !adBanner.isTablet() && (adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.categoriespreview_adBanner);
            linearLayout.addView(adBanner.view());

            adBanner.show();
        }
    }

    @Override
    public void categoryPreviewDidUpdateMainView() {
        if (adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW) {
            // Padding stays zero until the banner reaches LOADED and then equals its height, so
            // the last row is not covered; clipToPadding false lets rows scroll into the padded
            // area.
            int bottomPadding = 0;
            if (adBanner.getState() == AdBanner.AdBannerState.LOADED) {
                bottomPadding = adBanner.viewHeight();
            }

            // Either view may be absent from the current fragment's layout, so each one is
            // null-checked.
            AbsListView gv = (AbsListView)findViewById(R.id.thumb_preview);
            if (gv != null) {
                gv.setPadding(0, 0, 0, bottomPadding);
                gv.setClipToPadding(false);
            }

            AbsListView lv = (AbsListView)findViewById(R.id.list_preview);
            if (lv != null) {
                lv.setPadding(0, 0, 0, bottomPadding);
                lv.setClipToPadding(false);
            }
        }
    }

    /**
     * Stores the list and title, then replaces the loading fragment with the preview fragment; the
     * list is served to that fragment through categoryPreviewImagesList.
     */
    protected void onImagesListLoaded(List<Image> list, String title) {
        imagesList = list;
        updateTitle(title);

        CategoriesPreviewFragment categoriesPreviewFragment = new CategoriesPreviewFragment();
        categoriesPreviewFragment.setRetainInstance(true);
        getFragmentManager().beginTransaction()
                .replace(R.id.images_preview_container, categoriesPreviewFragment)
                .commit();
    }

    private void updateTitle(String title) {
        this.title = title;

        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the subtitle is skipped
        // in that case.
        if (actionBar != null) {
            actionBar.setSubtitle(title);
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass pauses and resumed after it resumes, pairing
        // with the lifecycle order.
        adBanner.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adBanner.resume();
    }

    @Override
    protected void onDestroy() {
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void adBannerDidLoad() {
        categoryPreviewDidUpdateMainView();
    }

    @Override
    public void adBannerDidError() {
        categoryPreviewDidUpdateMainView();
    }
}
