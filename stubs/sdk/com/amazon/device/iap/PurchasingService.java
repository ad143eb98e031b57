/*
 * Stand-in for the Amazon Appstore purchasing SDK, which no registry reachable here serves. It
 * keeps the SKUs bought in this process; nothing is bought unless a test calls setPurchased, so
 * every purchase the app asks for answers unpaid.
 */
package com.amazon.device.iap;

import java.util.HashSet;
import java.util.Set;

public class PurchasingService {

    public interface PurchasingListener {
        void onPurchaseResponse(String sku, boolean successful);
    }

    private static final Set<String> purchases = new HashSet<>();

    /** For tests only: records the SKU as bought. */
    public static void setPurchased(String sku, boolean purchased) {
        if (purchased) {
            purchases.add(sku);
        } else {
            purchases.remove(sku);
        }
    }

    public static void purchase(String sku, PurchasingListener listener) {
        listener.onPurchaseResponse(sku, isPurchased(sku));
    }

    public static boolean isPurchased(String sku) {
        return purchases.contains(sku);
    }
}
