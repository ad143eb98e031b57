/*
 * Base for the SQL sources, holding the database connection, the supported locale list and the
 * fallback locale that subclasses read directly.
 */
package com.draberel.amazongallery.dbconnection;

import com.draberel.dbcommon.DBConnection;

public abstract class AbstractSQLDataSource
{
	protected DBConnection dbConnection;
	protected String[] supportedLocales;
	protected String defaultLocale;

	public AbstractSQLDataSource(DBConnection db, String[] locales, String defaultLocale)
	{
		dbConnection = db;
		supportedLocales = locales;
		this.defaultLocale = defaultLocale;
	}
}
