/*
 * Loads the rows of one category table, joined to images to count each category's pictures, and
 * turns each row with at least one image into a Category. The table name given to the constructor
 * is spliced into every query and becomes each Category's type. categoriesList runs the query once
 * and caches the result. After that, categoryForIdentifier searches only that cached list instead
 * of querying.
 */
package com.draberel.amazongallery.dbconnection;

import android.database.Cursor;

import com.draberel.amazongallery.config;
import com.draberel.amazongallery.entries.Category;
import com.draberel.common.LocalizationManager;
import com.draberel.dbcommon.DBConnection;
import com.draberel.dbcommon.DBHelper;
import com.draberel.inapp.UpgradesList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQL_CategoriesSource extends AbstractSQLDataSource implements CategoriesSourceAdaptor
{
	private ArrayList<Category> categories;
	private boolean ordered;
	/**
	 * Table name, also used as the column in images that points back to this table.
	 */
	private String catTable;

	public SQL_CategoriesSource(String type, DBConnection db, String[] locales, String defaultLocale, boolean ordered)
	{
		super(db, locales, defaultLocale);
		this.ordered = ordered;
		catTable = type;
	}

	private String localizedFieldName(String field)
	{
		// Any locale other than Russian falls back to English, so sorting uses only the "ru" or
		// "en" variant of the name field.
		String locale = LocalizationManager.currentLocalization(null, supportedLocales, defaultLocale);
		if (!locale.equals("ru"))
		{
			locale = "en";
		}

		return DBHelper.makeKeyForLocale(field, locale);
	}

	private String requestString()
	{
		String inappCheck = "";
		// When the configured in-app upgrade is not completed, the where clause keeps only images
		// with no inapp value, so categories whose images all need the upgrade are left out.
		if(!UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId()))
		{
			inappCheck = " where (images.inapp is null or length(images.inapp)=0) ";
		}

		// For a category with no images the left join gives a null images._id, so count() yields 0
		// for it.
		String request="select "+ catTable +"._id as category_id, "+ catTable + ".*, count(images._id) as images_count "+
				"from "+catTable+" left join images on "+catTable+"._id = images."+catTable+" "+inappCheck+
				"group by images."+catTable;

		if (ordered)
		{
			String orderField = localizedFieldName("name");
			request += " order by trim("+catTable+".\""+orderField+"\")";
		}
		else
		{
			request += " order by "+catTable+".\"date\"";
		}

		return request;
	}

	protected Category categoryFromCursor(Cursor cursor)
	{
		Map<String, String> data = DBHelper.dataFromCursor(cursor);

		// A row whose image count is 0 yields null, which callers skip; a category with 3 images
		// becomes an object, one with 0 does not.
		int count = Integer.parseInt(data.get("images_count"));

		return (count > 0) ? new Category(catTable, data, supportedLocales, defaultLocale) : null;
	}

	@Override
	public List<Category> categoriesList()
	{
		// The list is cached after the first call, so later calls return the same list without
		// querying again.
		if (categories != null)
		{
			return categories;
		}

		categories = new ArrayList<>();

		String sqlQuerry = requestString();

		Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				Category cat = categoryFromCursor(cursor);
				if (cat != null)
				{
					categories.add(cat);
				}
			}
			cursor.close();
		}

		return categories;
	}

	@Override
	public Category categoryForIdentifier(int identifier)
	{
		// Once the list is loaded, only it is searched, so an id not in it, such as a category
		// with no images, gives null without a query.
		if (categories != null)
		{
			for(Category category : categories)
			{
				if (category.getIndex() == identifier)
				{
					return category;
				}
			}

			return null;
		}

		// Before the list is loaded, a single row is fetched by id with no in-app filter, and
		// categoryFromCursor still returns null if its image count is 0.
		String sqlQuerry="select "+ catTable +"._id as category_id, "+ catTable + ".*, count(images._id) as images_count "+
				"from "+catTable+" left join images on "+catTable+"._id = images."+catTable+" where "+catTable+"._id="+ identifier;

		Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);
		Category retVal = null;

		if ((cursor!=null) && (cursor.moveToFirst()))
		{
			retVal = categoryFromCursor(cursor);
		}
		if (cursor != null)
		{
			cursor.close();
		}

		return retVal;
	}
}
