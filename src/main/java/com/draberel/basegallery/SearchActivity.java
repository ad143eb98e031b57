/*
 * Runs a text search from an ACTION_SEARCH intent against the image database in the current
 * localization, on a background task. It shows the hits in a list whose action bar title reports
 * the count, and a tap on a row hands the whole result list and that row's position to
 * ImagesListShower. The ad banner is added only on phones, and the list's bottom padding follows
 * the banner: its height after loading, zero after an error.
 */
package com.draberel.basegallery;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draberel.ads.AdBanner;
import com.draberel.ads.AdBannerFactory;
import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.entries.Image;
import com.draberel.basegallery.ui.ImagesListAdapter;
import com.draberel.common.LocalizationManager;
import com.draberel.dbcommon.DBConnection;

import java.util.List;
import java.util.Locale;

public class SearchActivity extends Activity implements AdBanner.AdBannerDelegate
{
	private AdBanner adBanner;
	/**
	 * Set while a search runs and cleared when a non-null result arrives.
	 */
	private AsyncTask<String, Integer, List<Image>> currentImagesListLoadTask;
	/**
	 * Set only when results arrive; the row click listener reads it to open the tapped image.
	 */
	private List<Image> images;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);

		adBanner = AdBannerFactory.defaultAdBanner(this);

		// Показываем рекламу только на телефонах
		if (AdBanner.needToShow() && !adBanner.isTablet() && adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.search_adBanner);
			layout.addView(adBanner.view());
			adBanner.show();
		}

		// Получаем из интента текст, который ввел пользователь
		Intent intent = getIntent();

		// Проверяем, что это - поисковый интент
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			// Получаем то, что ввел пользователь
			String query = intent.getStringExtra(SearchManager.QUERY);

			// Поехали искать
			doSearch(query);
		}
	}

	@Override
	public void onBackPressed()
	{
		config.setNoneMainActivityBackPressed(true);
		super.onBackPressed();
	}

	// здесь делаем поиск
	private void doSearch(String query)
	{
		// "Searching" stays as the title if the task yields null, because onPostExecute changes
		// the title only for a non-null result.
		getActionBar().setTitle(R.string.search_searching);

		final SearchActivity activity = this;

		final AbsListView listView = (AbsListView) findViewById(R.id.search_list);
		final int cellLayoutId = R.layout.list_image_view;

		// The list stays hidden until results are set, so no rows can be tapped while images is
		// still unset.
		listView.setVisibility(View.GONE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// здесь говорим ImagesListShower что показывать и показываем
				ImagesListShower.show(activity, images, position);
			}
		});

		currentImagesListLoadTask = new AsyncTask<String, Integer, List<Image>>()
		{
			@Override
			protected List<Image> doInBackground(String... params)
			{
				List<Image> array = null;
				DBConnection dbConnection = null;

				try
				{
					// создаем коннекшен к координатору БД
					dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), activity);
					// Создаем адаптер общения с БД
					ImagesSourceAdaptor imagesSource = SourcesManager.imagesSource(null, dbConnection,
							config.sharedConfig().getSupportedLocalizations());
					// Здесь получаем текущую локализацию
					String locale = LocalizationManager.currentLocalization(activity, config.sharedConfig().getSupportedLocalizations(),
							config.sharedConfig().getDefaultLocale());
					// здесь получаем массив результатов поиска
					array = imagesSource.imagesListSearch(params[0], locale);
					dbConnection.close();

					// The connection is already closed here; a cancelled search returns null so
					// the UI is left alone.
					if (isCancelled())
						array = null;
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
					array = null;
					if (dbConnection != null)
						dbConnection.close();
				}

				return array;
			}

			@Override
			protected void onPostExecute(List<Image> result)
			{
				super.onPostExecute(result);

				if (result != null)
				{
					if (result.size() > 0)
					{
						Resources res = getResources();
						String format = res.getString(R.string.search_result_found);
						// The resource format is filled with the result count, so three hits put 3
						// into the title.
						String title = String.format(Locale.getDefault(), format, result.size());
						getActionBar().setTitle(title);
					}
					else
						getActionBar().setTitle(R.string.search_not_found);

					// Stored before the adapter is set, so a click on a row always finds the list
					// it came from.
					images = result;
					currentImagesListLoadTask = null;

					listView.setAdapter(new ImagesListAdapter(getLayoutInflater(), cellLayoutId, result));
					listView.setVisibility(View.VISIBLE);
				}
			}
		};

		currentImagesListLoadTask.execute(query);
	}

	@Override
	public void onPause()
	{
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
	public void adBannerDidLoad()
	{
		if (adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			ListView list = (ListView) findViewById(R.id.search_list);
			// A bottom padding equal to the banner height lets the last rows scroll clear of that
			// strip, and clipToPadding false still draws rows inside it while scrolling.
			list.setPadding(0, 0, 0, adBanner.viewHeight());
			list.setClipToPadding(false);
		}
	}

	@Override
	public void adBannerDidError()
	{
		if (adBanner.type() == AdBanner.AdBannerType.BUILT_IN_VIEW)
		{
			ListView list = (ListView) findViewById(R.id.search_list);
			// On an ad error the padding goes back to zero so the list uses its full height.
			list.setPadding(0, 0, 0, 0);
			list.setClipToPadding(false);
		}
	}
}
