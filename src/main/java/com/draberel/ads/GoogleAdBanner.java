/*
 * Wraps a Google Mobile Ads AdView as a banner placed inside the host layout. The view, its size
 * and its listener are set up only in the constructor, and only while ads are needed. show issues
 * a load, and the listener then toggles visibility and state and notifies the delegate. The host
 * is expected to add view() to its layout and to forward pause, resume and destroy.
 */
package com.draberel.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draberel.basegallery.config;

public class GoogleAdBanner extends AdBanner {
    private AdView adView = null;
    public GoogleAdBanner (Activity activity) {
        super(activity);

        // When the upgrade is already completed, adView stays null, so view() returns null and
        // updateAfterAppUpgrade has nothing to hide.
        if(AdBanner.needToShow()) {
            adView = new AdView(activity);
            adView.setAdUnitId(config.sharedConfig().getGoogleAdsId());

            // Tablets get the wider full banner (468x60 dp) and phones get the standard banner
            // (320x50 dp).
            if(isTablet()) {
                adView.setAdSize(AdSize.FULL_BANNER);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load hides the view but leaves it in place, so a later show() can
                    // retry and make it visible again on success.
                    state = AdBannerState.FAILED;
                    adView.setVisibility(View.INVISIBLE);
                    if (delegate != null) {
                        delegate.adBannerDidError();
                    }
                }

                @Override
                public void onAdLoaded() {
                    state = AdBannerState.LOADED;
                    adView.setVisibility(View.VISIBLE);
                    if (delegate != null) {
                        delegate.adBannerDidLoad();
                    }
                }

            });
        }
    }

    @Override
    public void initAfterAppStart() {
        // do nothing
    }

    @Override
    public AdBannerType type() {
        // Marks the banner as one the host must embed through view(), not one that draws over the
        // screen itself.
        return AdBannerType.BUILT_IN_VIEW;
    }

    @Override
    public View view(){ return adView; }
    @Override
    public int viewWidth(){ return adView.getAdSize().getWidthInPixels(activity); }
    @Override
    public int viewHeight(){ return adView.getAdSize().getHeightInPixels(activity); }

    @Override
    public void show() {
        // These needToShow checks keep show/pause/resume from touching a null adView.
        if (GoogleAdBanner.needToShow()) {
            // Each call builds a fresh request, so calling show() again triggers a new load.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    @Override
    public void pause() {
        if (GoogleAdBanner.needToShow()) {
            adView.pause();
        }
    }
    @Override
    public void resume() {
        if (GoogleAdBanner.needToShow()) {
            adView.resume();
        }
    }
    @Override
    public void destroy() {
        // An upgrade after construction turns needToShow off, yet the view must still be released.
        if (adView != null) {
            adView.destroy();
        }
    }
}
