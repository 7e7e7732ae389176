/* Stand-in for Google Play Billing (not rebuilt here): it answers unpaid. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    public PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
