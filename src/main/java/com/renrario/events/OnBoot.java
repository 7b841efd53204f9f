/*
 * After a boot broadcast, creates the shared Event if this process has none and has it schedule
 * the next activities.
 */
package com.renrario.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBoot extends BroadcastReceiver
{
	int NotificationID = 1;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (Event.THIS == null)
		{
			Event.THIS = new Event();
		}
		
		Event.THIS.SchedhuleNextActivities(context);
	}

	
}
