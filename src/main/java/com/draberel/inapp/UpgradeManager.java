/*
 * Base for store-specific purchase flows implemented by subclasses, which report completion
 * through purchaseSuccessful; that records the configured in-app id once in UpgradesList and tells
 * the activity.
 */
package com.draberel.inapp;

import android.app.Activity;
import android.util.Log;

import com.draberel.basegallery.config;

public abstract class UpgradeManager {

    protected Activity activity;

    public UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    public abstract boolean needToRedirectToMarketPage();

    public abstract void purchase();

    public abstract void resume();

    public void purchaseSuccessful() {
        Log.v("IN_APP", "purchaseSuccessful");
        String id = config.sharedConfig().getInAppId();
        // An id already recorded, or any case isCompletedUpgrade treats as complete, skips both
        // saving and the afterUpgrade callback; the activity must implement UpgradeContext or the
        // cast throws ClassCastException.
        if (!UpgradesList.sharedUpgradesList().isCompletedUpgrade(id)) {
            Log.v("IN_APP", "addUpgrade - " + id);
            UpgradesList.sharedUpgradesList().addUpgrade(id);
            UpgradeContext uc = (UpgradeContext) activity;
            uc.afterUpgrade();
        }
    }

    public void purchaseFailed() {
        Log.v("IN_APP", "purchaseFailed");
    }
}
