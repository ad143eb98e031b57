/*
 * Declares read access to images by one identifier, several identifiers, all at once, or by search
 * term and locale.
 */
package com.draberel.basegallery.dbconnection;

import com.draberel.basegallery.entries.Image;

import java.util.List;

public interface ImagesSourceAdaptor
{
	/**
	 * Identifiers are decimal strings, parsed to ints before lookup.
	 */
	List<Image> imageListWithIdentifiers(List<String> index_list);

	/**
	 * Takes the identifiers as ints rather than decimal strings.
	 */
	List<Image>  imageListWithIdentifiers(int[] index_list);

	Image imageWithIdentifier(int identifiers);

	List<Image>  imagesList();

	List<Image>  imagesListSearch(String search_term, String current_locale);
}
