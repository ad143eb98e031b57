/*
 * Holds one category row: the id from the category_id alias, its type (the source table name), a
 * file path, and name and description maps keyed by locale built by DBHelper.
 */
package com.draberel.amazongallery.entries;

import com.draberel.dbcommon.DBHelper;

import java.util.Map;

public class Category extends LocalizedEntry
{
	int index;
	Map<String, String> name;
	Map<String, String> description;
	private String type;
	private String filePath;

	public Category(String catType, Map<String, String> data, String[] localizations, String defaultLocale)
	{
		super(localizations);

		name = DBHelper.getLocalizedFieldFromData("name", data, localizations, defaultLocale);
		description = DBHelper.getLocalizedFieldFromData("description", data, localizations, defaultLocale);
		type = catType;
		filePath = data.get("filePath");
		index = Integer.parseInt(data.get("category_id"));
	}

	public int getIndex()
	{
		return index;
	}

	public String getType()
	{
		return type;
	}

	public String getFilePath()
	{
		return filePath;
	}

	/**
	 * The locale must be a key in the map; the name comes back with surrounding whitespace
	 * removed.
	 */
	public String getName(String locale)
	{
		return name.get(locale).trim();
	}

	public String getDescription(String locale)
	{
		return description.get(locale);
	}
}
