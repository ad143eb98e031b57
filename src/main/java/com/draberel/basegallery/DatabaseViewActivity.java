/*
 * Hosts the main gallery screen: a categories list, plus a detail pane on large layouts or
 * separate preview activities on small ones. Category and favorite views and data come from this
 * activity, which the categories fragment queries through the source interface; image lists go to
 * the preview fragment through the preview delegate. One DBConnection, opened in onCreate and
 * closed in onDestroy, is shared by the menu actions, the background list loads and the sources.
 * The lifecycle methods also drive the ad banner, the in-app upgrade prompts and the restoring of
 * a pending category load after recreation.
 */
package com.draberel.basegallery;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draberel.ads.AdBanner;
import com.draberel.ads.AdBannerFactory;
import com.draberel.basegallery.dbconnection.CategoriesSourceAdaptor;
import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.entries.Category;
import com.draberel.basegallery.entries.Image;
import com.draberel.basegallery.ui.ButtonSection;
import com.draberel.basegallery.ui.CategoriesFragment;
import com.draberel.basegallery.ui.CategoriesPreviewFragment;
import com.draberel.basegallery.ui.CategoriesSection;
import com.draberel.basegallery.ui.CategoryView;
import com.draberel.basegallery.ui.FavoriteView;
import com.draberel.basegallery.ui.LoadingFragment;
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
						UpgradeContext, AdBanner.AdBannerDelegate  {

	/**
	 * Kept from onCreateOptionsMenu so afterUpgrade can drop the upgrade item later; it stays null
	 * until the menu is built.
	 */
	private Menu _menu;
	/**
	 * True on a fresh start; onStart uses it to skip the upgrade prompt and top banner once after
	 * a recreation, then sets it back to true.
	 */
	private boolean isSavedInstanceStateNull;
	private DBConnection dbConnection;

    /**
     * Set in onCreate only when the layout has a detail container; it decides whether categories
     * and favorites open in that pane or in a new activity.
     */
    private boolean mTwoPane;
    /**
     * Set by showCategory and cleared once a two-pane list arrives, so in two-pane mode it names a
     * load still in progress that onSaveInstanceState must persist.
     */
    private Category currentLoadingCategory;
	/**
	 * The one pending two-pane image-list load; a non-null, uncancelled value means a result may
	 * still arrive and overwrite the pane.
	 */
	private AsyncTask<Category, Integer, List<Image>> currentImagesListLoadTask;

	/**
	 * Handed to the preview fragment on request through categoryPreviewImagesList, so it must be
	 * set before that fragment is attached.
	 */
	private List<Image> imagesForShow;

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);

		// The upgrade item is removed when the configured purchase is already completed, so a
		// finished upgrade is not offered again.
		if (UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId()))
		{
			menu.removeItem(R.id.inapp_menu_item);
		}

	    _menu = menu;
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		int itemid = item.getItemId();
	    if (itemid == R.id.info_menu_item)
		{
	        showAbout();
	    }
	    else if (itemid == R.id.download_all)
	    {
	    	downloadAll();
	    }
		else if (itemid == R.id.search_menu_item)
		{
			onSearchRequested();
		}
        else if (itemid == R.id.inapp_menu_item)
        {
            showUpgradeDialog();
        }
        else
        {
	        // Any other item goes to the platform default, whose result is returned.
	        handled = super.onOptionsItemSelected(item);
        }
		
		return handled;
	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.isSavedInstanceStateNull = (savedInstanceState == null);

        // The connection is opened and old data imported before anything else here can query it.
        dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), this);
		dbConnection.importOld(this);

        UpgradesList.sharedUpgradesList().init(this);
		this.upgradeDialog = new UpgradeDialog(this);

		setContentView(R.layout.database_view);

		this.adBanner = AdBannerFactory.defaultAdBanner(this);
		if (AdBanner.needToShow())
		{
			adBanner.initAfterAppStart();
			// Only a built-in banner on a non-tablet goes into the layout slot; a top-screen
			// banner is shown later in onStart.
			if (adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW && !adBanner.isTablet())
			{
				LinearLayout adBannerLayout = (LinearLayout)findViewById(R.id.categorieslist_adBanner);
				adBannerLayout.addView(adBanner.view());
				adBanner.show();
			}
		}

		if (findViewById(R.id.item_detail_container) != null)
        {
            // The detail container view will be present only in the
            // large-screen layouts.
            // If this view is present, then the activity should be in two-pane
            // mode.
			mTwoPane = true;
		}

        // Restoring only in two-pane mode re-runs showCategory, which starts the category load
        // again in the detail pane; -1 is the default when no category was saved.
        if (savedInstanceState != null && mTwoPane)
        {
            // Restore state for large device

            int currentLoadingCategoryIndex = savedInstanceState
                    .getInt("currentLoadingCategoryIndex", -1);
            if (currentLoadingCategoryIndex != -1)
            {

                String type = savedInstanceState
                        .getString("currentLoadingCategoryType");
				CategoriesSourceAdaptor source = this.categoriesSourceForType(type);
                Category category = source
                        .categoryForIdentifier(currentLoadingCategoryIndex);

                showCategory(category);
            }
        }
	}

	@Override
	protected void onStart()
	{
		// The prompt and top banner come only on a fresh start, not when returning from another
		// activity by the back key; the flag is then reset for the next start.
		if (this.isSavedInstanceStateNull && !config.getNoneMainActivityBackPressed()) {
			showUpgradeMessage();
			if (this.adBanner.type() == AdBanner.AdBannerType.TOP_SCREEN)
			{
				this.adBanner.show();
			}
		}
		config.setNoneMainActivityBackPressed(false);
		if (!this.isSavedInstanceStateNull)
		{
			this.isSavedInstanceStateNull = true;
		}
		
		super.onStart();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Nothing is saved when no category is pending, so a restore reads -1 and skips reloading.
        if (currentLoadingCategory != null)
        {
            outState.putInt("currentLoadingCategoryIndex",
                    currentLoadingCategory.getIndex());
            outState.putString("currentLoadingCategoryType",
                    currentLoadingCategory.getType());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
	public void onPause()
	{
		this.adBanner.pause();

		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		this.adBanner.resume();
		this.upgradeDialog.upgradeManager().resume();
	}

	@Override
	protected void onDestroy()
	{
		this.adBanner.destroy();
		// The pending load is cancelled before the connection closes, so its background step does
		// not query a closed database.
		if (isNotCompletedListLoading())
		{
			cancelListLoading();
		}
		if (this.dbConnection != null)
		{
			this.dbConnection.close();
		}

		super.onDestroy();
	}

	// About
	
	private void showAbout()
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    View aboutView = getLayoutInflater().inflate(R.layout.about_layout, null);
	    builder.setView(aboutView);
	    
	    TextView version = (TextView)aboutView.findViewById(R.id.textViewVersion);
	    String versionStr = String.format(getString(R.string.version), config.getAppVersion(this));
	    // The version label is filled only when the inflated about layout has it.
	    if (version != null)
	    {
	    	version.setText(versionStr);
	    }

	    // The empty listener just lets the button close the dialog.
	    builder.setPositiveButton(R.string.string_close_button, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {}
	       });

	    // Opens the vendor's web address in whatever app handles ACTION_VIEW.
	    builder.setNeutralButton("Website", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gallery-vendor.example"));
	        	   startActivity(browserIntent);
	           }
	       });

	    AlertDialog dialog = builder.create();
	    dialog.show();
	}

	// Upgrade

	private void showUpgradeMessage()
	{
		if (!UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId()))
		{
			SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
			// The counter starts at 1 and rises each call until it reaches the configured count,
			// then resets and shows the dialog. With a count of 3: 1 becomes 2, 2 becomes 3, and
			// at 3 it resets to 1 and shows, so the prompt comes every third call.
			int times = preferences.getInt("upgrade_message_times", 1);
			if (times < config.sharedConfig().getUpgradeMessageShowTime())
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("upgrade_message_times", times + 1);
				editor.commit();
			}
			else
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("upgrade_message_times", 1);
				editor.commit();
				showUpgradeDialog();
			}
		}
	}

	private UpgradeDialog upgradeDialog;

	private void showUpgradeDialog()
	{

		this.upgradeDialog.show();
	}

	public void afterUpgrade()
	{
		if (UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId()))
		{
				// A purchase restored in onResume can come before the menu is built, which then
				// leaves the item out itself.
				if (_menu != null)
				{
					_menu.removeItem(R.id.inapp_menu_item);
				}
				// Looked up, since a restored fragment is not handed over again after recreation.
				((CategoriesFragment) getFragmentManager().findFragmentById(R.id.categories_fragment)).reload();
		}

		// The banner is updated even when the upgrade is not completed.
		adBanner.updateAfterAppUpgrade();
	}

	private FileListDownloader downloader;
	private ProgressDialog progressDialog;

	// Download All
	
	private List<String> allImagesPath()
	{
		// A null category gives an images source over all images, so every stored image path is
		// listed.
		ImagesSourceAdaptor source = SourcesManager.imagesSource(
				(Category)null, dbConnection, config.sharedConfig().getSupportedLocalizations());
		ArrayList<String> filePathList = new ArrayList<String>();
		List<Image> images = source.imagesList();
		for (Image img : images) {
			filePathList.add(img.getImagePath());
		}

		return filePathList;
	}

	private ProgressDialog constructProgressDialog(final AsyncTask<String, Integer, List<String>> cancelableTask)
	{
		Resources res = getResources();
		
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(res.getText(R.string.string_loading));
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling stops both phases: the path-gathering task passed in, if any, and a running
		// downloader; orientation is then freed again.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelableTask != null)
				{
					cancelableTask.cancel(true);
				}
				
				if (downloader != null)
				{
					downloader.cancel();
					downloader = null;
				}
				
				unlockOrientation();
			}
		});

		return pd;
	}

	/**
	 * Maps the current rotation to a fixed orientation constant so the screen can be pinned as it
	 * is. Example: portrait at ROTATION_90 gives REVERSE_PORTRAIT. The landscape branch has a
	 * device-specific mapping. Neither portrait nor landscape returns -1, which equals
	 * SCREEN_ORIENTATION_UNSPECIFIED and so locks nothing.
	 */
	private int getScreenOrientation()
	{
		final int rotation = getWindowManager().getDefaultDisplay().getRotation();
		final int orientation = getResources().getConfiguration().orientation;
		int result = -1;
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			result = rotation == android.view.Surface.ROTATION_0 || rotation == android.view.Surface.ROTATION_270	? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		}
		else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Kindle Fire reports landscape rotations the other way round
			if (config.sharedConfig().isKindleFire())
			{
				result = rotation == android.view.Surface.ROTATION_0 || rotation == android.view.Surface.ROTATION_90	? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			else
			{
				result = rotation == android.view.Surface.ROTATION_0 || rotation == android.view.Surface.ROTATION_90	? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
		}

		return result;
	}

	/**
	 * Pins the screen during a download so a rotation does not recreate the activity and lose the
	 * progress dialog and downloader held in fields.
	 */
	private void lockOrientation()
	{
		int orientation = getScreenOrientation();
		setRequestedOrientation(orientation);
	}
	
	private void unlockOrientation()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	private void downloadAll()
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    builder.setTitle(R.string.string_download_all_question);


	    builder.setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {

	    	public void onClick(DialogInterface dialog, int id) {
				// Two phases: a background task collects all image paths behind a cancelable
				// spinner, then a horizontal progress dialog tracks the downloader file by file.
				lockOrientation();
	    		final AsyncTask<String, Integer, List<String>> task = 
						new AsyncTask<String, Integer, List<String>>()	{
					
				    @Override
				    protected List<String> doInBackground(String... params)
				    {
				    	return allImagesPath();
				    }
				    
				    @Override
				    protected void onPostExecute(List<String> result)
				    {
				        if (!isCancelled())
				        {
				        	// The spinner is swapped for a bar whose max is the path count; its
				        	// cancel passes no task, since the path task has finished, and stops
				        	// only the downloader.
				        	progressDialog.dismiss();
				        	progressDialog = constructProgressDialog(null);
				        	progressDialog.setMax(result.size());
				        	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					    	progressDialog.setProgress(0);
				        	progressDialog.show();
				        	downloader = new FileListDownloader(DatabaseViewActivity.this, config.sharedConfig().getImagesServerURL());
				        	downloader.start(result, new FileListDownloader.FileListDownloaderDelegate() {
								
								@Override
								public void fileListDownloader_FileDownloaded(FileListDownloader downloader, String file) {
									// Each finished file advances the bar by one, so it is full
									// when all files are done.
									progressDialog.incrementProgressBy(1);
								}
								
								@Override
								public void fileListDownloader_EndLoading(FileListDownloader downloader) {
									progressDialog.dismiss();
									unlockOrientation();
								}
							});

				            super.onPostExecute(result);
				        }
				    }
				};
				
				// The dialog is assigned after execute, which works because onPostExecute runs
				// later on this same UI thread.
				task.execute("");

	    		progressDialog = constructProgressDialog(task);
	    		progressDialog.show();
		   }
	        });
	    
	    builder.setNegativeButton(R.string.string_no, null);
	    
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}

	// Preview

	private void showImages(List<Image> images)
	{
		this.imagesForShow = images;
		previewFragment = new CategoriesPreviewFragment();
		// The fragment is retained, so it survives a configuration change.
		previewFragment.setRetainInstance(true);
		getFragmentManager().beginTransaction()
				.replace(R.id.item_detail_container, previewFragment).commit();
	}

	private boolean isNotCompletedListLoading()
	{
		return currentImagesListLoadTask != null && !currentImagesListLoadTask.isCancelled();
	}

	private void cancelListLoading()
	{
		// The field is cleared after cancelling, so isNotCompletedListLoading then reports no
		// load.
		currentImagesListLoadTask.cancel(true);
		currentImagesListLoadTask = null;
	}

	private void showCategoryTwoPane(Category category)
	{
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null)
		{
			actionBar.setSubtitle(category.getName(
					LocalizationManager.currentLocalization(this, config.sharedConfig().getSupportedLocalizations(), config.sharedConfig().getDefaultLocale())));
		}

		// A previous load still running is cancelled so its late result cannot replace this
		// category's images.
		if (isNotCompletedListLoading())
		{
			cancelListLoading();
		}

		// A loading fragment fills the detail pane until the list arrives.
		LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setRetainInstance(true);
		getFragmentManager().beginTransaction().replace(R.id.item_detail_container, loadingFragment).commit();

		currentImagesListLoadTask = new AsyncTask<Category, Integer, List<Image>>()
		{
			@Override
			protected List<Image> doInBackground(Category... params)
			{
				ImagesSourceAdaptor imagesSource = SourcesManager.imagesSource(
						params[0], dbConnection, config.sharedConfig().getSupportedLocalizations());
				List<Image> result = imagesSource.imagesList();
				// A cancelled load returns null so onPostExecute ignores it.
				if (isCancelled())
				{
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<Image> result)
			{
				super.onPostExecute(result);

				if (result != null)
				{
					// Both fields are cleared only on success, so the category is no longer saved
					// for restore once shown.
					currentImagesListLoadTask = null;
					currentLoadingCategory = null;
					showImages(result);
				}
			}
		};

		currentImagesListLoadTask.execute(category);
	}

	private void showCategoryNotTwoPane(Category category)
	{
		Intent intent = new Intent(this, CategoryImagesPreviewActivity.class);
		// The preview activity gets the category as type and index, the same pair used to look it
		// up again on restore.
		intent.putExtra("CATEGORY_TYPE", category.getType());
		intent.putExtra("CATEGORY_INDEX", category.getIndex());
		this.startActivity(intent);
	}

	private void showCategory(Category category)
	{
		currentLoadingCategory = category;

		if (mTwoPane)
		{
			showCategoryTwoPane(category);
		}
		else
		{
			showCategoryNotTwoPane(category);
		}
	}

	// CategoriesSource

	@Override
	public String[] categoriesTypes()
	{
		return getResources().getStringArray(R.array.strings_category_types);
	}

	@Override
	public String[] categoriesTitles()
	{
		return getResources().getStringArray(R.array.strings_category_titles);
	}

	@Override
	public CategoriesSection.CategoryViewBuilder categoryViewBuilderForType(String type)
	{
		return new CategoriesSection.CategoryViewBuilder()
		{
			@Override
			public View viewForCategory(Category category, View convertView) {
				CategoryView v = null;
				try
				{
					// A null convertView casts to null; a view of another class throws and leaves
					// v null, so a new view is inflated either way.
					v = (CategoryView)convertView;
				}
				catch (ClassCastException e)
				{
				}

				if (v == null)
				{
					LayoutInflater inflater = (LayoutInflater) DatabaseViewActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = (CategoryView) inflater.inflate(R.layout.category_view, null);
				}

				v.updateWithCategory(category);

				return v;
			}
		};
	}

	@Override
	public CategoriesSourceAdaptor categoriesSourceForType(String type)
	{
		boolean ordered = false;
		// Only the "authors" type asks for an ordered source.
		if (type.equals("authors"))
		{
			ordered = true;
		}

		return SourcesManager.categoriesSource(type, dbConnection,
				config.sharedConfig().getSupportedLocalizations(), ordered);
	}


	@Override
	public List<Image> favoriteImages()
	{
		// The stored favorite identifiers are resolved through an images source not bound to a
		// category.
		List<String> imageIds = dbConnection.dataFrom("favorites", "index", null);
		ImagesSourceAdaptor adaptor = SourcesManager.imagesSource(
				(Category)null, dbConnection,
					config.sharedConfig().getSupportedLocalizations());

		return adaptor.imageListWithIdentifiers(imageIds);
	}

	@Override
	public ButtonSection.ViewBuilder favoritesViewBuilder() {
		return new ButtonSection.ViewBuilder()
		{
			@Override
			public View buildView(View convertView)
			{
				FavoriteView result = null;

				try
				{
					// Same reuse rule as for category views: anything that is not a FavoriteView
					// is replaced by a newly inflated one.
					result = (FavoriteView)convertView;
				}
				catch (ClassCastException e)
				{
				}

				if (result == null)
				{
					LayoutInflater inflater = (LayoutInflater) DatabaseViewActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					result = (FavoriteView) inflater.inflate(R.layout.favorite_view, null);
				}


				return result;
			}
		};
	}

	CategoriesFragment categoriesFragment;

	@Override
	public void onCategoriesFragmentAttached(CategoriesFragment fragment)
	{
		this.categoriesFragment = fragment;

		// Two-pane mode lets one row stay chosen, with an initial select(1, 0); single-pane chooses
		// none.
		if (mTwoPane)
		{
			fragment.setSelectionType(ListView.CHOICE_MODE_SINGLE);
			fragment.select(1, 0);
		}
		else
		{
			fragment.setSelectionType(ListView.CHOICE_MODE_NONE);
		}
	}

	@Override
	public void needShowImagesList(List<Image> images)
	{
		// Cancelled and forgotten, so neither a pending category load nor its restore after
		// rotation can overwrite the favorites about to be shown.
		if (isNotCompletedListLoading())
		{
			cancelListLoading();
			currentLoadingCategory = null;
		}

		if (mTwoPane)
		{
			ActionBar actionBar = this.getActionBar();
			if (actionBar != null)
			{
				actionBar.setSubtitle(R.string.string_favorites);
			}
			showImages(images);
		}
		else
		{
			// A separate activity gets the favorites as an array of image indexes in list order.
			int[] indices = new int[images.size()];
			for (int i = 0; i < images.size(); i++)
			{
				Image img = images.get(i);
				indices[i] = img.getIndex();
			}

			Intent intent = new Intent(this, ListImagesPreviewActivity.class);
			intent.putExtra("TITLE", getResources().getString(R.string.string_favorites));
			intent.putExtra("IMAGES_LIST", indices);
			this.startActivity(intent);
		}
	}

	@Override
	public void needShowCategory(Category category)
	{
		this.showCategory(category);
	}

	// Preview fragment
	// CategoryPreviewDelegate

	CategoriesPreviewFragment previewFragment;

	@Override
	public void categoryPreviewImageSelected(CategoriesPreviewFragment fragment,
			List<Image> imagesList, int index) {
		// Opens the image viewer on the chosen image within the shown list.
		ImagesListShower.show(this, imagesList, index);
	}

	@Override
	public void categoryPreviewDidLoad() {
	}

	@Override
	public List<Image> categoryPreviewImagesList(
			CategoriesPreviewFragment fragment) {
		return imagesForShow;
	}

	@Override
	public void categoryPreviewDidUpdateMainView() {
	}
	
	// AdBanner
	
	private AdBanner adBanner;

	@Override
	public void adBannerDidLoad() {
		if (this.adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			ListView listView = (ListView)findViewById(R.id.categories_sectionsList);
			// Bottom padding the height of the banner lets the last rows scroll clear of it; with
			// clipToPadding off, rows still draw under the padding.
			listView.setPadding(0, 0, 0, this.adBanner.viewHeight());
			listView.setClipToPadding(false);
		}
	}


	@Override
	public void adBannerDidError() {
		if (this.adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			ListView listView = (ListView)findViewById(R.id.categories_sectionsList);
			// On a banner error the padding is removed, so the list again uses the full height.
			listView.setPadding(0, 0, 0, 0);
			listView.setClipToPadding(false);
		}
	}

}
