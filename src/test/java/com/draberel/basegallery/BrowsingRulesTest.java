/*
 * Checks browsing logic below the screens: the SQL categories source against images.sqlite, the
 * position arithmetic and click rules of SectionListAdapter and SectionList, and the locale
 * fallbacks of DBHelper and LocalizationManager. Tests read the database directly through
 * DBConnection and build sections with the section helper, so no activity is started.
 */
package com.draberel.basegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.draberel.basegallery.dbconnection.CategoriesSourceAdaptor;
import com.draberel.basegallery.entries.Category;
import com.draberel.common.LocalizationManager;
import com.draberel.common.ui.SectionList.Section;
import com.draberel.common.ui.SectionList.SectionList;
import com.draberel.common.ui.SectionList.SectionListAdapter;
import com.draberel.dbcommon.DBConnection;
import com.draberel.dbcommon.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowsingRulesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] locales = {"ru", "en", "de"};

    /**
     * Section with a fixed item count and no views, which is enough for the position arithmetic
     * and clicks below.
     */
    private static Section section(final int items) {
        return new Section() {
            public int numberOfItems() { return items; }
            public View viewForItem(int index, View convertView) { return null; }
        };
    }

    @Test
    public void categoryQueryDropsEmptyCategoriesAndCachesTheList() {
        DBConnection db = new DBConnection("images.sqlite", context);
        CategoriesSourceAdaptor authors = new com.draberel.basegallery.dbconnection.SQL_CategoriesSource(
                "authors", db, locales, "en", true);
        // An unknown id and id 4 both give null; id 4 is dropped as empty, and the update below
        // relies on that.
        assertNull(authors.categoryForIdentifier(99));
        assertNull(authors.categoryForIdentifier(4));
        assertEquals("Claude Monet", authors.categoryForIdentifier(1).getName("en"));

        List<Category> list = authors.categoriesList();
        List<Integer> ids = new ArrayList<>();
        for (Category c : list) ids.add(c.getIndex());
        // The expected order is 1, 3, 2, not id order.
        assertEquals(List.of(1, 3, 2), ids);

        // Gives category 4 an image after the list was built. The same list object, still three
        // long, and a null for id 4 show that the source keeps its first result instead of
        // querying again.
        db.makeSqlRequest("update images set authors = 4 where _id = 1");
        assertSame(list, authors.categoriesList());
        assertEquals(3, list.size());
        assertNull(authors.categoryForIdentifier(4));
        db.close();
    }

    @Test
    public void sectionListPositionsSkipSeparators() {
        SectionListAdapter adapter = new SectionListAdapter();
        adapter.addSection(section(1));
        adapter.addSection(section(3));
        // Five positions: one item, the separator between the sections, then three items; the
        // separator position maps to section -1.
        assertEquals(5, adapter.getCount());
        assertEquals(0, adapter.getSectionIndexFrom(0));
        assertEquals(-1, adapter.getSectionIndexFrom(1));
        assertEquals(1, adapter.getSectionIndexFrom(4));
        // Section 1 starts at position 2, so its item 2 sits at 2 + 2 = 4, and itemIndex maps
        // position 4 back to item 2.
        assertEquals(4, adapter.getItemIndex(1, 2));
        assertEquals(2, adapter.itemIndex(1, 4));

        SectionList list = new SectionList(context);
        list.addSection(section(1));
        list.addSection(section(3));
        final List<String> selected = new ArrayList<>();
        list.setDelegate((s, row) -> selected.add(s + ":" + row));
        list.setSelectionType(ListView.CHOICE_MODE_SINGLE);
        // Position 1 is the separator and reports nothing. Position 3 is section 1, row 1.
        // Clicking it again while it is selected in single-choice mode reports nothing, and
        // position 0 gives section 0, row 0.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 3, 3);
        list.performItemClick(null, 3, 3);
        list.performItemClick(null, 0, 0);
        assertEquals(List.of("1:1", "0:0"), selected);
    }

    @Test
    public void localizedFieldsFallBackToTheDefaultLocale() {
        assertEquals("name", DBHelper.makeKeyForLocale("name", "ru"));
        // ru maps to the bare key and de to a suffixed one.
        assertEquals("name_de", DBHelper.makeKeyForLocale("name", "de"));

        Map<String, String> name = DBHelper.getLocalizedFieldFromData("name",
                Map.of("name", "Моне", "name_en", "Monet", "name_de", ""), locales, "en");
        // name_de is empty, so de falls back to the en value of the default locale.
        assertEquals(Map.of("ru", "Моне", "en", "Monet", "de", "Monet"), name);
        assertEquals("", DBHelper.getLocalizedFieldFromData("title", Map.of(), locales, "en").get("de"));

        // fr is absent from the map, so the en value is returned; an empty map gives an empty
        // string.
        assertEquals("Monet", LocalizationManager.getLocalizedValue(name, "fr", "en"));
        assertEquals("", LocalizationManager.getLocalizedValue(Map.of(), "fr", "en"));
    }

    @Test
    public void currentLocalizationFollowsPreferenceThenSystemThenDefault() {
        // Locale.setDefault changes the whole JVM, so the old value is restored in finally for
        // later tests.
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("de", LocalizationManager.currentLocalization(context, locales, "en"));
            Locale.setDefault(Locale.JAPAN);
            // A null context and a system locale outside the list leave the default en.
            assertEquals("en", LocalizationManager.currentLocalization(null, locales, "en"));
            // commit writes synchronously, so the next call sees the stored PrefferedLanguage of
            // 1, which is expected to give ru over the system locale.
            context.getSharedPreferences("GalleryEnginePrefs", Context.MODE_PRIVATE).edit()
                    .putInt("PrefferedLanguage", 1).commit();
            assertEquals("ru", LocalizationManager.currentLocalization(context, locales, "en"));
        } finally {
            Locale.setDefault(system);
        }
    }
}
