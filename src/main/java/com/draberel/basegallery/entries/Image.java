/*
 * Holds one images row: id, path, resolution, date, in-app id, HD flags, and localized name and
 * description, plus the category and author it was loaded with.
 */
package com.draberel.basegallery.entries;

import com.draberel.dbcommon.DBHelper;

import java.util.Map;

public class Image extends LocalizedEntry 
{
		
	// Identifier in database
	private int index;
	
	// Image path
	private String imagePath;
	
	// Resolution dimensions
	private String resolution;
	
	// Date
	private String date;
	
	// Localized names
	private Map <String, String> name;
	
	// Image author
	private Category author;
	
	// Localized descriptions
	private Map <String, String> description;
	
	// Link to category
	private Category category;
	
	// Inapp-identifiers
	private String inapp;
	
	// HD images flags
	private boolean hasHdPhone;
	private boolean hasHdTablet;
	
	
	
	// Image initializer
	public Image (Map <String, String> data, String[] localizations, Category cat, 
				  Category imageAuthor, String defaultLocale) 
	{
		super(localizations);
		// The columns _id, has_hd_iphone and has_hd_ipad must be present, or a missing one throws.
		index = Integer.parseInt(data.get("_id"));
		imagePath = data.get("imagePath");
		resolution = data.get("resolution");
		date = data.get("date");
		inapp = data.get("inapp");
		// Any value other than "0" counts as available, so "1" and "2" both give true.
		hasHdPhone = !data.get("has_hd_iphone").equals("0");
		hasHdTablet = !data.get("has_hd_ipad").equals("0");

		author = imageAuthor;
		// The caller supplies both categories, and the author is null when no category matches the
		// row's authors id.
		category = cat;
		
		name = DBHelper.getLocalizedFieldFromData("name", data, localizations, defaultLocale);
		description = DBHelper.getLocalizedFieldFromData("description", data, localizations, defaultLocale);
	}
	
	
	public int getIndex() {
		return index;
	}

	public Category getCatEntry() {
		return category;
	};

	public String getImagePath() {
		return imagePath;
	}
	
	public String getResolution() {
		return resolution;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getName(String locale) {
		// The locale must have an entry in the name map, because trim on a null value throws;
		// names come back without surrounding spaces.
		return name.get(locale).trim();
	}
	
	public Category getAuthor() {
		return author;
	}
	
	public String getDescription(String locale) {
		return description.get(locale);
	}
	
	public String getInapp() {
		return inapp;
	}
	
	public boolean getHasHdPhone() {
		return hasHdPhone;
	}
	
	public boolean getHasHdTablet() {
		return hasHdTablet;
	}
	
}
