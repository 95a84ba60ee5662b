// Play Billing stand-in: the device's store account in memory; unpaid (offers nothing, owns nothing, cannot pay) unless test code in this package changes it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

class PlayStoreAccount {
    // Package-private on purpose: the app cannot reach it; only a test placed in this package can.
    static boolean paid = false;
    static final List<SkuDetails> offers = new ArrayList<>();
    static final List<Purchase> purchases = new ArrayList<>();
}
