/*
 * Holds the app-wide premium state in static fields and decides it from either a locally stored
 * trial window or the subscriptions reported by the Google Play BillingClient. CheckIsUserPremium
 * tries the trial check first and connects to billing only when no trial is running. Each outcome
 * goes through SetUserPremium, which updates the static flags and saves the user. The gating
 * methods IsAutorizedTutorial and IsAutorizedAdhan only read CONSTANTS_IS_USERPREMIUM, so their
 * answers reflect whatever check last finished. Before any check finishes, the default of false
 * applies. Because the billing part runs in an asynchronous callback, the flags can change some
 * time after CheckIsUserPremium has returned.
 */
package com.valretec.BillingGoogleTools;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AsBilling {


//***********************************************************************************************

    //PREMIUM

    public static String BILLING_GOOGLE_CURRENT_PLAN = "";
    /**
     * Product IDs that are matched against purchase.getSku() and also stored as the plan code when
     * a subscription is found.
     */
    final static public String BILLING_GOOGLE_SKU_MONTHLY = "subscription_monthly";
    final static public String BILLING_GOOGLE_SKU_YEARLY = "subscription_annual";
    final static public String BILLING_GOOGLE_base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static int MAX_NOTIFICATION_HISTORY = 30;
    public static int DAY_TRIAL = 3;

    /*CHECK IF USER IS PREMIUM - CONSTANT */
    public static boolean CONSTANTS_IS_USERPREMIUM = false;
    /**
     * Read by screens such as FrgDaySpecialMuslim before they load any ads; SetUserPremium always
     * sets it to the opposite of CONSTANTS_IS_USERPREMIUM.
     */
    public static boolean CONSTANTS_SHOW_ADS = true;
    public static int CONSTANTS_LIMIT_DOWNLOAD = 5;


    // SET USER PREMIUM
    public static void SetUserPremium(AsUser User, boolean PremiumActive, String PlanCode){

        // Premium on sets the flags and stores PlanCode as the current plan; premium off clears
        // both flags' premium state and empties the current plan, and every caller that turns
        // premium off passes "" as the plan.
        if (PremiumActive){
            CONSTANTS_IS_USERPREMIUM = true;
            CONSTANTS_SHOW_ADS = false;
            BILLING_GOOGLE_CURRENT_PLAN = PlanCode;
        }else{
            CONSTANTS_IS_USERPREMIUM = false;
            CONSTANTS_SHOW_ADS = true;
            BILLING_GOOGLE_CURRENT_PLAN = "";
        }
        // The user record is saved with the same flag and plan code, so the stored state matches
        // the static fields after each call.
        User.setPremiumActive(CONSTANTS_IS_USERPREMIUM);
        User.setPremiumType(PlanCode);
        User.Save();

    }

    /**
     * Returns true only when both the stored trial start and the trial day count are positive and
     * the current time is still inside the window; an expired or missing trial changes nothing and
     * returns false.
     */
    public static boolean CheckIfTrialPremium(AsUser User){

        if (User.getTrialDt()>0
                && User.getTrialNum()>0){

            long StartDt = User.getTrialDt();
            int NumDay = User.getTrialNum();

            // The window length is in seconds, computed with int arithmetic before being widened;
            // for example, 3 days gives 3*24*60*60 = 259200 seconds.
            double TotalSumTrial = NumDay*24*60*60;
            // The stored trial start is treated as milliseconds since the epoch, which is what the
            // Date(long) constructor expects.
            Date StartDate = new Date(StartDt);
            // end of the trial period
            Date Sdate = AsLibGlobal.getDateAdd(StartDate, "sec", (int)TotalSumTrial);

            double Difference = AsLibGlobal.getDifferenceSegonsByDates(new Date(), Sdate);
            AsLibGlobal.Log("CheckIfTrialPremium - start:"+StartDate + "  target:"+Difference);

            // A positive difference between now and the trial end is taken to mean the trial is
            // still running, so the user is marked premium under the plan code "TRIAL-PREMIUM".
            if (Difference>0){
                SetUserPremium(User, true, "TRIAL-PREMIUM");
                return true;
            }

        }

        return false;
    }

    //******************************************************
    //*************BILLING PREMIUM **************************
    //******************************************************
    //region //*************BILLING PREMIUM **************************


    /*** CHECK USER PREMIUM BY PREMIUM */
    public static void CheckIsUserPremium(Context activity){
        final AsUser User = new AsUser(activity);
        // Billing is queried only when no trial is active; an active trial has already set the
        // premium flags through CheckIfTrialPremium.
        if (!CheckIfTrialPremium(User)){
            // The builder is given a listener, but it only logs; this check reads existing
            // purchases and does not react to new ones.
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    AsLibGlobal.Log("CheckIsUserPremium- CHECK onPurchasesUpdated");
                }
            };

            BillingClient.Builder builder = BillingClient.newBuilder(activity);
            builder.setListener(purchasesUpdatedListener);
            final BillingClient billingClient = builder.enablePendingPurchases().build();

            // startConnection returns at once, and all the checks below run later in the setup
            // callback. If setup fails or the service disconnects, the flags keep their previous
            // values.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(BILLING_GOOGLE_SKU_MONTHLY);
                        skuList.add(BILLING_GOOGLE_SKU_YEARLY);
                        SkuDetailsParams.newBuilder()
                                .setSkusList(skuList)
                                .setType(BillingClient.SkuType.SUBS);

                        // Fetches the subscription purchases the billing client currently knows
                        // about.
                        Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        AsLibGlobal.Log("subscriptionResult:" + subscriptionResult.getResponseCode());
                        if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The stored premium flag is cleared and saved first, so that only an
                            // auto-renewing monthly or yearly purchase found in the loop turns it
                            // back on; if several match, the last one in the list sets the plan.
                            User.setPremiumActive(false);
                            User.Save();
                            if (subscriptionResult.getPurchasesList() != null && subscriptionResult.getPurchasesList().size()>0) {
                                AsLibGlobal.Log("CheckIsUserPremium getPurchasesList()" + subscriptionResult.getPurchasesList().size());
                                for (Purchase purchase : subscriptionResult.getPurchasesList()) {
                                    if (purchase.getSku().equals(BILLING_GOOGLE_SKU_MONTHLY)
                                            && purchase.isAutoRenewing()) {
                                        SetUserPremium(User, true, BILLING_GOOGLE_SKU_MONTHLY);
                                    } else if (purchase.getSku().equals(BILLING_GOOGLE_SKU_YEARLY) && purchase.isAutoRenewing()) {
                                        SetUserPremium(User, true, BILLING_GOOGLE_SKU_YEARLY);
                                    }

                                    // Every unacknowledged purchase in the list is acknowledged,
                                    // whatever its SKU. Both the response and any exception are
                                    // ignored, so a failed acknowledgement is simply retried on
                                    // the next check.
                                    if (!purchase.isAcknowledged()) {
                                        try {
                                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                    AcknowledgePurchaseParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken())
                                                            .build();
                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                                }
                                            });
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            } else {
                                // An empty or null purchase list, or a failed query in the else
                                // branch below, turns premium off.
                                AsLibGlobal.Log("ASCLT - NO LST PURCHASES");
                                SetUserPremium(User, false, "");
                            }
                        } else {
                            AsLibGlobal.Log("ASCLT - BillingClient.BillingResponseCode.KO" + subscriptionResult.getResponseCode());
                            SetUserPremium(User, false, "");
                        }

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }


    }
    //endregion

    //******************************************************
    //*************TUTORIAL IS AUTHORIZED *************************
    //******************************************************
    //region //*************TUTORIAL IS AUTHORIZED **************************

    public static boolean IsAutorizedTutorial (String Type, Tutorial Tutorial, int position){

        // Premium users pass every check; the type string and tutorial are not even looked at.
        if (CONSTANTS_IS_USERPREMIUM){
            return true;
        }else{

            // For "SOUND", a position of 0 or more checks the song of the tutorial item at that
            // index, and a negative position checks the tutorial's own song. The sound is locked
            // only when a song is present and flagged premium. Any type other than "SOUND" or
            // "TUTORIAL" is allowed.
            switch (Type){
                case "SOUND":
                    if (position>=0){
                        if (!AsLibGlobal.StringEmptyOrNull(Tutorial.getTutorialItems().get(position).getSong()) && Tutorial.getTutorialItems().get(position).isPremiumSong()){
                            return false; //PREMIUM
                        }
                    }else{
                        if (!AsLibGlobal.StringEmptyOrNull(Tutorial.getSong()) && Tutorial.isPremiumSound()){
                            return false; //PREMIUM
                        }
                    }

                break;
                case "TUTORIAL":
                    if (Tutorial.isPremium()){
                        return false;
                    }
                break;
            }
        }

        return true;
    }

    public static boolean IsAutorizedAdhan (AsPrayerTimeAdhan _Adhan){

        // An adhan is allowed when the user is premium or the adhan itself is not marked premium.
        if (CONSTANTS_IS_USERPREMIUM || !_Adhan.isPremium()){
            return true;
        }

        return false;
    }
    //endregion

    //******************************************************
    //*************COUPONS PREMIUM **************************
    //******************************************************
    //region //*************COUPONS PREMIUM **************************

    public static boolean CheckIfCuponsPremium (AsUser User)
    {
        return false;

    }
    //endregion
}
