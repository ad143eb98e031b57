/*
 * Reads the categories of one table from SQLite, counting the images linked to each, and turns the
 * rows into Category objects. categoriesList runs one query built by requestString and caches the
 * result. categoryForIdentifier searches that cache once it exists and otherwise runs a single-row
 * query. categoryFromCursor drops rows with no counted images. Whether images with an in-app id
 * are counted depends on the shared upgrade state.
 */
package com.draberel.basegallery.dbconnection;

import android.database.Cursor;

import com.draberel.basegallery.config;
import com.draberel.basegallery.entries.Category;
import com.draberel.common.LocalizationManager;
import com.draberel.dbcommon.DBConnection;
import com.draberel.dbcommon.DBHelper;
import com.draberel.inapp.UpgradesList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQL_CategoriesSource extends AbstractSQLDataSource implements CategoriesSourceAdaptor {

	private boolean ordered;
	private ArrayList<Category> categories; 
	/**
	 * Name of the category table, and also the name of the column in images that links an image to
	 * it.
	 */
	private String catTable;
	
	
	public SQL_CategoriesSource(String type, DBConnection db, String [] locales, String defaultLocale, boolean ordered) {
		super(db, locales, defaultLocale);
		this.ordered = ordered;
		catTable = type;
	}

	
	// obtain localized name for sqlite
	private String localizedFieldName(String field) { 
		String locale = LocalizationManager.currentLocalization(null, supportedLocales, defaultLocale);
		// Any locale other than "ru" is mapped to "en", so "de" sorts by the English name column.
		if (!locale.equals("ru")) {
			locale = "en";
		}
		
		return DBHelper.makeKeyForLocale(field, locale);
	}

	private String requestString() {
		
		String inappCheck = "";
		// While the upgrade for the configured in-app id is not completed, images with a non-empty
		// inapp value are left out of the count.
		if (!UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId())) {
			inappCheck = " where (images.inapp is null or length(images.inapp)=0) ";
		}
		String request = "select "+catTable+"._id as category_id, " +
			catTable+".*, count(images._id) as images_count from " +
			catTable+" left join images on "+catTable+"._id = images." +
			catTable+" " + inappCheck + "group by images."+catTable;
		
				if (ordered) {
					String orderField = localizedFieldName("name");
					request = request + " order by trim(" + catTable + ".\""+orderField+"\")";
				} else {
					request = request + " order by " +catTable+ ".\"date\"";
				}
		
		return request;
	}
	
	// Generate Category from cursor
	protected Category categoryFromCursor(Cursor cursor) {
		Map<String, String> data = DBHelper.dataFromCursor(cursor);
		// A category whose images_count is 0 yields null, which callers skip or return as not
		// found.
		int count = Integer.parseInt(data.get("images_count"));
		return (count > 0) ? new Category(catTable, data, supportedLocales, defaultLocale) : null;
	}
	

	@Override
	public List<Category> categoriesList() {
		// The list is built once and never cleared here, so later changes in upgrade state do not
		// alter it.
		if (categories != null) {
			return categories;
		}
		
		categories = new ArrayList<Category>();
		String sqlQuerry = requestString();
	    Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);
	    if (cursor != null) {
	        while(cursor.moveToNext()) {
	            Category cat = categoryFromCursor(cursor);
	            if (cat != null) {
		            categories.add(cat);
	            }
	        }
	        cursor.close();
	    }
		return categories;
	}
	
	
	@Override
	public Category categoryForIdentifier(int identifier) {

		// Once the list is cached, an id that is not in it returns null without a query.
		if (categories != null) {
			for (Category category: categories) {
				if (category.getIndex() == identifier) {
					return category;
				}
			}	
			return null;
		}
		
		String sqlQuerry = "select "+catTable+"._id as category_id, " +
			catTable+".*, count(images._id) as images_count from " +
			catTable+" left join images on "+catTable+"._id = images." +
			catTable+" where "+catTable+"._id="+identifier;
        Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);		

        Category category = null;
        
        if (null != cursor && cursor.moveToFirst()) {
        	category = categoryFromCursor(cursor);
        }
        if (cursor != null) {
        	cursor.close();
        }
        
		return category;		
	}

}
