package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 			Service control receiver
 * 	 - 1/ Regenerate the alarms
 *   - 2/ Relaunch the next service control
 *   - 3/ Log the service id
 */

public class ServiceControlReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		LogAlarm am = new LogAlarm(context);		
		String ServiceId = "";
		// 1/ TYPE ID SERVICE
		try{ServiceId = intent.getExtras().getString("ServiceId");}catch(Exception e){}
		// 2/ Regenerate the alarms
		am.GeneratedAlarm();
		// 3/ RELAUNCH next service control
		am.LauchNextServiceControl();
		am.AddStringLog("ServiceControlReceiver-" + ServiceId);		
		
		
	}
}
