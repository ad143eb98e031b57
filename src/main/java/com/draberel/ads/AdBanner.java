/*
 * Defines the common contract for ad banners: subclasses supply the view, its size, lifecycle
 * calls and a placement type, while the base class keeps the owning activity, a load state that
 * starts at NOT_LOADED and an optional listener. Subclasses update the state and call the listener
 * when an ad loads or fails. The static needToShow check ties ads to whether the configured in-app
 * upgrade is still not completed.
 */
package com.draberel.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.draberel.basegallery.config;
import com.draberel.inapp.UpgradesList;

public abstract class AdBanner {
    public enum AdBannerState {NOT_LOADED, LOADED, FAILED}
    public enum AdBannerType {BUILT_IN_VIEW, TOP_SCREEN}

    /**
     * Set only when the activity itself implements the listener interface; otherwise it stays
     * null, so every callback site must null-check it.
     */
    protected AdBannerDelegate delegate;
    protected Activity activity;
    protected AdBannerState state = AdBannerState.NOT_LOADED;

    public AdBanner(Activity activity) {
        this.activity = activity;
        if(AdBannerDelegate.class.isAssignableFrom(activity.getClass())) {
            delegate = (AdBannerDelegate)(activity);
        } else {
            delegate = null;
        }
    }

    /**
     * True while the upgrade named by the config's in-app id is not completed.
     */
    public static boolean needToShow() {
        return !UpgradesList.sharedUpgradesList().isCompletedUpgrade(config.sharedConfig().getInAppId());
    }

    public boolean isTablet(){
        // Masks out the size bits of screenLayout, so both large and xlarge screens count as
        // tablets, while small and normal do not.
        return (activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public AdBannerState getState() { return state; }

    /**
     * Only banners that own a view react. Once the upgrade is completed, the view is hidden and
     * the banner reports FAILED through the error callback.
     */
    public void updateAfterAppUpgrade() {
        View view = view();
        if(view != null) {
            if(!needToShow()) {
                view.setVisibility(View.INVISIBLE);
                state = AdBannerState.FAILED;
                if(delegate != null) {
                    delegate.adBannerDidError();
                }
            }
        }
    }

    abstract public void initAfterAppStart();
    abstract public AdBannerType type();
    abstract public View view();
    abstract public int viewWidth();
    abstract public int viewHeight();

    abstract public void show();
    abstract public void pause();
    abstract public void resume();
    abstract public void destroy();

    public interface AdBannerDelegate {
        public void adBannerDidLoad();
        public void adBannerDidError();
    }
}
