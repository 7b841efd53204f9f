/*
 * Turns scheduled alarm broadcasts into status-bar notifications. MainFunction reads the
 * activity's name, location, time and flags from the extras and restores the static file name,
 * icon and activity class that a fresh process lacks. It then makes sure a shared Event with a
 * loaded schedule exists and posts a notification only if the activity is still enabled. When the
 * extra "Next" is "Schedule" it then asks Event to schedule the following activities.
 */
package com.renrario.events;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bribevel.engine.framework.REFramework;

public  class  AlarmReceiver extends BroadcastReceiver 
{

	public static int R_drawable_icon = 0;

	
	/**
	 * Being static, it starts at 1 in each new process and rises by one per posted notification,
	 * and it also serves as the PendingIntent request code.
	 */
	static int NotificationID = 1;


	
	

    @SuppressLint("NewApi")
	public static void SendNotification(Context context , String tickerText, String contentTitle, String contentText, Bundle B) 
	{
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, EventActivityPage.class);
		boolean HasDetailView = false;
		if (!HasDetailView)
		{
			notificationIntent = new Intent(context, Event.EventClass);
		}
		// The tap opens Event.EventClass and reuses that activity if it is already on top.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		String EventName = "EventName";
		String EventTime = "EventTime";
		// Without a bundle the extras carry the placeholders "EventName" and "EventTime".
		if (B!=null)
		{		
			EventName= B.getString("Event Name");
			EventTime = B.getString("Event Time");
		}
		
		
		notificationIntent.putExtra("Event Name", EventName);
		notificationIntent.putExtra("Event Time", EventTime);
		
		// Each notification has its own request code, and its extras replace any older ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, NotificationID,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification;
		long when = System.currentTimeMillis();
		
		// Notification.Builder exists from Honeycomb on, and older systems use the legacy
		// constructor with setLatestEventInfo.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(contentTitle)
				.setContentText(contentText)						    
				.setContentIntent(contentIntent)
				.setSmallIcon(R_drawable_icon)
				.setLargeIcon((Bitmap)null)												    
				.setWhen(when);
			
			notification = builder.build();
		}
		else
		{
			notification = new Notification(R_drawable_icon,tickerText,when);
			Context AppContext = context.getApplicationContext(); 
			notification.setLatestEventInfo(AppContext, contentTitle, contentText, contentIntent);
		
		}
		
		 
		// Removes the notification when it is tapped and plays the default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;		   
		
		notification.defaults |= Notification.DEFAULT_SOUND;
		
		if (Event.THIS != null && Event.THIS.EnableVibration)
		{	
			// The pattern starts with a 0 ms wait, then 300 ms on, 300 off, 300 on and 800 off.
			notification.vibrate = new long[] { 0, 300, 300, 300, 800};	
		}
					
		mNotificationManager.notify(NotificationID, notification);
		
		NotificationID ++;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		MainFunction(context,intent);
	}
		
	public static void MainFunction(Context context, Intent intent)
	{		
		try
		{
			Bundle bundle = intent.getExtras();
			String EventName = bundle.getString("Event Name");
			String EventLocation = bundle.getString("Event Location");
			String EventTime = bundle.getString("Event Time");
			boolean EventEnabled = bundle.getBoolean("Event Enabled");
			
			String Schedhule = bundle.getString("Next");
			
			
			Event.EventFileName = bundle.getString("EventFileName");																		
			R_drawable_icon = bundle.getInt("R_drawable_icon");
			Event.EventClass = (Class) bundle.getSerializable("EventClass");
			
			// A time of "10:00 - 11:00" and a name of "Opening" give the title "10:00 - 11:00
			// Opening", which is also the ticker text.
			String contentTitle = EventTime + " " + EventName;
			
			String tickerText = contentTitle;
			
			
			Log.i("","NotificationID = "+NotificationID);
			// A receiver can run with no activity alive, so the Event is created here, with the
			// receiver's context as fallback for REFramework.AuxContext.
			if (Event.THIS== null)
			{
				if (REFramework.AuxContext == null)
				{
					REFramework.AuxContext = context;
					Log.i("","REFramework.AuxContext was assigned");
				}
				Event.THIS = new Event();
			}
			
						
			if (Event.THIS.DayArray.Size<= 0)
			{
				Event.THIS.LoadSchedhule(context);
			}
			
			Event.EventActivity CurrentActivity  = Event.THIS.GetEventActivity(EventTime, EventName);
			if (CurrentActivity != null)
			{
				// When the activity is found in the loaded schedule, the user's saved choice
				// overrides the enabled flag stored in the alarm extras.
				EventEnabled = CurrentActivity.IsEnabled;
			}
			else
			{
				Log.i("CurrentActivity","CurrentActivity == null");
			}
			
			Log.i("EventEnabled",""+EventEnabled);
			
			if (EventEnabled)
			{												
				// The notification text is the activity's location, or the event's name when no
				// location is given.
				String LocationText = Event.THIS.Name;

				
				if (EventLocation != null && EventLocation.length()>0)
				{
					LocationText = EventLocation;					
				}
				
				SendNotification(context,tickerText, contentTitle,LocationText,bundle);
			}
			
			if (Schedhule != null && Schedhule.equals("Schedule"))
			{
				Event.THIS.SchedhuleNextActivities(context);
			}
			
			
		}
		catch (Exception e)
		{
			// Any failure, including an intent with no extras, ends in a short toast and a printed
			// stack trace instead of an exception leaving the receiver.
			Toast.makeText(context, "There was an error somewhere",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
