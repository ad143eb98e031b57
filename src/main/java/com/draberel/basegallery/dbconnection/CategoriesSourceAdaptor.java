/*
 * Contract for sources that list categories and look one up by id.
 */
package com.draberel.basegallery.dbconnection;

import com.draberel.basegallery.entries.Category;

import java.util.List;

public interface CategoriesSourceAdaptor
{
	List<Category> categoriesList();

	Category categoryForIdentifier(int identifier);
}
