// Play Billing stand-in: a billing client talking to the in-memory store account (PlayStoreAccount), which answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases = false;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("BillingClient needs a context, a listener and enablePendingPurchases()");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // Answers on the main thread, as the store service does.
    public void startConnection(final BillingClientStateListener stateListener) {
        // Connects at once and always reports OK, whereas the library binds to the Play Store
        // service and can report failure; this stub never calls onBillingServiceDisconnected.
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected"), null);
        }
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : PlayStoreAccount.purchases) {
            if (purchase.getType().equals(skuType)) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails offer : PlayStoreAccount.offers) {
            if (offer.getType().equals(params.getSkuType()) && params.getSkusList().contains(offer.getSku())) {
                found.add(offer);
            }
        }
        final BillingResult result = connected
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, connected ? found : null);
            }
        });
    }

    // The purchase completes only when the store account can pay; the outcome reaches the PurchasesUpdatedListener.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "not connected");
        }
        final SkuDetails sku = params.getSkuDetails();
        if (sku == null || !PlayStoreAccount.offers.contains(sku)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "product not offered");
        }
        if (!PlayStoreAccount.paid) {
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no payment method on this account");
        }
        // No purchase screen is shown and the activity argument goes unused: the purchase is
        // recorded and reported at once, whereas the library opens the Play purchase flow for the
        // user.
        final List<Purchase> bought = new ArrayList<>();
        long now = System.currentTimeMillis();
        int number = PlayStoreAccount.purchases.size() + 1;
        Purchase purchase = new Purchase(sku.getSku(), sku.getType(), "GPA.order." + number, "token-" + number + "-" + now, now);
        PlayStoreAccount.purchases.add(purchase);
        bought.add(purchase);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        // The connection is never checked here, unlike the library, which answers with an error
        // when the client is not ready.
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        for (Purchase purchase : PlayStoreAccount.purchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }
}
