package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 			Service control
 * 	 - 1/ Delete all alarms and regenerate them from the current settings
 *   - 2/ Relaunch the next service control
 *   - 3/ Log and stop
 */
public class ServiceControl extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogAlarm am = new LogAlarm(this);
		am.DeleteAlarmAdhanAll();
		am.GeneratedAlarm();
		am.LauchNextServiceControl();
		am.AddStringLog("ServiceControl");
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
