package com.draberel.amazongallery.dbconnection;

import com.draberel.amazongallery.entries.Category;

import java.util.List;

/**
 * Read access to categories; a lookup can return null.
 */
public interface CategoriesSourceAdaptor
{
	List<Category> categoriesList();

	Category categoryForIdentifier(int identifier);
}
