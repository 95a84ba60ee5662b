// Test-only helper: sets the billing stand-in's store account to paid (products offered, a payment method) and back to unpaid.
package com.android.billingclient.api;

public class PaidStoreAccount {

    public static void SetPaid(String skuMonthly, String priceMonthly, String skuYearly, String priceYearly) {
        Reset();
        PlayStoreAccount.offers.add(new SkuDetails(skuMonthly, BillingClient.SkuType.SUBS, priceMonthly, "P3D"));
        PlayStoreAccount.offers.add(new SkuDetails(skuYearly, BillingClient.SkuType.SUBS, priceYearly, ""));
        PlayStoreAccount.paid = true;
    }

    public static int AcknowledgedPurchases() {
        int n = 0;
        for (Purchase purchase : PlayStoreAccount.purchases) {
            if (purchase.isAcknowledged()) {
                n++;
            }
        }
        return n;
    }

    public static void Reset() {
        PlayStoreAccount.paid = false;
        PlayStoreAccount.offers.clear();
        PlayStoreAccount.purchases.clear();
    }
}
