/*
 * Stand-in for the AdBuddiz SDK's delegate interface (the SDK is not served by any registry
 * reachable here).
 */
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
    void didCacheAd();

    void didShowAd();

    void didFailToShowAd(AdBuddizError error);

    void didClick();

    void didHideAd();
}
