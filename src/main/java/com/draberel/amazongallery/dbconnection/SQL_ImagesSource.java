/*
 * Reads images rows, optionally restricted to one category, and builds Image objects that carry
 * that category and an author Category looked up through a separate categories source.
 * imagesListSearch queries on every call and filters rows by in-app purchase state and an optional
 * case-insensitive match on name or author. imagesList caches the result without a search term.
 * imageWithIdentifier searches that cache once it exists and otherwise queries a single row, and
 * both id-list methods build on it.
 */
package com.draberel.amazongallery.dbconnection;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import com.draberel.amazongallery.config;
import com.draberel.amazongallery.entries.Category;
import com.draberel.amazongallery.entries.Image;
import com.draberel.dbcommon.DBConnection;
import com.draberel.dbcommon.DBHelper;
import com.draberel.inapp.UpgradesList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQL_ImagesSource extends AbstractSQLDataSource implements ImagesSourceAdaptor
{
	private List<Image> images;
	private Category category;

	/**
	 * Resolves the numeric "authors" column of each image row into a Category.
	 */
	private CategoriesSourceAdaptor authorsSource;

	public SQL_ImagesSource(DBConnection db, String[] locales, String defaultLocale, Category cat, CategoriesSourceAdaptor authors)
	{
		super(db, locales, defaultLocale);

		category = cat;
		authorsSource = authors;
	}

	@SuppressLint("DefaultLocale")
	private String requestString()
	{
		String where = null;

		if (category != null)
		{
			// The category's type is its table name, which is also the matching column in images,
			// so type "t" with index 5 gives the filter t = 5.
			String categoryIndex = String.format("%d", category.getIndex());
			where = category.getType() + " = " + categoryIndex;
		}

		return requestWithWhere(where);
	}

	private String requestWithWhere(String where)
	{
		String retVal;
		if(where == null)
		{
			// Without a category every image is returned sorted by name; with one, names are
			// trimmed before sorting.
			retVal="select * from images order by \"name\"";
		}
		else
		{
			retVal = "select * from images where "+where+" order by trim(\"name\")";
		}

		return retVal;
	}

	@Override
	public List<Image> imageListWithIdentifiers(List<String> index_list)
	{
		ArrayList<Image> images = new ArrayList<>();

		for(String str : index_list)
		{
			// Each string must parse as an int. Ids with no matching image are skipped, so the
			// result can be shorter than the input.
			int index = Integer.parseInt(str);
			Image img = imageWithIdentifier(index);
			if (img != null)
			{
				images.add(img);
			}
		}
		return images;
	}

	@Override
	public List<Image>  imageListWithIdentifiers(int[] index_list)
	{
		ArrayList<Image> images = new ArrayList<>();

		for (int id : index_list)
		{
			Image img = imageWithIdentifier(id);
			if (img != null)
			{
				images.add(img);
			}
		}

		return images;
	}

	protected Image imageFromCursor(Cursor cursor)
	{
		Map<String, String> data = DBHelper.dataFromCursor(cursor);

		// Each row needs a numeric authors value or parsing throws; the lookup uses
		// authorsSource's cache if that source has loaded its list.
		int authorIndex = Integer.parseInt(data.get("authors"));
		Category imageAuthor = authorsSource.categoryForIdentifier(authorIndex);

		// The image gets this source's category, which is null when the source covers all images.
		return new Image(data, supportedLocales, category, imageAuthor, defaultLocale);
	}

	@Override
	public List<Image>  imagesList()
	{
		// The first call loads every image of the category with no search term; later calls return
		// the cached list.
		if (images == null)
		{
			images = imagesListSearch(null, null);
		}

		return  images;
	}

	@SuppressLint("DefaultLocale")
	private boolean checkSearchTerm(String searchTerm, String name, String author)
	{
		// Case-insensitive substring match: term "sea" matches name "Seaside". A null name falls
		// through to the author check, and a null author then means no match.
		if (name != null)
		{
			boolean  nameAccepted = name.toLowerCase().contains(searchTerm.toLowerCase());
			if (nameAccepted)
			{
				return true;
			}
		}

		return (author!=null) ? (author.toLowerCase().contains(searchTerm.toLowerCase())) : false;
	}

	@Override
	public List<Image>  imagesListSearch(String searchTerm, String locale)
	{
		ArrayList<Image> result = new ArrayList<>();

		String sqlQuerry = requestString();

		Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);

		if (cursor != null)
		{
			while (cursor.moveToNext()) {
				Image newImage = imageFromCursor(cursor);
				if (newImage == null)
				{
					Log.v("ERROR", "Image is null");
					break;
				}
				else
				{
					boolean needAdd = true;
					// With the in-app flag set, an image is kept only if its inapp id is a
					// completed upgrade; otherwise every image passes this step.
					if (config.sharedConfig().getInAppFlag())
					{
						UpgradesList shared = UpgradesList.sharedUpgradesList();

						needAdd = shared.isCompletedUpgrade(newImage.getInapp());
					}

					// Search filtering runs only when both term and locale are given; imagesList
					// passes null for both, so it keeps every row that passes the in-app check.
					if ((needAdd)&&(searchTerm!=null)&&(locale!=null))
					{
						String imageName = newImage.getName(locale);
						String authorName = newImage.getAuthor().getName(locale);
						needAdd = checkSearchTerm(searchTerm, imageName, authorName);
					}
					if (needAdd)
					{
						result.add(newImage);
					}
				}
			}
			cursor.close();
		}

		return result;
	}

	@Override
	public Image imageWithIdentifier(int identifier)
	{
		// Once the list is cached, only it is searched, so an id outside this source's category
		// returns null.
		if (images != null)
		{
			for(Image image : images)
			{
				if (image.getIndex() == identifier)
				{
					return image;
				}
			}

			return null;
		}

		// With no cache, the row is fetched by id whatever its category.
		String sqlQuerry="select * from images where _id="+ identifier;

		Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);
		Image result=null;

		if ((cursor!=null) && (cursor.moveToFirst()))
		{
			result = imageFromCursor(cursor);
		}
		if (cursor != null)
		{
			cursor.close();
		}

		return result;
	}
}
