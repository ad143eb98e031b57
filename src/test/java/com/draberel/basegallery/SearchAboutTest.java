/*
 * Robolectric tests for the gallery's search and about features. They drive MainActivity and
 * SearchActivity through menu clicks and ACTION_SEARCH intents, then check the manifest wiring,
 * the result titles and list rows, the intent that opens the viewer, and the about dialog's
 * version text and buttons. Search matching is also checked below the UI, by querying the images
 * source directly against the bundled images.sqlite database. Each activity is built with setup(),
 * so it has passed through create, start and resume before any assertion runs.
 */
package com.draberel.basegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.draberel.amazongallery.impressionismhd.MainActivity;
import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.entries.Image;
import com.draberel.dbcommon.DBConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchAboutTest extends AppTestBase {
    /**
     * Application context from Robolectric's runtime, used to build intents, open the database and
     * reach the package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts SearchActivity the way the system delivers a search, with the query in the
     * SearchManager.QUERY extra. It then calls runTasks so that work queued by the activity has
     * run before the caller reads its title or list.
     */
    private SearchActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(context, SearchActivity.class)
                .putExtra(SearchManager.QUERY, query);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        runTasks();
        return activity;
    }

    @Test
    public void searchMenuStartsTheAppsSearchActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only if the item was found and handled, so this asserts that
        // the search item exists in MainActivity's menu.
        assertTrue(shadowOf(main).clickMenuItem(R.id.search_menu_item));
        PackageManager pm = context.getPackageManager();
        // The search menu reaches the app's searchable activity through the default_searchable
        // meta-data on MainActivity, so the test reads that entry from the manifest instead of
        // following a started intent.
        String searchable = pm.getActivityInfo(new ComponentName(context, MainActivity.class),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        assertEquals(SearchActivity.class.getName(), searchable);
        // Restricting the intent to this package checks that the first activity registered for
        // ACTION_SEARCH is the same one the meta-data names.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName());
        assertEquals(searchable, pm.queryIntentActivities(intent, 0).get(0).activityInfo.name);
    }

    @Test
    public void searchListsMatchesAndOpensTheViewer() {
        SearchActivity activity = search("DEGAS");
        // The title reports the match count, here two rows for this query.
        assertEquals("2 found", activity.getActionBar().getTitle().toString());
        ListView list = activity.findViewById(R.id.search_list);
        // Row 1 is the second match; building its view through the adapter checks the name text
        // shown in the list.
        assertEquals("The Dance Class", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.image_name)).getText().toString());
        // Clicking position 1 should start ImagesViewActivity with IMAGE_INDEX set to that same
        // position.
        list.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagesViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("IMAGE_INDEX", -1));

        // A query with no matches changes the title to a fixed text instead of a count.
        assertEquals("Not found", search("Cezanne").getActionBar().getTitle().toString());
    }

    /**
     * Returns the ids of images found for term in English, in the order the source gives them.
     * Each call first sets the authors column of image 2 to 99 in the opened database, so the
     * expected ids below are computed with that row changed. The connection is closed before
     * returning.
     */
    private List<Integer> found(String term) {
        DBConnection db = new DBConnection("images.sqlite", context);
        db.makeSqlRequest("update images set authors = 99 where _id = 2");
        // The locale array is passed straight through, and the first argument is left null.
        ImagesSourceAdaptor source = SourcesManager.imagesSource(null, db, new String[] {"ru", "en"});
        List<Integer> ids = new ArrayList<>();
        for (Image image : source.imagesListSearch(term, "en")) {
            ids.add(image.getIndex());
        }
        db.close();
        return ids;
    }

    @Test
    public void searchMatchesNameOrAuthorIgnoringCase() {
        // Terms match whatever their case, as the lower-case and upper-case inputs show. The last
        // case shows that a term joining two words finds nothing here.
        assertEquals(List.of(1), found("sunrise"));
        assertEquals(List.of(3, 4), found("renoir"));
        assertEquals(List.of(2), found("LILIES"));
        assertEquals(List.of(), found("monet lilies"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsite() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the info menu item shows the about dialog, which is read back as the latest
        // dialog Robolectric recorded.
        shadowOf(main).clickMenuItem(R.id.info_menu_item);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView version = shadowOf(about).getView().findViewById(R.id.textViewVersion);
        assertEquals("Version 1.0", version.getText().toString());
        about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The looper is idled after the click, so anything the button posted has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme of the site address is checked, not the full address.
        assertEquals("http", browser.getData().getScheme());
        assertEquals("Close", about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
