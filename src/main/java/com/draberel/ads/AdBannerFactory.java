/*
 * Builds the banner for the ads platform named in the shared config. Each case wraps the activity
 * in its subclass, and the default branch leaves the result null.
 */
package com.draberel.ads;

import android.app.Activity;

import com.draberel.basegallery.config;

public class AdBannerFactory {
    public enum AdsPlatform {GOOGLE, ADBUDDIZ};

    static public AdBanner defaultAdBanner(Activity activity) {
        AdBanner adBanner;

        switch (config.sharedConfig().getAdsPaltform()) {

            case GOOGLE:
                adBanner = new GoogleAdBanner(activity);
                break;
            case ADBUDDIZ:
                adBanner = new AdBuddizBanner(activity);
                break;
            default:
                adBanner = null;
        }

        return adBanner;
    }
}
