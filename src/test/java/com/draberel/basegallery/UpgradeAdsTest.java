/*
 * Robolectric tests for how a free build gates content behind an upgrade and places ads.
 * FreeConfig is installed as the shared app configuration through startFree. Each test then drives
 * DatabaseViewActivity or another screen: it opens the upgrade dialog from the menu, clicks its
 * buttons, and reads back the movements list, the upgrade state in UpgradesList and the banner
 * containers. The BillingClient purchase flag is reset after every test. The static
 * package-visible helpers are reused by UpgradeRulesTest.
 */
package com.draberel.basegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.draberel.ads.AdBannerFactory;
import com.draberel.amazongallery.impressionismhd.AmazonGalleryConfig;
import com.draberel.amazongallery.impressionismhd.MainActivity;
import com.draberel.inapp.UpgradeDialog;
import com.draberel.inapp.UpgradesList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAdsTest extends AppTestBase {
    /**
     * In-app product id used by FreeConfig and by the purchase flags in both test classes.
     */
    static final String UPGRADE = "com.draberel.impressionism.upgrade";

    /** A free build with in-app pictures, as the tests' own config. */
    static class FreeConfig extends AmazonGalleryConfig {
        /**
         * Empty by default, which gives the in-app purchase button. A test sets a package id here
         * to switch the upgrade button to opening a market page.
         */
        String fullAppId = "";
        /**
         * Ads platform; one test switches it to ADBUDDIZ to get a full-screen ad.
         */
        AdBannerFactory.AdsPlatform platform = AdBannerFactory.AdsPlatform.GOOGLE;

        public boolean getFreeFlag() { return true; }
        public boolean getInAppFlag() { return true; }
        public String getInAppId() { return UPGRADE; }
        public String getFullAppId() { return fullAppId; }
        public AdBannerFactory.AdsPlatform getAdsPaltform() { return platform; }
        /**
         * The prompt test expects this value of 2 to bring up the upgrade dialog on the third
         * start, after a back press was flagged, and not on the first two.
         */
        public int getUpgradeMessageShowTime() { return 2; }
        /**
         * Description page address with one placeholder. The description test serves a page named
         * en.html under the /inapp/ path for it.
         */
        public String getInAppDescriptionUrl() { return "http://gallery.example/inapp/%s.html"; }
    }

    @After
    public void unbuy() {
        BillingClient.setPurchased(UPGRADE, false);
    }

    /**
     * Installs the given config as the shared one before building the activity, so the activity
     * sees the free flags from its first create.
     */
    static DatabaseViewActivity startFree(FreeConfig free) {
        config.setSharedConfig(free);
        return Robolectric.buildActivity(DatabaseViewActivity.class).setup().get();
    }

    /**
     * Checks the second option of the category type selector to list movements and reads the row
     * names. It then checks the first option again. Only the names from index 2 on are returned.
     */
    static List<String> movements(DatabaseViewActivity activity) {
        RadioGroup types = activity.findViewById(R.id.categories_type_selector);
        ((RadioButton) types.getChildAt(1)).setChecked(true);
        List<String> names = BrowsingTest.rowNames(activity.findViewById(R.id.categories_sectionsList));
        ((RadioButton) types.getChildAt(0)).setChecked(true);
        return names.subList(2, names.size());
    }

    static UpgradeDialog openUpgrade(DatabaseViewActivity activity) {
        // Clicking the in-app menu item shows an UpgradeDialog; the cast fails if some other
        // dialog was shown last.
        shadowOf(activity).clickMenuItem(R.id.inapp_menu_item);
        return (UpgradeDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a dialog button and idles the main looper, so work the click posted has run before
     * the assertions.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inAppUpgradeAnswersUnpaidUntilBoughtThenUnlocks() {
        DatabaseViewActivity activity = startFree(new FreeConfig());
        // The same Menu object is checked again after the purchase. findItem still finds hidden
        // items, so the null check there proves the item was removed from the menu.
        Menu menu = menu(activity);
        assertNotNull(menu.findItem(R.id.inapp_menu_item));
        assertEquals(List.of("Plein air", "Impressionism"), movements(activity));

        UpgradeDialog dialog = openUpgrade(activity);
        assertEquals("Buy", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Buying while the stub reports no purchase leaves the upgrade incomplete and the movement
        // list unchanged.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(UpgradesList.sharedUpgradesList().isCompletedUpgrade(UPGRADE));
        assertEquals(List.of("Plein air", "Impressionism"), movements(activity));

        // Once the stub reports the product as bought, the same button completes the upgrade. The
        // menu item is gone, the first banner child turns invisible, the list's bottom padding
        // drops to 0, and a third movement appears.
        BillingClient.setPurchased(UPGRADE, true);
        click(openUpgrade(activity), AlertDialog.BUTTON_POSITIVE);
        assertTrue(UpgradesList.sharedUpgradesList().isCompletedUpgrade(UPGRADE));
        assertNull(menu.findItem(R.id.inapp_menu_item));
        ViewGroup banner = activity.findViewById(R.id.categorieslist_adBanner);
        assertEquals(View.INVISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(0, activity.findViewById(R.id.categories_sectionsList).getPaddingBottom());
        assertEquals(List.of("Plein air", "Impressionism", "Ballet"), movements(activity));
    }

    @Test
    public void marketUpgradeOpensTheMarketPage() {
        FreeConfig free = new FreeConfig();
        // A non-empty full app id makes the dialog's positive button offer the market instead of a
        // purchase.
        free.fullAppId = "com.draberel.impressionism.full";
        DatabaseViewActivity activity = startFree(free);
        UpgradeDialog dialog = openUpgrade(activity);
        assertEquals("Go to the market", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the full app id in a market details address.
        assertEquals("market://details?id=com.draberel.impressionism.full", market.getDataString());
    }

    @Test
    public void promptShowsEveryNthFreshStartButNotAfterBack() {
        startFree(new FreeConfig());
        assertNull(ShadowDialog.getLatestDialog());
        // Marks that the app was entered after a back press from another screen; the start right
        // after this still shows no prompt.
        config.setNoneMainActivityBackPressed(true);
        startFree(new FreeConfig());
        assertNull(ShadowDialog.getLatestDialog());
        startFree(new FreeConfig());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof UpgradeDialog && prompt.isShowing());
    }

    @Test
    public void freeBuildPlacesBannersAndPadsLists() {
        DatabaseViewActivity main = startFree(new FreeConfig());
        ListView categories = main.findViewById(R.id.categories_sectionsList);
        // Each free screen gets one ad view in its banner container, and its scrolling list has a
        // bottom padding of 50.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.categorieslist_adBanner)).getChildCount());
        assertEquals(50, categories.getPaddingBottom());

        // The preview screen needs a category type and an index. runTasks is called before the
        // checks, as in the search helper.
        Intent intent = new Intent(main, CategoryImagesPreviewActivity.class)
                .putExtra("CATEGORY_TYPE", "authors").putExtra("CATEGORY_INDEX", 1);
        CategoryImagesPreviewActivity preview = Robolectric.buildActivity(CategoryImagesPreviewActivity.class, intent).setup().get();
        runTasks();
        assertEquals(1, ((ViewGroup) preview.findViewById(R.id.categoriespreview_adBanner)).getChildCount());
        assertEquals(50, preview.findViewById(R.id.thumb_preview).getPaddingBottom());

        // The extra key "query" is the value of SearchManager.QUERY, so this is a normal search
        // start.
        intent = new Intent(Intent.ACTION_SEARCH).setClass(main, SearchActivity.class).putExtra("query", "monet");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.search_adBanner)).getChildCount());
        assertEquals(50, search.findViewById(R.id.search_list).getPaddingBottom());

        // The viewer is opened with a one-image list, and only its banner is checked.
        intent = new Intent(main, ImagesViewActivity.class).putExtra("IMAGES_LIST", new int[] {1});
        ImagesViewActivity viewer = Robolectric.buildActivity(ImagesViewActivity.class, intent).setup().get();
        assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.imagesview_adBanner)).getChildCount());
    }

    @Test
    public void adBuddizShowsItsFullScreenAdFromTheMainScreen() {
        FreeConfig free = new FreeConfig();
        // With the ADBUDDIZ platform, the main screen shows a full-screen dialog once the main
        // looper is idled. The first child of its content view is a TextView that reads Ad.
        free.platform = AdBannerFactory.AdsPlatform.ADBUDDIZ;
        startFree(free);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ViewGroup content = ad.findViewById(android.R.id.content);
        assertEquals("Ad", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void paidBuildHasNoUpgradeNoPromptNoBanner() {
        MainActivity main = null;
        // No FreeConfig is installed, so MainActivity runs with the config the test base provides.
        // Five starts pass the prompt interval the free config uses, yet no dialog, in-app item or
        // banner child appears.
        for (int i = 0; i < 5; i++) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(menu(main).findItem(R.id.inapp_menu_item));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.categorieslist_adBanner)).getChildCount());
    }
}
