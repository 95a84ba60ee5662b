/*
 * Broadcast receiver that stops the Adhan audio by calling stop on the media player held in a
 * static field of AsPrayerTimeAdhan, and does nothing when that player is null.
 */
package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan;

/**
 * 			Stop the Adhan playback if a player exists
 */

public class ServiceStopAdhan extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			if(AsPrayerTimeAdhan.mMediaplayer!=null){
				AsPrayerTimeAdhan.mMediaplayer.stop();
	            System.out.println("************ STOP ADHAN NOW ********************");
			}
		} catch (Exception e) {}


		
	}
	
  

}
