/*
 * Stand-in for the AdBuddiz SDK's error type (the SDK is not served by any registry reachable
 * here).
 */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
    NO_MORE_AVAILABLE_ADS
}
