// Play Billing stand-in: a product the store offers, with its price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String freeTrialPeriod;

    SkuDetails(String sku, String type, String price, String freeTrialPeriod) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() {
        return sku;
    }

    /**
     * This stub makes getType() package-private; Play Billing's SkuDetails.getType() is public.
     */
    String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
}
