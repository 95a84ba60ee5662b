/*
 * Robolectric tests of premium state across a launch, the subscription activity and the premium
 * gates. AppStartTest.StartApp launches through the splash, whose billing check sets the static
 * AsBilling flags; the tests then read those flags, the stored AsUser, the banner on the
 * prayer-time screen and the screens opened by premium actions. PaidStoreAccount.SetPaid makes the
 * store sell a monthly and a yearly plan with prices, and without it no plan is offered. The
 * static flags outlive a test, so BackToFree resets them after each one.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.PaidStoreAccount;
import com.google.android.material.navigation.NavigationView;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.PrayerTime.FrgPrayerTime;
import com.valretec.Fragment.Purchases.ActSubcription_Billing_Tools;
import com.valretec.Fragment.Quran.FrgQuran;
import com.valretec.Fragment.Quran.FrgQuranRecitations;
import com.valretec.Lib.AsUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Premium: the splash's billing check, the subscription screen, the ads and the premium gates. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @After
    public void BackToFree() {
        AppStartTest.CloseDialogs();
        // Clears the store's offers and purchases so the next test starts without any.
        PaidStoreAccount.Reset();
        AsBilling.CONSTANTS_IS_USERPREMIUM = false;
        AsBilling.CONSTANTS_SHOW_ADS = true;
        // An empty current plan means no subscription was found.
        AsBilling.BILLING_GOOGLE_CURRENT_PLAN = "";
    }

    private static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void Drawer(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Earlier intents are cleared so the next one read comes from this selection.
        shadowOf(main).clearNextStartedActivities();
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
        Idle();
    }

    private static View Banner(MainActivity main) {
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
        // The banner is only looked for on the prayer-time screen, which the assertion requires to
        // be current.
        assertTrue(screen instanceof FrgPrayerTime);
        return screen.getView().findViewById(R.id.frgprayertime_general_banner_ll);
    }

    private static ActSubcription_Billing_Tools OpenStarted(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActSubcription_Billing_Tools.class.getName(), next.getComponent().getClassName());
        // The intent is turned into a running activity so its views can be checked.
        ActSubcription_Billing_Tools screen = Robolectric.buildActivity(ActSubcription_Billing_Tools.class, next).setup().get();
        Idle();
        return screen;
    }

    @Test
    public void UnpaidLaunch_NotPremium_BannerAndPremiumOfferShown() throws Exception {
        // A premium flag left in the stored user, and the 22nd launch (the premium offer's turn).
        AsUser stored = new AsUser(RuntimeEnvironment.getApplication());
        // A premium flag stored with no purchase in the store; the launch must clear it.
        stored.setPremiumActive(true);
        stored.setNumberEntryAPP(21);
        stored.Save();

        MainActivity main = AppStartTest.StartApp();

        // Both the static flag and the stored user end up not premium, and the banner stays
        // visible.
        assertFalse(AsBilling.CONSTANTS_IS_USERPREMIUM);
        assertFalse(new AsUser(main).isPremiumActive());
        assertEquals(View.VISIBLE, Banner(main).getVisibility());
        // the offer; the no-position dialog may show after it
        Dialog offer = null;
        // Every shown dialog is scanned, because the latest one may be another dialog; the last
        // one with the offer button wins.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.dlgmarketingpremium_btn_general) != null) offer = d;
        assertNotNull(offer);
        shadowOf(main).clearNextStartedActivities();
        offer.findViewById(R.id.dlgmarketingpremium_btn_general).performClick();
        assertEquals(ActSubcription_Billing_Tools.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void FreeUser_PremiumAction_LeadsToSubscriptionScreen_WhichOffersNothingUnpaid() throws Exception {
        MainActivity main = AppStartTest.StartApp();
        Drawer(main, R.id.menu_main_quran);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame) instanceof FrgQuran);

        // For a free user, download-all opens the only-premium dialog instead of downloading.
        shadowOf(main).clickMenuItem(R.id.menu_quran_downloadall);
        Dialog onlyPremium = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.lib_marketing_onlypremium),
                ((TextView) onlyPremium.findViewById(R.id.dlgmarketingonlypremium_text_content)).getText().toString());
        shadowOf(main).clearNextStartedActivities();
        onlyPremium.findViewById(R.id.dlgmarketingonlypremium_btn_general).performClick();

        ActSubcription_Billing_Tools screen = OpenStarted(main);
        // With no plan for sale, the buy and cancel panels are hidden and a not-available message
        // shows.
        assertEquals(View.GONE, screen.findViewById(R.id.act_subscription_ll_buy).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.act_subscription_ll_cancel).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.act_subscription_ll_not_buy).getVisibility());
        assertEquals(screen.getString(R.string.lib_error_notpurchases_incontry),
                ((TextView) screen.findViewById(R.id.act_subscription_txt_not_buy)).getText().toString());
        assertFalse(AsBilling.CONSTANTS_IS_USERPREMIUM);
    }

    @Test
    public void PaidStore_MonthlyPurchase_MakesPremium_HidesBanner_OpensPremiumEntry() throws Exception {
        // Plan identifiers and prices alternate: the monthly plan at 1,99 €, the yearly plan at
        // 14,99 €.
        PaidStoreAccount.SetPaid(AsBilling.BILLING_GOOGLE_SKU_MONTHLY, "1,99 €", AsBilling.BILLING_GOOGLE_SKU_YEARLY, "14,99 €");
        MainActivity main = AppStartTest.StartApp();
        assertFalse(AsBilling.CONSTANTS_IS_USERPREMIUM);

        Drawer(main, R.id.menu_main_premium);
        ActSubcription_Billing_Tools screen = OpenStarted(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.act_subscription_ll_buy).getVisibility());
        Button monthly = screen.findViewById(R.id.act_subscription_btn_buy_monthly);
        // The button text is "Monthly: " followed by the store price.
        assertEquals("Monthly: 1,99 €", monthly.getText().toString());
        assertEquals("Yearly: 14,99 €", ((Button) screen.findViewById(R.id.act_subscription_btn_buy_year)).getText().toString());

        monthly.performClick();
        // The purchase completes on the main looper, so it must idle before the state is read.
        Idle();
        assertTrue(AsBilling.CONSTANTS_IS_USERPREMIUM);
        assertFalse(AsBilling.CONSTANTS_SHOW_ADS);
        AsUser user = new AsUser(screen);
        assertTrue(user.isPremiumActive());
        assertEquals(AsBilling.BILLING_GOOGLE_SKU_MONTHLY, user.getPremiumType());
        // The stored user keeps one transaction whose plan is the monthly one, and the store
        // counts one acknowledged purchase.
        assertEquals(1, user.getLstTrasactionPremium().size());
        assertEquals(AsBilling.BILLING_GOOGLE_SKU_MONTHLY, user.getLstTrasactionPremium().get(0).getSku());
        assertEquals(1, PaidStoreAccount.AcknowledgedPurchases());

        // Next launch (a new process forgets the flags): the splash finds the subscription.
        AsBilling.CONSTANTS_IS_USERPREMIUM = false;
        AsBilling.CONSTANTS_SHOW_ADS = true;
        shadowOf(main).clearNextStartedActivities();
        main = AppStartTest.StartApp();
        // The second launch sets premium and the current plan from the store's record of the
        // purchase alone.
        assertTrue(AsBilling.CONSTANTS_IS_USERPREMIUM);
        assertEquals(AsBilling.BILLING_GOOGLE_SKU_MONTHLY, AsBilling.BILLING_GOOGLE_CURRENT_PLAN);
        assertEquals(View.GONE, Banner(main).getVisibility());

        Drawer(main, R.id.menu_main_quran);
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_quran_downloadall);
        // For a premium user, download-all starts FrgQuranRecitations directly, with ChapterID
        // "999".
        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(FrgQuranRecitations.class.getName(), entry.getComponent().getClassName());
        assertEquals("999", entry.getStringExtra("ChapterID"));
    }
}
