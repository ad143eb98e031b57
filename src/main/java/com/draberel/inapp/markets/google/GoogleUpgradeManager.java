/*
 * Google Play variant of UpgradeManager: purchase opens the market page of the full app when one
 * is configured. Otherwise it launches a billing flow for the in-app id and reports the result
 * through purchaseSuccessful or purchaseFailed. A BillingClient made in the constructor serves
 * both the purchase and resume's check of whether the id is already bought.
 */
package com.draberel.inapp.markets.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.draberel.basegallery.config;
import com.draberel.inapp.UpgradeManager;

/**
 * Google Play: opens the full version's market page when the config names one, otherwise buys the
 * config's in-app id through Play billing.
 */
public class GoogleUpgradeManager extends UpgradeManager {

    private BillingClient billingClient;

    public GoogleUpgradeManager(Activity activity) {
        super(activity);
        billingClient = new BillingClient(activity);
    }

    @Override
    public boolean needToRedirectToMarketPage() {
        return config.sharedConfig().getFullAppId().length() > 0;
    }

    @Override
    public void purchase() {
        if (needToRedirectToMarketPage()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + config.sharedConfig().getFullAppId())));
        } else {
            // Any outcome the listener reports as not purchased ends in purchaseFailed; no other
            // path exists for other outcomes.
            billingClient.launchBillingFlow(activity, config.sharedConfig().getInAppId(),
                    new BillingClient.PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(boolean purchased) {
                            if (purchased) {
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
        // Reports success only; an id that is not bought leaves the manager silent.
        if (billingClient.isPurchased(config.sharedConfig().getInAppId())) {
            purchaseSuccessful();
        }
    }
}
