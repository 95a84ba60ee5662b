package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 			Service boot REBOOT TELEPHONE
 * 	 - 1/ Delete all alarm configured and RECONFIGURE
 *   - 2/ Relaunch the next service control
 */

public class ServiceBoot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		LogAlarm am = new LogAlarm(context);
		am.AddStringLog("START-ServiceBoot");
		am.DeleteAlarmAdhanAll();
		am.GeneratedAlarm();
		am.LauchNextServiceControl();
		
	}
	
  

}
