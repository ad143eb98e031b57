/*
 * Robolectric tests for the rules behind the upgrade. They cover when UpgradesList counts an id as
 * done, which pictures and categories stay hidden until it is, how a purchase held in either store
 * is picked up, and where the upgrade dialog's description text comes from. Tests switch the
 * shared config between FreeConfig variants from UpgradeAdsTest and reuse its startFree,
 * openUpgrade and click helpers. The purchase stubs for both billing libraries are reset after
 * each test.
 */
package com.draberel.basegallery;

import static com.draberel.basegallery.UpgradeAdsTest.UPGRADE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.draberel.basegallery.dbconnection.ImagesSourceAdaptor;
import com.draberel.basegallery.entries.Category;
import com.draberel.basegallery.entries.Image;
import com.draberel.dbcommon.DBConnection;
import com.draberel.inapp.UpgradeDialog;
import com.draberel.inapp.UpgradeManagerFactory;
import com.draberel.inapp.UpgradesList;
import com.draberel.stubs.GalleryServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest extends AppTestBase {
    /**
     * Application context from Robolectric's runtime, used to init UpgradesList, open the database
     * and delete the stored upgrades file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void unbuy() {
        BillingClient.setPurchased(UPGRADE, false);
        PurchasingService.setPurchased(UPGRADE, false);
    }

    @Test
    public void upgradesListCountsIdsDoneUnlessFreeAndInApp() {
        UpgradesList upgrades = UpgradesList.sharedUpgradesList();
        // Under the config the test base installs, the id counts as done before anything is added.
        // A free config with the in-app flag off gives the same answer.
        upgrades.init(context);
        assertTrue(upgrades.isCompletedUpgrade(UPGRADE));
        config.setSharedConfig(new UpgradeAdsTest.FreeConfig() {
            public boolean getInAppFlag() { return false; }
        });
        assertTrue(upgrades.isCompletedUpgrade(UPGRADE));

        // Only a config that is both free and in-app makes the id depend on the stored list. Empty
        // and null ids still count as done.
        config.setSharedConfig(new UpgradeAdsTest.FreeConfig());
        assertTrue(upgrades.isCompletedUpgrade(""));
        assertTrue(upgrades.isCompletedUpgrade(null));
        assertFalse(upgrades.isCompletedUpgrade(UPGRADE));
        upgrades.addUpgrade(UPGRADE);
        // Calling init again after addUpgrade still reports the id as done.
        upgrades.init(context);
        assertTrue(upgrades.isCompletedUpgrade(UPGRADE));
    }

    @Test
    public void inAppPicturesAndTheirCategoriesWaitForTheUpgrade() {
        config.setSharedConfig(new UpgradeAdsTest.FreeConfig());
        UpgradesList.sharedUpgradesList().init(context);
        DBConnection db = new DBConnection("images.sqlite", context);
        String[] locales = {"ru", "en"};
        // Without the upgrade, movement category 3 and image 5 are left out. After the purchase
        // they are appended at the end, and the other ids keep their order.
        assertEquals(List.of(2, 1), categoryIds(SourcesManager.categoriesSource("movements", db, locales, false)));
        assertEquals(List.of(1, 6, 3, 4, 2), imageIds(SourcesManager.imagesSource(null, db, locales)));

        // Adding the id to the shared list is enough: the same db connection then returns the
        // extra category and image.
        UpgradesList.sharedUpgradesList().addUpgrade(UPGRADE);
        assertEquals(List.of(2, 1, 3), categoryIds(SourcesManager.categoriesSource("movements", db, locales, false)));
        assertEquals(List.of(1, 6, 3, 4, 2, 5), imageIds(SourcesManager.imagesSource(null, db, locales)));
        db.close();
    }

    /**
     * Collects category ids in the order the source returns them, so the assertions also check
     * ordering.
     */
    private static List<Integer> categoryIds(com.draberel.basegallery.dbconnection.CategoriesSourceAdaptor source) {
        List<Integer> ids = new ArrayList<>();
        for (Category category : source.categoriesList()) ids.add(category.getIndex());
        return ids;
    }

    private static List<Integer> imageIds(ImagesSourceAdaptor source) {
        List<Integer> ids = new ArrayList<>();
        for (Image image : source.imagesList()) ids.add(image.getIndex());
        return ids;
    }

    @Test
    public void purchaseHeldByEitherMarketIsRestoredOnResume() {
        // With the BillingClient stub already bought, starting the free activity marks the upgrade
        // done and drops the menu item without any dialog click.
        BillingClient.setPurchased(UPGRADE, true);
        DatabaseViewActivity google = UpgradeAdsTest.startFree(new UpgradeAdsTest.FreeConfig());
        assertTrue(UpgradesList.sharedUpgradesList().isCompletedUpgrade(UPGRADE));
        assertNull(menu(google).findItem(R.id.inapp_menu_item));
        // Deleting the stored upgrades file lets the next part start without the earlier purchase,
        // as the false assertion after the click confirms.
        context.deleteFile("upgrades_list");

        // The same free config, but with the in-app market switched to AMAZON.
        UpgradeAdsTest.FreeConfig amazon = new UpgradeAdsTest.FreeConfig() {
            public UpgradeManagerFactory.INAPP_MARKET getInAppMarket() { return UpgradeManagerFactory.INAPP_MARKET.AMAZON; }
        };
        DatabaseViewActivity activity = UpgradeAdsTest.startFree(amazon);
        UpgradeAdsTest.click(UpgradeAdsTest.openUpgrade(activity), AlertDialog.BUTTON_POSITIVE);
        assertFalse(UpgradesList.sharedUpgradesList().isCompletedUpgrade(UPGRADE));
        PurchasingService.setPurchased(UPGRADE, true);
        // The PurchasingService purchase set above is picked up through onResume, which completes
        // the upgrade.
        activity.onResume();
        assertTrue(UpgradesList.sharedUpgradesList().isCompletedUpgrade(UPGRADE));

        // With a full app id under the Amazon market, the upgrade button opens an amzn address
        // built from that id instead of a market details one.
        amazon.fullAppId = "com.draberel.impressionism.full";
        activity = UpgradeAdsTest.startFree(amazon);
        UpgradeAdsTest.click(UpgradeAdsTest.openUpgrade(activity), AlertDialog.BUTTON_POSITIVE);
        assertEquals("amzn://apps/android?p=com.draberel.impressionism.full",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Shows a fresh UpgradeDialog, runs pending tasks, and returns the HTML last loaded into its
     * description WebView.
     */
    private String description(DatabaseViewActivity activity) {
        UpgradeDialog dialog = new UpgradeDialog(activity);
        dialog.show();
        runTasks();
        WebView web = dialog.findViewById(R.id.inappDescriptionWebView);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void upgradeDescriptionComesFromTheUrlThenTheCacheThenTheDefault() throws Exception {
        DatabaseViewActivity activity = UpgradeAdsTest.startFree(new UpgradeAdsTest.FreeConfig());
        // With no server running, the description falls back to the built-in default text.
        assertEquals("The upgrade unlocks every picture and removes the ads.", description(activity));

        // A temporary directory holding en.html is served under /inapp/, and the dialog then shows
        // that page's content.
        File pages = Files.createTempDirectory("inapp").toFile();
        Files.write(new File(pages, "en.html").toPath(), "<p>Every picture</p>".getBytes());
        server = new GalleryServer(pages, pages, "/inapp/");
        server.start();
        assertEquals("<p>Every picture</p>", description(activity));

        // After the server stops, the same page text still comes back, which matches the cache
        // step named in the test.
        stopServer();
        assertEquals("<p>Every picture</p>", description(activity));
    }
}
