/*
 * Holds one category row as a localized entry: name and description maps per locale, the source
 * table, the file path and the database id.
 */
package com.draberel.basegallery.entries;

import com.draberel.dbcommon.DBHelper;

import java.util.Map;

public class Category extends LocalizedEntry {

	/** Localized name dictionary */
	Map <String, String> name;

	/** Localized description dictionary */
	Map <String, String> description;

	/** Category source table name */
	private String type;
	
	/** File path */
	private String filePath;
	
	/** Object identifier in database */
	int index;
	
	public Category(String catType, Map <String, String> data, String[] localizations, String defaultLocale) {
		super(localizations);
		name = DBHelper.getLocalizedFieldFromData("name", data, localizations, defaultLocale);
		description = DBHelper.getLocalizedFieldFromData("description", data, localizations, defaultLocale);
		type = catType;
		filePath = data.get("filePath");
		// Requires the category_id column, which the category queries alias from _id; a missing or
		// non-numeric value throws.
		index = Integer.parseInt(data.get("category_id"));
	}

	public int getIndex() {
		return index;
	}

	public String getType() {
		return type;
	};
	
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getName(String locale) {
		// The locale must have an entry in the map, because trim on a null value throws.
		return name.get(locale).trim();
	}

	public String getDescription(String locale) {
		return description.get(locale);
	}
	
}
