/*
 * Loads the images of one category for a preview screen, with the database read done off the main
 * thread. startLoadingImages reads the category type and index from the extras and opens its own
 * database connection. It looks up the category right away, then starts an AsyncTask that fetches
 * that category's image list in the background. The task closes the connection when it finishes or
 * is cancelled, and on a non-null result passes the list and a localized category title to
 * onImagesListLoaded from the parent class. onDestroy cancels a task that has not yet delivered.
 */
package com.draberel.amazongallery;

import android.os.AsyncTask;
import android.os.Bundle;

import com.draberel.amazongallery.dbconnection.CategoriesSourceAdaptor;
import com.draberel.amazongallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.amazongallery.entries.Category;
import com.draberel.amazongallery.entries.Image;
import com.draberel.common.LocalizationManager;
import com.draberel.dbcommon.DBConnection;

import java.util.List;

public class CategoryImagesPreviewActivity extends ImagesPreviewActivity {

    /**
     * Set when a load starts and cleared after a non-null result is delivered or in onDestroy, so
     * onDestroy cancels only a load that has not yet delivered.
     */
    AsyncTask<Bundle, Integer, List<Image> > imagesLoadingTask;

    @Override
    protected void startLoadingImages(Bundle extras) {
        final String type = extras.getString("CATEGORY_TYPE");
        // The CATEGORY_TYPE extra must be present, since equals is called on it; only the
        // "authors" type asks the categories source for an ordered listing, the same rule
        // DatabaseViewActivity.categoriesSourceForType uses.
        final boolean ordered = type.equals("authors");
        final int categoryIndex = extras.getInt("CATEGORY_INDEX");

        final DBConnection dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), this);

        CategoriesSourceAdaptor categoriesSource = SourcesManager.categoriesSource(
                type, dbConnection, config.sharedConfig().getSupportedLocalizations(), ordered);

        final Category category = categoriesSource.categoryForIdentifier(categoryIndex);

        imagesLoadingTask = new AsyncTask<Bundle, Integer, List<Image> >() {

            @Override
            protected List<Image> doInBackground(Bundle... params) {
                ImagesSourceAdaptor imagesSource = SourcesManager.imagesSource(
                        category, dbConnection, config.sharedConfig().getSupportedLocalizations());

                List<Image> list = imagesSource.imagesList();
                // A cancel that lands while imagesList runs turns the result into null, and
                // onPostExecute shows nothing for a null list.
                if (isCancelled())
                    list = null;
                return list;
            }

            @Override
            protected void onCancelled() {
                dbConnection.close();
            }

            @Override
            protected void onPostExecute(List<Image> result) {
                dbConnection.close();
                if (result != null) {
                    String categoryTitle = category.getName(
                            LocalizationManager.currentLocalization(CategoryImagesPreviewActivity.this,
                                    config.sharedConfig().getSupportedLocalizations(),
                                    config.sharedConfig().getDefaultLocale()));
                    onImagesListLoaded(result, categoryTitle);
                    imagesLoadingTask = null;
                }
            }
        };
        imagesLoadingTask.execute(extras);
    }

    @Override
    protected void onDestroy() {
        if (imagesLoadingTask != null) {
            imagesLoadingTask.cancel(true);
            imagesLoadingTask = null;
        }
        super.onDestroy();
    }

}
