/*
 * Builds the SQL-backed sources for categories and images, filling in the default locale from the
 * shared config.
 */
package com.draberel.basegallery;

import com.draberel.basegallery.dbconnection.CategoriesSourceAdaptor;
import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.dbconnection.SQL_CategoriesSource;
import com.draberel.basegallery.dbconnection.SQL_ImagesSource;
import com.draberel.basegallery.entries.Category;
import com.draberel.dbcommon.DBConnection;

public class SourcesManager
{
	public static CategoriesSourceAdaptor categoriesSource(String type, DBConnection dbConnection, String[] locales, boolean ordered)
	{
		return new SQL_CategoriesSource(type, dbConnection, locales, config.sharedConfig().getDefaultLocale(), ordered);
	}

	public static ImagesSourceAdaptor imagesSource(Category category, DBConnection dbConnection, String[] locales)
	{
		// Authors come from an ordered "authors" categories source, whose categoriesList is called
		// once, with its result discarded, before the source is handed to the images source; every
		// caller shown here passes a null category.
		CategoriesSourceAdaptor authorsSource = categoriesSource("authors", dbConnection, locales, true);
		authorsSource.categoriesList();
		return new SQL_ImagesSource(dbConnection, locales, config.sharedConfig().getDefaultLocale(), category, authorsSource);
	}
}
