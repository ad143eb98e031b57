/*
 * Stand-in for Google Play Billing, which no registry reachable here serves. It keeps the ids
 * bought in this process; nothing is bought unless a test calls setPurchased, so every purchase
 * the app asks for answers unpaid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(boolean purchased);
    }

    private static final Set<String> purchases = new HashSet<>();

    public BillingClient(Context context) {
    }

    /** For tests only: records the id as bought. */
    public static void setPurchased(String productId, boolean purchased) {
        if (purchased) {
            purchases.add(productId);
        } else {
            purchases.remove(productId);
        }
    }

    public void launchBillingFlow(Activity activity, String productId, PurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(isPurchased(productId));
    }

    public boolean isPurchased(String productId) {
        return purchases.contains(productId);
    }
}
