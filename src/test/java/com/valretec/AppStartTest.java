package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as the launcher does: SplashScreen, then MainActivity with its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity, waits for its hand-over and returns the activity it opened. */
    public static MainActivity StartApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            // Skip what else the start opened (a permission request, a dialog's activity).
            while (next != null && !MainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()))
                next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("SplashScreen did not open MainActivity", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the splash's timer thread starts MainActivity, then finishes the splash
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) Thread.sleep(10);
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Closes the dialogs a test left open. The app keeps some in statics (AsCLT) and shows each one again only once it
     * is closed, so a dialog left open would hide it from the tests that follow in this JVM.
     */
    public static void CloseDialogs() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException gone) { } // its activity's window is already gone; the dialog is closed all the same
        }
    }

    @After
    public void CloseAppDialogs() {
        CloseDialogs();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> VisibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(VisibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    @Test
    public void SplashOpensMainActivityWithItsFirstScreen() throws Exception {
        MainActivity main = StartApp();
        String title = main.getSupportActionBar().getTitle().toString();
        List<String> texts = VisibleTexts(main.findViewById(R.id.appbar_content_frame));
        System.out.println("SCREEN TITLE: " + title);
        for (String text : texts) System.out.println("SCREEN TEXT: " + text);
        assertEquals(main.getString(R.string.lib_menu_prayertime), title);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame)
                instanceof com.valretec.Fragment.PrayerTime.FrgPrayerTime);
        assertTrue(texts.size() > 0);
    }
}
