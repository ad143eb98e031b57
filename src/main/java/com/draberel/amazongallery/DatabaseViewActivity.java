/*
 * Main screen that lists image categories from a local database, in two panes with a list and an
 * in-place preview, or in one pane that starts other activities for a category or the favorites.
 * One DBConnection is opened in onCreate and closed in onDestroy. The categories sources, the
 * favorites lookup, the background image-list loads and the download-all listing all share it. A
 * category selection goes through showCategory, which records it as currentLoadingCategory; in
 * two-pane mode an AsyncTask then replaces a loading fragment with a preview fragment, and a
 * category still pending is saved across recreation and reloaded in onCreate. The activity also
 * runs the options menu, a periodic in-app upgrade prompt, and a download of every image file
 * behind progress dialogs while the screen orientation is locked.
 */
package com.draberel.amazongallery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draberel.amazongallery.dbconnection.CategoriesSourceAdaptor;
import com.draberel.amazongallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.amazongallery.entries.Category;
import com.draberel.amazongallery.entries.Image;
import com.draberel.amazongallery.ui.ButtonSection;
import com.draberel.amazongallery.ui.CategoriesFragment;
import com.draberel.amazongallery.ui.CategoriesPreviewFragment;
import com.draberel.amazongallery.ui.CategoriesSection;
import com.draberel.amazongallery.ui.CategoryView;
import com.draberel.amazongallery.ui.FavoriteView;
import com.draberel.amazongallery.ui.LoadingFragment;
import com.draberel.common.FileListDownloader;
import com.draberel.common.LocalizationManager;
import com.draberel.dbcommon.DBConnection;
import com.draberel.inapp.UpgradeContext;
import com.draberel.inapp.UpgradeDialog;
import com.draberel.inapp.UpgradesList;

import java.util.ArrayList;
import java.util.List;

public class DatabaseViewActivity extends Activity
        implements CategoriesFragment.CategoriesSource, CategoriesPreviewFragment.CategoryPreviewDelegate,
                UpgradeContext {

    /**
     * Set in onCategoriesFragmentAttached; afterUpgrade reloads it.
     */
    CategoriesFragment categoriesFragment;
    CategoriesPreviewFragment previewFragment;

    /**
     * The list the preview fragment reads back through categoryPreviewImagesList; showImages sets
     * it just before replacing the fragment, so the new fragment sees the current list.
     */
    private List<Image> imagesForShow;

    private DBConnection dbConnection;

    /**
     * True when the inflated layout has a detail container; decides between previewing in place
     * and starting another activity.
     */
    private boolean mTwoPane;

    /**
     * Starts as whether onCreate had no saved state; onStart shows the upgrade message while it is
     * true and sets it to true after skipping once, so only the first onStart after a restore
     * skips the message.
     */
    private boolean isSavedInstanceStateNull;

    /**
     * Built on first use and reused on later calls.
     */
    private AlertDialog upgradeMessageDialog = null;

    /**
     * Kept so afterUpgrade can remove the upgrade item; it stays null until the menu has been
     * created.
     */
    private Menu _menu;

    /**
     * Until the in-app upgrade is recorded as complete, the upgrade item's title is filled in with
     * the image count the upgrade unlocks; after that the item is removed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.main_menu, menu );

        if (!UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId()))
        {
            final String title = String.format(getString(R.string.string_inapp), config.sharedConfig().getImageCountAfterUpgrade());
            menu.findItem(R.id.inapp_menu_item).setTitle(title);
        }
        else
        {
            menu.removeItem(R.id.inapp_menu_item);
        }

        _menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids other than the four handled here go to the platform handler, whose return value is
        // passed on.
        boolean handled = true;

        int itemid = item.getItemId();
        if (itemid == R.id.info_menu_item)
            showAbout();
        else if (itemid == R.id.download_all)
            downloadAll();
        else if (itemid == R.id.search_menu_item)
            onSearchRequested();
        else if (itemid == R.id.inapp_menu_item)
            showUpgradeDialog();
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSavedInstanceStateNull = savedInstanceState == null;

        // The connection is opened and importOld is called on it before any source reads through
        // it.
        dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), this);
        dbConnection.importOld(this);
        
        // Initialized before onCreateOptionsMenu and showUpgradeMessage query it.
        UpgradesList.sharedUpgradesList().init(this);

        setContentView(R.layout.database_view);
        if (findViewById(R.id.item_detail_container) != null)
            mTwoPane = true;

        // After a recreate in two-pane mode, a category whose load had not delivered is looked up
        // again by type and index and reloaded; -1 is the default that means nothing was saved.
        if ((savedInstanceState != null) && mTwoPane) {
            final int currentLoadingCategoryIndex = savedInstanceState.getInt("currentLoadingCategoryIndex", -1);
            if (currentLoadingCategoryIndex != -1) {
                final String type = savedInstanceState.getString("currentLoadingCategoryType");
                CategoriesSourceAdaptor source = categoriesSourceForType(type);
                Category category = source.categoryForIdentifier(currentLoadingCategoryIndex);
                showCategory(category);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isSavedInstanceStateNull)
            showUpgradeMessage();
        if (!isSavedInstanceStateNull)
            isSavedInstanceStateNull = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentLoadingCategory is cleared when a two-pane load delivers its images, so once a
        // load has finished nothing is saved.
        if (currentLoadingCategory != null) {
            outState.putInt("currentLoadingCategoryIndex", currentLoadingCategory.getIndex());
            outState.putString("currentLoadingCategoryType", currentLoadingCategory.getType());
        }
    }

    @Override
    protected void onDestroy() {
        // The pending load is cancelled before the connection it reads through is closed.
        if (isNotCompletedListLoading())
            cancelListLoading();
        if (dbConnection != null)
            dbConnection.close();
        super.onDestroy();
    }

    private void showAbout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View aboutView = getLayoutInflater().inflate(R.layout.about_layout, null);
        builder.setView(aboutView);

        TextView version = (TextView)aboutView.findViewById(R.id.textViewVersion);

        final String versionStr = String.format(getString(R.string.version), config.sharedConfig().getAppVersion());
        if (version != null)
            version.setText(versionStr);

        builder.setPositiveButton(R.string.string_close_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // The neutral button opens the vendor website in a browser.
        builder.setNeutralButton("Website", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gallery-vendor.example"));
                startActivity(browserIntent);

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Counts calls in the activity's private preferences, starting from 1: below the configured
     * show time the count grows by one; at or above it the count resets to 1 and the dialog shows.
     * With a show time of 3, the first call sees 1 and stores 2, the second sees 2 and stores 3,
     * and the third sees 3, stores 1 and shows the dialog, so it appears on every third call; a
     * show time of 1 or less shows it on every call. Nothing happens once the upgrade is complete.
     */
    private void showUpgradeMessage() {
        if (UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId()))
            return;

        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        int messageTimes = preferences.getInt("upgrade_message_times", 1);
        if (messageTimes < config.sharedConfig().getUpgradeMessageShowTime()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("upgrade_message_times", messageTimes + 1);
            editor.commit();
        }
        else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("upgrade_message_times", 1);
            editor.commit();

            if (upgradeMessageDialog == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                String msg = String.format(getString(R.string.string_upgrade_message), config.sharedConfig().getImageCountAfterUpgrade());
                builder.setMessage(msg);

                builder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                builder.setPositiveButton(getString(R.string.string_yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showUpgradeDialog();
                    }
                });

                upgradeMessageDialog = builder.create();
            }
            upgradeMessageDialog.show();
        }
    }

    private void showUpgradeDialog() {
        UpgradeDialog dlg = new UpgradeDialog(this);
        dlg.show();
    }

    /**
     * Does nothing unless the upgrade is now recorded as complete. In two-pane mode with a
     * category on screen, the categories list reload and the redisplay of that category are posted
     * 100 ms later to this thread's looper, so they run after the current callback returns.
     */
    public void afterUpgrade() {

        if (UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId()))
        {
            _menu.removeItem(R.id.inapp_menu_item);

            if (mTwoPane && (currentCategory != null))
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        categoriesFragment.reload();
                        showCategoryTwoPane(currentCategory);
                    }
                }, 100);
            }
        }
    }

    /**
     * Collects the path of every image the image source lists when given no category, reading
     * through the shared connection; download-all calls it on its background thread.
     */
    private List<String> allImagesPath() {

        ImagesSourceAdaptor source = SourcesManager.imagesSource(
                null, dbConnection, config.sharedConfig().getSupportedLocalizations());

        ArrayList<String> filePathList = new ArrayList<String>();
        List<Image> images = source.imagesList();
        for (Image img : images) {
            filePathList.add(img.getImagePath());
        }
        return filePathList;
    }

    /**
     * Set when the file download starts; the progress dialog's cancel listener cancels it and
     * clears it.
     */
    private FileListDownloader downloader;
    private ProgressDialog progressDialog;

    /**
     * The dialog can be cancelled by the back key but not by touching outside it. Cancelling
     * cancels the given task if there is one, stops a running download and unlocks orientation, so
     * cancelling at either stage of download-all restores rotation. The download stage passes
     * null, which leaves only the downloader to stop.
     */
    private ProgressDialog constructProgressDialog(AsyncTask<String, Integer, List<String>> cancelableTask) {

        Resources res = getResources();
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(res.getText(R.string.string_loading));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelableTask != null) {
                    cancelableTask.cancel(true);
                }
                if (downloader != null) {
                    downloader.cancel();
                    downloader = null;
                }
                unlockOrientation();
            }
        } );

        return pd;
    }

    // Kindle Fire reports landscape rotations the other way round
    private int getScreenOrientation() {
        // Maps the configuration orientation and display rotation to a fixed orientation for
        // setRequestedOrientation. In portrait, rotation 0 or 270 gives normal portrait and any
        // other rotation gives reverse portrait. In landscape, 0 or 90 gives normal landscape and
        // any other rotation gives reverse landscape, swapped when the config's device flag is
        // set. Any other configuration orientation returns -1, the value of
        // SCREEN_ORIENTATION_UNSPECIFIED.
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int screenOrientation = -1;

        int orientation = getResources().getConfiguration().orientation;
        switch(orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                switch(rotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_270:
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    default :
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                switch(rotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_90:
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        if (config.sharedConfig().isKindleFire())
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    default :
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        if (config.sharedConfig().isKindleFire())
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                }
                break;
        }

        return screenOrientation;
    }

    /**
     * Pins the current orientation so a rotation cannot recreate the activity while the download
     * dialogs and tasks refer to it.
     */
    private void lockOrientation() {
        int orientation = getScreenOrientation();
        setRequestedOrientation(orientation);
    }

    /**
     * Returns rotation control to the system.
     */
    private void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * After confirmation, download-all runs in two stages: a spinner while the path list is built
     * in the background, then a horizontal bar that counts downloaded files.
     */
    private void downloadAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.string_download_all_question);

        builder.setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                lockOrientation();

                AsyncTask<String,Integer,List<String> > task = new AsyncTask<String,Integer,List<String> >() {

                    @Override
                    protected List<String> doInBackground(String... params) {
                        return allImagesPath();
                    }

                    @Override
                    protected void onPostExecute(final List<String> result) {
                        // The spinner is swapped for a horizontal bar whose maximum is the number
                        // of paths, and each downloaded file adds one; for example, 250 paths give
                        // a bar running from 0 to 250.
                        if (!isCancelled()) {

                            progressDialog.dismiss();
                            // The listing task has finished, so no task is passed; cancelling now
                            // stops only the downloader.
                            progressDialog = constructProgressDialog(null);
                            progressDialog.setMax(result.size());
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setProgress(0);
                            progressDialog.show();

                            downloader = new FileListDownloader(DatabaseViewActivity.this, config.sharedConfig().getImagesServerURL());
                            downloader.start(result, new FileListDownloader.FileListDownloaderDelegate() {
                                @Override
                                public void fileListDownloader_FileDownloaded(FileListDownloader loader, String file) {
                                    progressDialog.incrementProgressBy(1);
                                }
                                @Override
                                public void fileListDownloader_EndLoading(FileListDownloader loader) {
                                    // When loading ends, the bar is closed and rotation is
                                    // unlocked.
                                    progressDialog.dismiss();
                                    unlockOrientation();
                                }
                            });

                            super.onPostExecute(result);
                        }
                    }
                }.execute("");

                // The dialog is assigned right after execute on the main thread, and onPostExecute
                // is also run on the main thread, so progressDialog is set before onPostExecute
                // dismisses it.
                progressDialog = constructProgressDialog(task);
                progressDialog.show();
            }
        });
        builder.setNegativeButton(R.string.string_no, null);
        builder.create().show();
    }

    /**
     * Each call installs a new retained preview fragment in the detail container, which then reads
     * imagesForShow.
     */
    private void showImages(List<Image> images) {
        imagesForShow = images;
        previewFragment = new CategoriesPreviewFragment();
        previewFragment.setRetainInstance(true);
        getFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, previewFragment)
                .commit();
    }

    /**
     * Pending two-pane image-list load; cleared when it delivers or is cancelled through
     * cancelListLoading.
     */
    private AsyncTask<Category, Integer, List<Image> > currentImagesListLoadTask;
    /**
     * Last category shown in two-pane mode, redisplayed by afterUpgrade.
     */
    private Category currentCategory;
    /**
     * Category picked through showCategory whose two-pane load has not delivered yet; it is what
     * onSaveInstanceState stores.
     */
    private Category currentLoadingCategory;

    private boolean isNotCompletedListLoading() {
        // A delivered load clears the field, so only a load still running counts as not completed.
        return ((currentImagesListLoadTask != null) && !currentImagesListLoadTask.isCancelled());
    }
    /**
     * Callers check isNotCompletedListLoading first, because the task must be non-null here.
     */
    private void cancelListLoading() {
        currentImagesListLoadTask.cancel(true);
        currentImagesListLoadTask = null;
    }

    /**
     * Sets the action bar subtitle to the localized category name and cancels any earlier load, so
     * only the latest selection's result reaches showImages. It then shows a loading fragment and
     * starts the background load.
     */
    private void showCategoryTwoPane(final Category category) {
        currentCategory = category;
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setSubtitle(category.getName(LocalizationManager.currentLocalization(DatabaseViewActivity.this,
                    config.sharedConfig().getSupportedLocalizations(),
                    config.sharedConfig().getDefaultLocale())));

        if (isNotCompletedListLoading())
            cancelListLoading();

        LoadingFragment fragment = new LoadingFragment();
        fragment.setRetainInstance(true);
        getFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, fragment)
                .commit();

        currentImagesListLoadTask = new AsyncTask<Category, Integer, List<Image> >() {
            @Override
            protected List<Image> doInBackground(Category... categories) {
                ImagesSourceAdaptor imagesSource = SourcesManager.imagesSource(
                        categories[0], dbConnection, config.sharedConfig().getSupportedLocalizations());
                List<Image> result = imagesSource.imagesList();
                // A cancel during imagesList yields null, and onPostExecute leaves the loading
                // fragment in place for null.
                if (isCancelled())
                    result = null;
                return result;
            }

            @Override
            protected void onPostExecute(List<Image> images) {
                super.onPostExecute(images);
                if (images != null) {
                    currentImagesListLoadTask = null;
                    currentLoadingCategory = null;
                    showImages(images);
                }
            }
        };

        currentImagesListLoadTask.execute(category);
    }

    /**
     * Passes only type and index; CategoryImagesPreviewActivity looks the category up again from
     * these extras.
     */
    private void showCategoryNotTwoPane(Category category) {

        Intent intent = new Intent(this, CategoryImagesPreviewActivity.class);
        intent.putExtra("CATEGORY_TYPE", category.getType());
        intent.putExtra("CATEGORY_INDEX", category.getIndex());
        startActivity(intent);
    }

    private void showCategory(Category category) {
        currentLoadingCategory = category;
        if (mTwoPane) {
            showCategoryTwoPane(category);
        }
        else {
            showCategoryNotTwoPane(category);
        }
    }

    @Override
    public String[] categoriesTypes() {
        return getResources().getStringArray(R.array.strings_category_types);
    }

    @Override
    public String[] categoriesTitles() {

        return getResources().getStringArray(R.array.strings_category_titles);
    }

    @Override
    public CategoriesSection.CategoryViewBuilder categoryViewBuilderForType(String type) {
        final Activity activity = this;
        CategoriesSection.CategoryViewBuilder builder = new CategoriesSection.CategoryViewBuilder() {
            @Override
            public View viewForCategory(Category category, View convertView) {
                CategoryView v = null;
                try {
                    v = (CategoryView) convertView;
                }
                catch (ClassCastException ex) {
                    v = null;
                }
                if (v == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = (CategoryView) inflater.inflate(R.layout.category_view, null);
                }

                v.updateWithCategory(category);
                return v;
            }
        };
        return builder;
    }

    @Override
    public List<Image> favoriteImages() {

        // Reads the "index" column of the favorites table as strings and looks those images up
        // through a source built without a category.
        List<String> imageIds = dbConnection.dataFrom("favorites", "index", null);
        ImagesSourceAdaptor adaptor = SourcesManager.imagesSource(
                null, dbConnection, config.sharedConfig().getSupportedLocalizations());
        return adaptor.imageListWithIdentifiers(imageIds);
    }
    
    @Override
    public ButtonSection.ViewBuilder favoritesViewBuilder() {
        final Activity activity = this;
        ButtonSection.ViewBuilder builder = new ButtonSection.ViewBuilder() {
            @Override
            public View buildView(View convertView) {
                FavoriteView result = null;
                try {
                    result = (FavoriteView) convertView;
                }
                catch (ClassCastException ex) {
                    result = null;
                }
                if (result == null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    result = (FavoriteView)inflater.inflate(R.layout.favorite_view, null);
                }
                return result;
            }
        };
        return builder;
    }

    @Override
    public void onCategoriesFragmentAttached(CategoriesFragment fragment) {
        // Two-pane mode uses single-choice selection with an initial selection made; one pane uses
        // no selection highlight, since a tap starts another activity.
        categoriesFragment = fragment;
        if (mTwoPane) {
            fragment.setSelectionType(ListView.CHOICE_MODE_SINGLE);
            fragment.select(1, 0);
        }
        else {
            fragment.setSelectionType(ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public void needShowImagesList(List<Image> images) {
        // Showing favorites drops any pending category load, so neither a late category result
        // nor a restore after rotation can overwrite them.
        if (isNotCompletedListLoading()) {
            cancelListLoading();
            currentLoadingCategory = null;
        }
        // In one pane, the favorites go to ListImagesPreviewActivity as an int array of image
        // indices under IMAGES_LIST, with the favorites title, and the method returns; in two
        // panes they are shown in place with the favorites subtitle.
        if (!mTwoPane) {
            int[] indices = new int[images.size()];
            for (int i = 0; i < images.size(); i++) {
                Image img = images.get(i);
                indices[i] = img.getIndex();
            }
            Intent intent = new Intent(this, ListImagesPreviewActivity.class);
            intent.putExtra("TITLE", this.getResources().getString(R.string.string_favorites));
            intent.putExtra("IMAGES_LIST", indices);
            startActivity(intent);
            return;
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setSubtitle(R.string.string_favorites);
        showImages(images);
    }

    @Override
    public void needShowCategory(Category category) {
        showCategory(category);
    }

    /**
     * Only the "authors" type is ordered, the same rule CategoryImagesPreviewActivity uses, so
     * both screens build the same source for a type; type must not be null.
     */
    @Override
    public CategoriesSourceAdaptor categoriesSourceForType(String type) {
        boolean ordered = false;
        if (type .equals("authors"))
            ordered = true;
        return SourcesManager.categoriesSource(
                type, dbConnection, config.sharedConfig().getSupportedLocalizations(), ordered);
    }

    @Override
    public void categoryPreviewImageSelected(CategoriesPreviewFragment fragment, List<Image> imagesList, int index) {
        ImagesListShower.show(this, imagesList, index);
    }

    /**
     * Returns the list stored by the last showImages call, or null before any call.
     */
    @Override
    public List<Image> categoryPreviewImagesList(CategoriesPreviewFragment fragment) {
        return imagesForShow;
    }
}
