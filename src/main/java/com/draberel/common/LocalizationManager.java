/*
 * Chooses which language code to show and looks up text by that code, falling back to a default
 * language.
 */
package com.draberel.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Map;

public class LocalizationManager {

    // MARK: Localization
    public static String getLocalizedValue(Map<String, String> from, String localization, String defaultLocale)
    {
        String result = from.get(localization);
        // An empty string counts as missing: {"de": "", "en": "Tree"} asked for "de" with default
        // "en" gives "Tree", and if both are absent the result is "".
        if (result == null || result.equals(""))
            result = from.get(defaultLocale);
        if (result == null)
            result = "";
        return result;
    }

    public static String currentLocalization(Context context, String[] supportedLocales, String defaultLocale)
    {
        int prefferedLocale = 0;
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences("GalleryEnginePrefs", Activity.MODE_PRIVATE);
            prefferedLocale = preferences.getInt("PrefferedLanguage", 0);
        }
        // A stored 0, or no stored value, follows the device language when it is supported and the
        // default otherwise. A stored N selects supportedLocales[N - 1], so with {"en", "de"} a
        // stored 2 gives "de".
        if (prefferedLocale == 0)
        {
            Locale currentLocale = Locale.getDefault();
            String language = currentLocale.getLanguage();
            for (String loc: supportedLocales) {
                if (loc.equals(language))
                    return language;
            }
            return defaultLocale;
        }
        else
        {
            String language = supportedLocales[prefferedLocale - 1];
            return language;
        }
    }
}
