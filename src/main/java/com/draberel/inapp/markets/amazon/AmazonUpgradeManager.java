/*
 * Amazon Appstore variant of UpgradeManager: purchase either opens the store page of the full app
 * or starts an in-app purchase, and reports the outcome through the base class's
 * purchaseSuccessful and purchaseFailed. resume checks the in-app id again and reports only
 * success.
 */
package com.draberel.inapp.markets.amazon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amazon.device.iap.PurchasingService;
import com.draberel.basegallery.config;
import com.draberel.inapp.UpgradeManager;

/**
 * Amazon Appstore: opens the full version's store page when the config names one, otherwise buys
 * the config's in-app id through the Appstore's purchasing service.
 */
public class AmazonUpgradeManager extends UpgradeManager {

    public AmazonUpgradeManager(Activity activity) {
        super(activity);
    }

    @Override
    public boolean needToRedirectToMarketPage() {
        // A non-empty full-app id in the shared config picks the store page, and purchase decides
        // by this same test.
        return config.sharedConfig().getFullAppId().length() > 0;
    }

    @Override
    public void purchase() {
        if (needToRedirectToMarketPage()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("amzn://apps/android?p=" + config.sharedConfig().getFullAppId())));
        } else {
            PurchasingService.purchase(config.sharedConfig().getInAppId(),
                    new PurchasingService.PurchasingListener() {
                        @Override
                        public void onPurchaseResponse(String sku, boolean successful) {
                            if (successful) {
                                purchaseSuccessful();
                            } else {
                                purchaseFailed();
                            }
                        }
                    });
        }
    }

    @Override
    public void resume() {
        // An id that is not bought reports nothing here, so purchaseFailed comes only from a
        // purchase response.
        if (PurchasingService.isPurchased(config.sharedConfig().getInAppId())) {
            purchaseSuccessful();
        }
    }
}
