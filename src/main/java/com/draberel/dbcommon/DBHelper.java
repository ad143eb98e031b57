/*
 * Static helpers for localized columns, where the ru value sits under the bare field name and
 * every other language under field_locale.
 */
package com.draberel.dbcommon;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DBHelper {
	public static String makeKeyForLocale(String key, String locale) {
		String result;
		if (locale.equals("ru")) {
			result = key;
		} else {
			result = key + "_" + locale;
		}
		return result;
	}

	/**
	 * For each suffix, reads field_suffix, falls back to the default suffix's value when that is
	 * missing or empty, then to an empty string. Example: field title, suffixes {ru, en}, default
	 * ru, with title_en empty, maps en to the value of title.
	 */
	public static Map<String, String> getLocalizedFieldFromData(String field, 
			Map<String, String> data, String[] localizedSuffixes, String defaultSuffix) {
		Map<String, String> result = new HashMap<String, String>();
		for (String suffix : localizedSuffixes) {
			String keyLocalized = makeKeyForLocale(field, suffix);
			String localized = data.get(keyLocalized);
			if ((localized == null) || (localized.length() == 0)) {
				keyLocalized = makeKeyForLocale(field, defaultSuffix);
				localized = data.get(keyLocalized);
			}
			if (localized == null)
				localized = "";
			result.put(suffix, localized);
		}
		return result;
	}
	
	/**
	 * Maps every column name of the cursor's current row to its value as a string; the cursor must
	 * already be on a row.
	 */
	public static Map<String, String> dataFromCursor(Cursor cursor) {
		Map<String, String> result = new HashMap<String, String>();
		String[] colNames = cursor.getColumnNames();
		for (int i = 0; i < cursor.getColumnCount(); i ++) {
			result.put(colNames[i], cursor.getString(i));
		}
		return result;
	}
}
