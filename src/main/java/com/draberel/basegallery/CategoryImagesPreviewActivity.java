/*
 * Loads and shows the images of one category, chosen by the CATEGORY_TYPE and CATEGORY_INDEX
 * extras. The category is resolved on the main thread, the image list is fetched in an AsyncTask,
 * and on completion the list and the localized category name are passed to the base class's
 * onImagesListLoaded. onDestroy cancels any task that is still pending.
 */
package com.draberel.basegallery;

import android.os.AsyncTask;
import android.os.Bundle;

import com.draberel.basegallery.dbconnection.CategoriesSourceAdaptor;
import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.entries.Category;
import com.draberel.basegallery.entries.Image;
import com.draberel.common.LocalizationManager;
import com.draberel.dbcommon.DBConnection;

import java.util.List;

public class CategoryImagesPreviewActivity  extends ImagesPreviewActivity {
    AsyncTask<Bundle, Integer, List<Image>> imagesLoadingTask;

    @Override
    protected void startLoadingImages(Bundle bundle) {
        String category_type = bundle.getString("CATEGORY_TYPE");
        // The exact, case-sensitive string "authors" selects the authors form of the categories
        // source.
        boolean isKindOfAuthors = category_type.equals("authors");
        final int current_category_id = bundle.getInt("CATEGORY_INDEX");

        // The connection and category lookup run on the main thread. The connection is shared with
        // the task and closed when it ends, cancelled or not.
        final DBConnection dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), this);
        CategoriesSourceAdaptor categoriesSourceAdaptor = SourcesManager.categoriesSource(category_type, dbConnection, config.sharedConfig().getSupportedLocalizations(), isKindOfAuthors);
        final Category category = categoriesSourceAdaptor.categoryForIdentifier(current_category_id);

        imagesLoadingTask = new AsyncTask<Bundle, Integer, List<Image>>() {
            @Override
            protected List<Image> doInBackground(Bundle... params) {
                ImagesSourceAdaptor imagesSource = SourcesManager.imagesSource(category, dbConnection, config.sharedConfig().getSupportedLocalizations());

                List<Image> images = imagesSource.imagesList();

                // Drops the list if cancellation arrived while the query ran.
                if(isCancelled()) {
                    images = null;
                }

                return images;
            }

            // AsyncTask calls this instead of onPostExecute after cancel, so the connection is
            // still closed.
            @Override
            protected void onCancelled() {
                dbConnection.close();
            }

            @Override
            protected void onPostExecute(List<Image> imageList) {
                dbConnection.close();
                // A null list skips the callback, so the base class is never handed an empty
                // result.
                if(imageList != null) {
                    // Picks the name for whichever localization LocalizationManager chooses from
                    // the supported codes and the default locale.
                    String image_category_name = category.getName(LocalizationManager.currentLocalization(CategoryImagesPreviewActivity.this,config.sharedConfig().getSupportedLocalizations(),config.sharedConfig().getDefaultLocale()));
                    CategoryImagesPreviewActivity.this.onImagesListLoaded(imageList, image_category_name);
                    // Clearing the field keeps onDestroy from cancelling a task that has already
                    // delivered its result.
                    imagesLoadingTask = null;
                }
            }
        };

        imagesLoadingTask.execute(bundle);
    }

    @Override
    protected void onDestroy() {
        if(imagesLoadingTask != null) {
            // Passing true interrupts the background thread if it is running.
            imagesLoadingTask.cancel(true);
            imagesLoadingTask = null;
        }
        super.onDestroy();
    }
}
