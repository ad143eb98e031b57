/*
 * Picks the upgrade manager for the market named in configuration, building a new instance tied to
 * the given activity on each call.
 */
package com.draberel.inapp;

import android.app.Activity;

import com.draberel.basegallery.config;
import com.draberel.inapp.markets.amazon.AmazonUpgradeManager;
import com.draberel.inapp.markets.google.GoogleUpgradeManager;

public class UpgradeManagerFactory {

    public enum INAPP_MARKET { GOOGLE, AMAZON }

    public static UpgradeManager defaultUpgradeManager(Activity activity) {
        UpgradeManager m = null;

        switch (config.sharedConfig().getInAppMarket()) {
            case GOOGLE:
                m = new GoogleUpgradeManager(activity);
                break;
            case AMAZON:
                m = new AmazonUpgradeManager(activity);
                break;
        }

        return m;
    }
}
