/*
 * Shows a swipeable pager of images, with a caption, share intent, favorites toggle,
 * save-to-gallery, HD request, fullscreen switch and ad banner. onCreate either reuses the image
 * list retained across a configuration change, together with the saved position and fullscreen
 * flag, or reads IMAGE_INDEX and IMAGES_LIST from the intent extras and loads the images on a
 * background task. Once a list arrives, onImagesListLoaded installs a pager adapter and
 * updateCurrentPage brings the pager, caption and options menu in line with currentPosition. Each
 * page swipe updates currentPosition, the caption, the share intent and the menu. Favorites are
 * rows of image indexes in a "favorites" table, and each operation opens and closes its own
 * DBConnection.
 */
package com.draberel.basegallery;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.draberel.ads.AdBanner;
import com.draberel.ads.AdBannerFactory;
import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.entries.Category;
import com.draberel.basegallery.entries.Image;
import com.draberel.basegallery.ui.ImagesViewPageAdaptor;
import com.draberel.common.FileDownloader;
import com.draberel.common.LocalizationManager;
import com.draberel.common.ui.ImageViewTouchViewPager;
import com.draberel.dbcommon.DBConnection;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

public class ImagesViewActivity extends FragmentActivity implements AdBanner.AdBannerDelegate
{
	/**
	 * Lets other objects observe fullscreen events through the public fullscreenNotifer field;
	 * each sendNotification reaches all observers registered on it.
	 */
	public class FullscreenNotifer extends Observable
	{
		public void sendNotification()
		{
			// setChanged must come first: java.util.Observable.notifyObservers notifies no one
			// unless the changed flag is set, and it clears the flag afterwards.
			this.setChanged();
			this.notifyObservers();
		}
	}

	private TextView description;
	private AdBanner adBanner;
	public FullscreenNotifer fullscreenNotifer;

	private ImageViewTouchViewPager viewPager;

	/**
	 * Null until a list is loaded or restored; menu building and the favorites and HD checks test
	 * this before indexing into it.
	 */
	private List<Image> images;
	/**
	 * Index into images, taken from the extras, from saved state or from the selected page;
	 * getDefaultShareIntent and onOptionsItemSelected use it without a range check.
	 */
	private int currentPosition;

	/**
	 * Mirrors the last value passed to setFullscreen and is saved in onSaveInstanceState.
	 */
	private boolean isFullscreen;

	/**
	 * Stays null until onCreateOptionsMenu runs, so pageChangedTo checks it before pushing a new
	 * share intent.
	 */
	private ShareActionProvider mShareActionProvider;

	/**
	 * Holds the running load; onPostExecute clears it once a non-null list comes back.
	 */
	private AsyncTask<Bundle, Integer, List<Image>> imagesLoadingTask;


	/**
	 * Hides the view with GONE when text is null or empty, so an empty caption takes no space in
	 * the layout.
	 */
	private void setTextViewText(TextView textView, String text)
	{
		if (text != null && text.length() > 0)
		{
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
		else
		{
			textView.setVisibility(View.GONE);
			textView.setText("");
		}
	}

	/**
	 * True when at least one favorites row carries the image's index; "index" is quoted because
	 * INDEX is an SQL keyword.
	 */
	private boolean isImageInFavorites(Image img)
	{
		boolean result;

		DBConnection dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), this);

		String where = String.format(Locale.getDefault(),"\"index\"=%d", img.getIndex());

		List<String> list = dbConnection.dataFrom("favorites", "index", where);
		dbConnection.close();

		result = list.size() > 0;

		return result;
	}

	/**
	 * A failed insert is taken to mean the table is missing: it is created and, if that works, the
	 * insert retried on a new connection, closing this one first.
	 */
	private void addToFavorites(Image img)
	{
		DBConnection dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), this);

		String addRequest = String.format(Locale.getDefault(),"insert into favorites values(%d)", img.getIndex());

		if (!dbConnection.makeSqlRequest(addRequest))
		{
			String createRequest = "CREATE TABLE favorites (\"index\" int primary key)";
			boolean created = dbConnection.makeSqlRequest(createRequest);
			dbConnection.close();
			// On the retry, a failing insert leads to a CREATE against a table that now exists,
			// which fails in SQL, so the recursion stops there.
			if (created)
				addToFavorites(img);
		}
		else
			dbConnection.close();
	}

	/**
	 * The delete's result is ignored, and removing an index that is not in the table changes
	 * nothing.
	 */
	private void removeFromFavorites(Image img)
	{
		DBConnection dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), this);

		String deleteRequest = String.format(Locale.getDefault(),"delete from favorites where \"index\"=%d", img.getIndex());
		dbConnection.makeSqlRequest(deleteRequest);
		dbConnection.close();
	}

	/**
	 * GetHdImage reports through its delegate whether its request was sent, and each outcome shows
	 * a long toast.
	 */
	private void getHD(Image image)
	{
		GetHdImage ghi = new GetHdImage(this, image);

		ghi.execute(new GetHdImage.GetHdImageDelegate()
		{
			@Override
			public void requestSent()
			{
				showDoneMessage();
			}

			@Override
			public void requestSendError()
			{
				showErrorMessage();
			}
		});
	}

	private void showDoneMessage()
	{
		Toast.makeText(this, R.string.string_done, Toast.LENGTH_LONG).show();
	}

	private void showErrorMessage()
	{
		Toast.makeText(this, R.string.string_error, Toast.LENGTH_LONG).show();
	}

	private void showImageNotDownloadedMessage()
	{
		Toast.makeText(this, R.string.string_image_not_downloaded, Toast.LENGTH_LONG).show();
	}
	
	private void saveToGallery(final Image image)
	{
		String url = null;

		try
		{
			// URLEncoder encodes the path as a single component, so a slash becomes %2F and a space
			// %20; if encoding fails url stays null and the not-downloaded message is shown.
			url = config.sharedConfig().getHdImagesServerURL() + URLEncoder.encode(image.getImagePath(), "utf-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String tempDir = System.getProperty("java.io.tmpdir");
		// The temp file is named by the raw image path, and any earlier file at that name is
		// deleted first so it cannot stand in for this download.
		final File file = new File(tempDir, image.getImagePath());

		if (file.exists())
		{
			file.delete();
		}

		if (url != null)
		{
			// The spinner cannot be dismissed by the user, so the screen is blocked until a
			// download callback dismisses it.
			final ProgressDialog pd = new ProgressDialog(this);

			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.string_loading));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			FileDownloader downloader = new FileDownloader(file.getAbsolutePath(), url);

			downloader.download(new FileDownloader.FileDownloaderDelegate()
			{
				@Override
				public void fileDownloaded()
				{
					final ImagesViewActivity context = ImagesViewActivity.this;

					String locale = LocalizationManager.currentLocalization(context, config.sharedConfig().getSupportedLocalizations(), config.sharedConfig().getDefaultLocale());
					// Gallery title is "author - name" in the current localization, e.g. "Author -
					// Title", or only the name when the image has no author.
					String name = "";
					if (image.getAuthor() != null)
					{
						name += image.getAuthor().getName(locale);
						name += " - ";
					}
					name += image.getName(locale);

					try
					{
						// The downloaded file is inserted into MediaStore with the built title and
						// an empty description; an IOException shows the not-downloaded toast
						// instead of the done toast.
						MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), name, "");

						Toast toast = Toast.makeText(context, R.string.string_done_save, Toast.LENGTH_SHORT);
						toast.show();
					}
					catch (IOException e)
					{
						ImagesViewActivity.this.showImageNotDownloadedMessage();
					}

					// Runs on both the success and the IOException path, so the temp copy is
					// removed and the spinner closed either way.
					file.delete();
					pd.dismiss();
				}

				@Override
				public void fileDownloadError()
				{
					// The spinner is dismissed before the toast so the blocked screen is released
					// on failure too.
					pd.dismiss();
					ImagesViewActivity.this.showImageNotDownloadedMessage();
				}
			});
		}
		else
		{
			showImageNotDownloadedMessage();
		}
	}




	/**
	 * Builds the caption as author, separator, name, with " - " only when both parts are
	 * non-empty: author "A" and name "B" give "A - B", author "A" with no name gives "A", and both
	 * empty hides the description view.
	 */
	private void pageChangedTo(int position)
	{
		String locale = LocalizationManager.currentLocalization(this, config.sharedConfig().getSupportedLocalizations(), config.sharedConfig().getDefaultLocale());
		Image image = images.get(position);

		String atitle = "";
		Category category = image.getAuthor();

		if (category != null)
			atitle = category.getName(locale);

		String title = image.getName(locale);

		if (title == null)
			title = "";

		String space = "";

		if (title.length() > 0 && atitle.length() > 0)
			space = " - ";

		String desc = atitle + space + title;

		setTextViewText(description, desc);

		// Keeps the share intent on the image now shown, since getDefaultShareIntent reads
		// currentPosition.
		if (mShareActionProvider != null)
			mShareActionProvider.setShareIntent(getDefaultShareIntent());
	}

	/**
	 * Wraps the list in a one-element ArrayList, which onCreate unpacks with data.get(0);
	 * returning null when nothing is loaded makes the next onCreate load again from the extras.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		final ArrayList<List<Image>> custom;

		if (images == null)
			custom = null;
		else
		{
			custom = new ArrayList<List<Image>>();
			custom.add(images);
		}

		return custom;
	}

	/**
	 * The pager moves first, then the caption is rebuilt, then invalidateOptionsMenu recreates the
	 * menu so the favorites and HD items match the image.
	 */
	private void updateCurrentPage()
	{
		viewPager.setCurrentItem(currentPosition);
		pageChangedTo(currentPosition);
		invalidateOptionsMenu();
	}

	/**
	 * A new adapter is made for each list, and updateCurrentPage then jumps to currentPosition,
	 * which must be set before this call.
	 */
	private void onImagesListLoaded(List<Image> imagesList)
	{
		images = imagesList;

		ImagesViewPageAdaptor adaptor = new ImagesViewPageAdaptor(getSupportFragmentManager(), images);
		viewPager.setAdapter(adaptor);
		adaptor.notifyDataSetChanged();

		updateCurrentPage();
	}

	private void startLoadingImages(Bundle extras)
	{
		// Set before the task starts so onImagesListLoaded opens on this page; Bundle.getInt gives
		// 0 when the key is missing.
		currentPosition = extras.getInt("IMAGE_INDEX");

		// The main view stays hidden, leaving the loading progress bar on screen, until
		// onPostExecute shows it.
		findViewById(R.id.imagesview_mainview).setVisibility(View.GONE);

		imagesLoadingTask = new AsyncTask<Bundle, Integer, List<Image>>()
		{
			@Override
			protected List<Image> doInBackground(Bundle... params)
			{
				int[] identifiers = params[0].getIntArray("IMAGES_LIST");
				List<Image> images = null;

				// With no IMAGES_LIST the task returns null, onPostExecute does nothing, and the
				// screen stays in its loading state.
				if (identifiers != null)
				{
					DBConnection dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), ImagesViewActivity.this);
					ImagesSourceAdaptor imagesSource = SourcesManager.imagesSource(null, dbConnection, config.sharedConfig().getSupportedLocalizations());
					images = imagesSource.imageListWithIdentifiers(identifiers);

					dbConnection.close();
				}

				return images;
			}

			@Override
			protected void onPostExecute(List<Image> list)
			{
				if (list != null)
				{
					if (!isCancelled())
					{
						findViewById(R.id.imagesview_mainview).setVisibility(View.VISIBLE);
						findViewById(R.id.imagesview_view_loading_progressbar).setVisibility(View.GONE);

						onImagesListLoaded(list);
					}

					imagesLoadingTask = null;
				}
			}
		};

		imagesLoadingTask.execute(extras);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		isFullscreen = false;
		fullscreenNotifer = new FullscreenNotifer();

		setContentView(R.layout.images_view);

		adBanner = AdBannerFactory.defaultAdBanner(this);

		// показываем баннер
		if (AdBanner.needToShow() && adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.imagesview_adBanner);
			layout.addView(adBanner.view());
			adBanner.show();
		}

		viewPager = (ImageViewTouchViewPager) findViewById(R.id.viewpager_images);
		viewPager.setOffscreenPageLimit(0);

		description = (TextView) findViewById(R.id.image_view_description);

		@SuppressWarnings("unchecked")
		List<Object> data = (List<Object>) getLastCustomNonConfigurationInstance();

		// The retained list is used only when saved state exists too; otherwise the images are
		// loaded again from the intent extras.
		if (savedInstanceState != null && data != null)
		{
			currentPosition = savedInstanceState.getInt("IMAGE_INDEX");
			isFullscreen = savedInstanceState.getBoolean("IS_FULLSCREEN");

			@SuppressWarnings("unchecked")
			List<Image> list = (List<Image>)data.get(0);

			onImagesListLoaded(list);
		}
		else
		{
			Bundle extras = getIntent().getExtras();
			if (extras == null)
			{
				// Without extras there is nothing to show, and returning skips the pager listener
				// and setFullscreen.
				this.finish();
				return;
			}

			startLoadingImages(extras);
		}

		// Keeps currentPosition in step with swipes and rebuilds the menu so its favorites and HD
		// items follow the new image.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int index)
			{
				currentPosition = index;
				pageChangedTo(index);
				invalidateOptionsMenu();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// Applied last so a fullscreen flag restored from saved state hides the bars once the
		// views exist.
		setFullscreen(isFullscreen);
	}

	@Override
	public void onBackPressed()
	{
		// Sets the shared config flag before the default back handling finishes the activity.
		config.setNoneMainActivityBackPressed(true);
		super.onBackPressed();
	}

	/**
	 * Shares the file at the image path under the app's external files directory as EXTRA_STREAM,
	 * with the subject "author : name": "A" and "B" give "A : B", author "A" with no name gives
	 * "A", and no author with name "B" gives " : B".
	 */
	private Intent getDefaultShareIntent()
	{
		Image img = images.get(currentPosition);

		File file = new File(getExternalFilesDir(null), img.getImagePath());

		String locale = LocalizationManager.currentLocalization(this, config.sharedConfig().getSupportedLocalizations(), config.sharedConfig().getDefaultLocale());
		String atitle = "";
		Category category = img.getAuthor();

		if (category != null)
			atitle = category.getName(locale);

		String title = img.getName(locale);

		if (title == null)
			title = "";

		String summary = atitle;

		if (title.length() > 0)
			summary += (" : " + title);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, summary);
		intent.setType("image/*");
		Uri uri = Uri.fromFile(file);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		return intent;
	}

	/**
	 * Chooses the title and icon from a database lookup, so each menu prepare or rebuild queries
	 * favorites once for the current image.
	 */
	private void checkFavoritesMenuItem(Menu menu)
	{
		if (images != null)
		{
			Image img = images.get(currentPosition);

			MenuItem favoritesItem = menu.findItem(R.id.favorites_item);

			if (!isImageInFavorites(img))
			{
				favoritesItem.setTitle(R.string.string_add_favorites);
				favoritesItem.setIcon(R.drawable.favorites);
			}
			else
			{
				favoritesItem.setTitle(R.string.string_remove_favorites);
				favoritesItem.setIcon(R.drawable.favorites_up);
			}
		}
	}

	/**
	 * The HD flag is picked by device kind through adBanner.isTablet; the item is removed rather
	 * than hidden, and because invalidateOptionsMenu recreates the menu, the check runs again for
	 * each image.
	 */
	private void checkHdMenuItem(Menu menu)
	{
		if (images != null)
		{
			Image img = images.get(currentPosition);

			boolean hasHd;

			if (adBanner.isTablet())
			{
				hasHd = img.getHasHdTablet();
			}
			else
			{
				hasHd = img.getHasHdPhone();
			}

			if (!hasHd)
			{
				menu.removeItem(R.id.get_hd);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false shows no menu before the images arrive; the invalidateOptionsMenu in
		// updateCurrentPage builds it once they are loaded.
		if (images == null)
			return false;

		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.image_menu, menu);

		// use android.widget.ShareActionProvider
		MenuItem item = menu.findItem(R.id.share_item);
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();

		// Set history different from the default before getting the action
		// view since a call to MenuItem.getActionView() calls
		// setActionProvider() which will override the history.
		mShareActionProvider.setShareHistoryFileName("share_history.xml");

		// Set the share intent of the share action provider.
		mShareActionProvider.setShareIntent(getDefaultShareIntent());

		checkHdMenuItem(menu);
		checkFavoritesMenuItem(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Refreshes the favorites item each time the menu is about to show; checkFavoritesMenuItem
		// itself skips the work while images is null.
		checkFavoritesMenuItem(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The menu exists only after images has loaded, so indexing here relies on that.
		Image img = images.get(currentPosition);

		if (item.getItemId() == R.id.favorites_item)
		{
			if (isImageInFavorites(img))
				removeFromFavorites(img);
			else
				addToFavorites(img);

			// Recreates the menu so the favorites title and icon flip to match the new database
			// state.
			invalidateOptionsMenu();
		}
		else if (item.getItemId() == R.id.save_to_gallery)
		{
			saveToGallery(img);
		}
		else if (item.getItemId() == R.id.get_hd)
		{
			getHD(img);
		}
		else
			return super.onOptionsItemSelected(item);

		return true;
	}

	public void toggleFullscreen()
	{
		setFullscreen(!isFullscreen);
	}

	/**
	 * The action bar is hidden only if it is showing and shown when leaving fullscreen; the bottom
	 * bar and banner are toggled only for a built-in banner, and the banner view only when
	 * needToShow, matching the case in which onCreate added it.
	 */
	private void setFullscreen(boolean isFullscreen)
	{
		ActionBar actionBar = getActionBar();

		if (actionBar != null)
		{
			if (actionBar.isShowing() && isFullscreen)
			{
				actionBar.hide();
			}
			else if (!isFullscreen)
				actionBar.show();
		}

		if (adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			View bottomBar = findViewById(R.id.image_view_bottombar);

			if (isFullscreen)
			{
				bottomBar.setVisibility(View.GONE);

				if (AdBanner.needToShow())
					adBanner.view().setVisibility(View.GONE);
			}
			else
			{
				bottomBar.setVisibility(View.VISIBLE);

				if (AdBanner.needToShow())
					adBanner.view().setVisibility(View.VISIBLE);
			}
		}

		// Stored last, after the views have been changed, so it matches what is now on screen.
		this.isFullscreen = isFullscreen;
	}

	@Override
	public void onPause()
	{
		// The banner is paused before super.onPause and resumed after super.onResume, bracketing
		// the time the activity is in the foreground.
		adBanner.pause();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		adBanner.resume();
	}

	@Override
	public void onDestroy()
	{
		adBanner.destroy();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Read back in onCreate only when a retained image list also exists.
		outState.putInt("IMAGE_INDEX", currentPosition);
		outState.putBoolean("IS_FULLSCREEN", isFullscreen);
	}

	/**
	 * A banner that finishes loading while in fullscreen is hidden again, so it stays out of the
	 * fullscreen view.
	 */
	@Override
	public void adBannerDidLoad()
	{
		if (adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			if (isFullscreen)
			{
				adBanner.view().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void adBannerDidError()
	{
	}
}
