// Play Billing stand-in: a purchase held by the store account.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String sku;
    private final String type;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    boolean acknowledged = false;

    Purchase(String sku, String type, String orderId, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.type = type;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the real class reports the store's state, which may be PENDING.
        return PurchaseState.PURCHASED;
    }

    // A subscription renews until cancelled in the store.
    public boolean isAutoRenewing() {
        // True for every subscription here; the real flag turns false once the user cancels.
        return BillingClient.SkuType.SUBS.equals(type);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
