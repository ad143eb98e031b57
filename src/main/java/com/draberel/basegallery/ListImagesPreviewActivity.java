/*
 * Loads preview images for the identifiers in the IMAGES_LIST extra on a background task and
 * passes them, with the TITLE extra, to the parent's onImagesListLoaded. A pending load is
 * cancelled when the activity is destroyed.
 */
package com.draberel.basegallery;

import android.os.AsyncTask;
import android.os.Bundle;

import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.entries.Image;
import com.draberel.dbcommon.DBConnection;

import java.util.List;

public class ListImagesPreviewActivity extends ImagesPreviewActivity
{
	AsyncTask<Bundle, Integer, List<Image>> imagesLoadingTask;

	@Override
	protected void startLoadingImages(Bundle extras)
	{
		final String title = extras.getString("TITLE");

		imagesLoadingTask = new AsyncTask<Bundle, Integer, List<Image>>()
		{
			@Override
			protected List<Image> doInBackground(Bundle... params)
			{
				int[] idsList = params[0].getIntArray("IMAGES_LIST");
				DBConnection dbConnection = new DBConnection(config.sharedConfig().getDB_Name(), ListImagesPreviewActivity.this);
				ImagesSourceAdaptor imagesSource = SourcesManager.imagesSource(null, dbConnection, config.sharedConfig().getSupportedLocalizations());
				List<Image> list = imagesSource.imageListWithIdentifiers(idsList);
				dbConnection.close();

				// A cancelled task returns null so onPostExecute skips the update.
				if (isCancelled())
					list = null;

				return list;
			}

			@Override
			protected void onPostExecute(List<Image> list)
			{
				if (list != null)
				{
					onImagesListLoaded(list, title);
					imagesLoadingTask = null;
				}
			}
		};

		imagesLoadingTask.execute(extras);
	}

	@Override
	protected void onDestroy()
	{
		if (imagesLoadingTask != null)
		{
			// cancel(true) also interrupts the worker thread if the query is still running.
			imagesLoadingTask.cancel(true);
			imagesLoadingTask = null;
		}

		super.onDestroy();
	}
}
