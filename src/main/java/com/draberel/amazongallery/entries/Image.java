/*
 * Holds one images row: the id, path, resolution, date and inapp id read from the data map, the
 * locale-keyed name and description maps, and the category and author objects passed in by the
 * source.
 */
package com.draberel.amazongallery.entries;

import com.draberel.dbcommon.DBHelper;

import java.util.Map;

public class Image extends LocalizedEntry
{
	private int index;
	private String imagePath;
	private String resolution;
	private String date;
	private String inapp;

	private Category category;
	/**
	 * Comes from the row's authors column. It may be null when no matching category with images is
	 * found.
	 */
	private Category author;

	private Map<String, String> name;
	private Map<String, String> description;

	public Image(Map<String, String> data, String[] localizations, Category cat, Category imageAuthor, String defaultLocale)
	{
		super(localizations);

		// "_id" must be present and numeric, or parsing throws.
		this.index = Integer.parseInt(data.get("_id"));
		this.imagePath = data.get("imagePath");
		this.resolution = data.get("resolution");
		this.date = data.get("date");
		this.inapp = data.get("inapp");

		author = imageAuthor;
		category = cat;

		name = DBHelper.getLocalizedFieldFromData("name", data, localizations, defaultLocale);
		description = DBHelper.getLocalizedFieldFromData("description", data, localizations, defaultLocale);
	}

	public int getIndex()
	{
		return index;
	}

	public Category getCatEntry()
	{
		return category;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public String getResolution()
	{
		return resolution;
	}

	public String getDate()
	{
		return date;
	}

	/**
	 * The locale must be a key of the name map; the result is trimmed, as category names are.
	 */
	public String getName(String locale)
	{
		return name.get(locale).trim();
	}

	public Category getAuthor()
	{
		return author;
	}

	public String getDescription(String locale)
	{
		return description.get(locale);
	}

	public String getInapp()
	{
		return inapp;
	}
}
