package com.draberel.ads;

import android.app.Activity;
import android.view.View;

import com.draberel.basegallery.config;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdBuddizBanner extends AdBanner {
    /**
     * These are static, so first-show-only and visibility are shared by every banner instance in
     * the process.
     */
    private static boolean isCached = false;
    private static boolean isBannerVisible = false;

    public AdBuddizBanner (Activity activity) {
        super(activity);
    }

    @Override
    public void initAfterAppStart() {
        // Nothing is registered once the upgrade is completed. show() checks again.
        if(AdBuddizBanner.needToShow()) {
            AdBuddiz.setPublisherKey(config.sharedConfig().getAdbuddizAdsId());
            AdBuddiz.cacheAds(activity);

            // The anonymous delegate holds a reference to this banner and its activity.
            AdBuddiz.setDelegate(new AdBuddizDelegate() {
                @Override
                public void didCacheAd() {
                        // Called when an ad is available

                        if(!isCached) {
                            // Show the ad the first time only
                            AdBuddizBanner.this.show();
                        }

                        // This is set after the check, so only the first cached ad is shown
                        // automatically.
                        isCached = true;
                }

                @Override
                public void didShowAd() {
                        // Called when an ad is shown on screen

                        isBannerVisible = true;
                }

                @Override
                public void didFailToShowAd(AdBuddizError adBuddizError) {
                        // Called when an ad was not shown.

                        state = AdBannerState.FAILED;
                        // Failing to show counts as FAILED and is reported through
                        // adBannerDidError.
                        if(delegate != null) {
                            delegate.adBannerDidError();
                        }
                }

                @Override
                public void didClick() {
                        // Called when a user clicks on the ad.
                    }

                @Override
                public void didHideAd() {
                        // Called when an ad is closed
                        isBannerVisible = false;
                    }
                }
            );
        }
    }

    @Override
    public AdBannerType type() {
        return AdBannerType.TOP_SCREEN;
    }

    /**
     * A full-screen ad has no view, so view() is null, sizes are 0, and updateAfterAppUpgrade does
     * nothing here.
     */
    @Override
    public View view(){ return null; }
    @Override
    public int viewWidth(){ return 0; }
    @Override
    public int viewHeight(){ return 0; }

    @Override
    public void show() {
        // Shows a full screen banner
        if(AdBuddizBanner.needToShow() && AdBuddiz.isReadyToShowAd(activity)) {
            // This blocks a second showAd while one is on screen. The flag is cleared in
            // didHideAd.
            if(!isBannerVisible) {
                AdBuddiz.showAd(activity);
            }
        }
    }
    @Override
    public void pause() {} // do nothing
    @Override
    public void resume() {} // do nothing
    @Override
    public void destroy() {
        // Unlike the Google banner, this runs whether or not ads are needed.
        AdBuddiz.onDestroy();
    }
}
