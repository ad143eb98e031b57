/*
 * Loads gallery images from the images table, optionally limited to one category, and builds Image
 * objects whose author is resolved through a categories source. imagesList caches the unfiltered
 * result of imagesListSearch. Once that cache exists, imageWithIdentifier and both
 * imageListWithIdentifiers overloads read from it; before that they query directly by _id.
 * Searches always query the database, then filter by in-app state and by a case-insensitive match
 * on name or author.
 */
package com.draberel.basegallery.dbconnection;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import com.draberel.basegallery.config;
import com.draberel.basegallery.entries.Category;
import com.draberel.basegallery.entries.Image;
import com.draberel.dbcommon.DBConnection;
import com.draberel.dbcommon.DBHelper;
import com.draberel.inapp.UpgradesList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQL_ImagesSource extends AbstractSQLDataSource implements ImagesSourceAdaptor {

	private List<Image> images;
	
	private Category catEntry;
	/**
	 * Every parsed row uses this to look up the author category from the row's authors value, so
	 * it must not be null.
	 */
	private CategoriesSourceAdaptor catDelegate;
	
	
    public SQL_ImagesSource(DBConnection db, String[] locales, String defaultLocale, Category cat, CategoriesSourceAdaptor authors) {
    	super(db, locales, defaultLocale);
		catEntry = cat;
		catDelegate = authors;
	}
	
    @SuppressLint("DefaultLocale")
	private String requestString() {
		String where = null;
		if (catEntry != null) {
			// For a category of type "authors" with index 7, this gives the condition authors = 7.
			String catAttribute = String.format("%d", catEntry.getIndex());
			where = catEntry.getType() + " = " + catAttribute;
		}
		return requestWithWhere(where);
	}

	private String requestWithWhere(String where) {
	    
		// Without a filter, rows are sorted by name as stored; with a filter, they are sorted by
		// the trimmed name.
		return (where == null) 
	    	? "select * from images order by \"name\""
	    	: "select * from images where " + where + " order by trim(\"name\")";
	}
	
	// Obtain list for image identifiers
	@Override
	public List<Image> imageListWithIdentifiers(List<String> identifiers) {
		
		ArrayList<Image> images = new ArrayList<Image>();
		
		for (String identifier: identifiers) {
			// Identifiers must be decimal strings, or parseInt throws; unknown ids are skipped and
			// the input order is kept.
			int index = Integer.parseInt(identifier);
			Image img = imageWithIdentifier(index);
			if (img != null) {
				images.add(img);
			}
		}
		
		return images;
	}


	@Override
	public List<Image> imageListWithIdentifiers(int [] identifiers) {
		
		ArrayList<Image> images = new ArrayList<Image>();
		
		for (int id: identifiers) {
			Image img = imageWithIdentifier(id);
			if (img != null) {
				images.add(img);
			}
		}
		
		return images;
	}


	// Parse image from cursor
	protected Image imageFromCursor(Cursor cursor) {
		Map <String, String> data = DBHelper.dataFromCursor(cursor);
		int authorIndex = Integer.parseInt(data.get("authors"));
		Category imageAuthor = catDelegate.categoryForIdentifier(authorIndex);
		// The Image gets this source's category, not one read from the row, so the category is
		// null for an unfiltered source.
		return new Image(data, supportedLocales, catEntry, imageAuthor, defaultLocale);
	}
	

	@Override
	public List<Image> imagesList() {
		
		if (images == null) {
			images = imagesListSearch(null, null);
		}
		return images;
	}


	@SuppressLint("DefaultLocale")
	private boolean checkSearchTerm(String searchTerm, String name, String author) {
		
		boolean accepted = true;

	    if (name != null) {
	        // Matching is a case-insensitive substring test, so the term "sun" matches the name
	        // "Sunset"; the author is checked only when the name does not match.
	        accepted = name.toLowerCase().contains(searchTerm.toLowerCase());
    		if (accepted) {
    			return true;
    		}
	    }
    	
	    if (author != null) 
	    {
		    accepted = author.toLowerCase().contains(searchTerm.toLowerCase());
	    } else {
	    	accepted = false;
	    }
 		return accepted;	    
	}

	@Override
	public List<Image> imagesListSearch(String searchTerm, String locale) {
		 
		ArrayList<Image> result = new ArrayList<Image>();

		String sqlQuerry = requestString();
		Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);
	    
	    if (cursor != null) {
	        while(cursor.moveToNext()) {
	            Image newImage = imageFromCursor(cursor);
	            boolean needAdd = true;
	            if (newImage == null) {
	            	Log.v("ERROR", "Image is null");
	                break;
	            }
	            // With in-app mode on, only images whose upgrade id is completed are kept.
	            if (config.sharedConfig().getInAppFlag()) {
	            	needAdd = UpgradesList.sharedUpgradesList().isCompletedUpgrade(newImage.getInapp());
	            }
	            // Filtering happens only when both searchTerm and locale are given; an image without
	            // an author is matched by its name alone.
	            if (needAdd && searchTerm != null && locale != null) {
			       	String imageName = newImage.getName(locale);
			       	String authorName = (newImage.getAuthor() != null) ? newImage.getAuthor().getName(locale) : null;
		        	needAdd = checkSearchTerm(searchTerm, imageName, authorName);
	            }
			
	            if (needAdd) {
			        result.add(newImage);
	            }
	        }
	        cursor.close();
	    }
		return result;
	}
	
	
	@Override
	public Image imageWithIdentifier(int identifier) {

		// Once images are cached, only the cache is searched, and a miss returns null.
		if (images != null) {
			for (Image image: images) {
				if (image.getIndex() == identifier) {
					return image;
				}
			}	
			return null;
		}
		
		String sqlQuerry = "select * from images where _id="+identifier;
        Cursor cursor = dbConnection.sql().rawQuery(sqlQuerry, null);		

        Image image = null;
        
        if (null != cursor && cursor.moveToFirst()) {
        	image = imageFromCursor(cursor);
        }
        if (cursor != null) {
        	cursor.close();
        }
        
		return image;		
	}

}
