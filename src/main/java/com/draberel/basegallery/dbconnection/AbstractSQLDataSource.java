/*
 * Base for SQLite-backed sources, holding the database connection and the locale settings that
 * subclasses use for queries and localized entries.
 */
package com.draberel.basegallery.dbconnection;

import com.draberel.dbcommon.DBConnection;

public abstract class AbstractSQLDataSource {

	protected DBConnection dbConnection;
	protected String[] supportedLocales;
	protected String defaultLocale;

	public AbstractSQLDataSource(DBConnection db, String[] locales, String defaultLocale) {
		dbConnection = db;
		supportedLocales = locales;
		this.defaultLocale = defaultLocale;
	}
}
