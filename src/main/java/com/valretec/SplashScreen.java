/*
 * Shows a splash screen with an animated logo and a progress bar for one second, then opens
 * MainActivity and closes itself. Before any layout work it settles premium status: a resource
 * flag set to YES marks the user premium directly, otherwise AsBilling checks it. A
 * ShowNotification in the launching intent is passed on to MainActivity under the same extra key.
 */
package com.valretec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Lib.AsUser;
import com.valretec.NotificationPush.Lib.ShowNotification;

import java.util.Timer;
import java.util.TimerTask;

/* SPLASH IMAGE, is showed at the beginning*/
public class SplashScreen extends Activity {
	/**
	 * Delay in milliseconds before MainActivity opens; 1000 ms is one second.
	 */
	private final static long SPLASH_SCREEN_DELAY = 1000;
	/**
	 * Stays null when the launching intent carries no notification or the extra cannot be read.
	 */
	private ShowNotification sNotification = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Debug setting marks the user as premium
		boolean isDebug = getResources().getString(R.string.premium_debug_user).equals("YES");
		// The comparison is exact and case-sensitive, so only "YES" counts.
		if (isDebug) {
			AsUser asUser = new AsUser(this);
			AsBilling.SetUserPremium(asUser, true, "Type_Debug");
		}else{
			//Check if it is user premium
			AsBilling.CheckIsUserPremium(this);
		}

		//no caption nor orientation
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		// Font
		TextView AppNameTxt = (TextView) findViewById(R.id.frm_splashscreen_txt);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/Arial_Round_Bold.ttf");
		AppNameTxt.setTypeface(typeFace);
		// Animation image
		ImageView AppImg = (ImageView) findViewById(R.id.frm_splashscreen_img);
		Animation animation;
		animation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_button);
		AppImg.setAnimation(animation);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.frm_splashscreen_progressbar);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);
			progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
		}

		System.out.println("########### SplashScreen ###########");
		//Take the Notification
		try{
			// A failed cast or read is caught below, leaving the field null and the splash
			// running.
			sNotification = (ShowNotification)getIntent().getSerializableExtra("sNotification");
		}
		catch (Exception ex){
			System.out.println("SplashScreen-ERROR-MainActivity: " + ex.getMessage());
		}
		System.out.println("########### SplashScreen - Notification==> sNotification IS NULL:" + (sNotification == null));

		// Launch the main activity after the delay
		final Timer timer = new Timer();
		// Create Task
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// run executes on the Timer's own thread, not the main thread.
				Intent mainIntent = new Intent().setClass(
						SplashScreen.this, com.valretec.MainActivity.class);
				//Add Notification
				if (sNotification != null){
					Bundle bundle = new Bundle();
					// Uses the same key that SplashScreen itself reads, so the notification keeps
					// one name.
					mainIntent.putExtra("sNotification", sNotification);
					mainIntent.putExtras(bundle);
				}
				startActivity(mainIntent);
				// finish removes the splash, so Back from MainActivity does not return here.
				finish();
				// Ends the timer's thread once its only task has run
				timer.cancel();
			}
		};
		// Scheduled once; the task fires after SPLASH_SCREEN_DELAY.
		timer.schedule(task, SPLASH_SCREEN_DELAY);
	}
}
