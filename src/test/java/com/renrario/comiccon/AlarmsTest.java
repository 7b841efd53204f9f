/*
 * Checks the alarms built from the convention program. Starting Main schedules alarms for coming
 * activities, and firing an alarm posts a notification per activity with the activity's time and
 * name as title and its location as text. Firing the last alarm schedules the next ones, and a
 * boot broadcast alone schedules them without any Main activity. The helpers read scheduled alarms
 * and posted notifications from Robolectric's shadows and fire an alarm by broadcasting the intent
 * its PendingIntent holds.
 */
package com.renrario.comiccon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bribevel.engine.framework.REFramework;
import com.renrario.events.Event;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AlarmsTest extends AppTest
{
	static AlarmManager Alarms()
	{
		return (AlarmManager) App().getSystemService(Context.ALARM_SERVICE);
	}

	static List<ScheduledAlarm> Scheduled()
	{
		return shadowOf(Alarms()).getScheduledAlarms();
	}

	static Intent Fire(ScheduledAlarm Alarm)
	{
		// The receiver runs on the main looper, so idling after the broadcast lets the
		// notification be posted before the caller looks.
		Intent Fired = shadowOf(Alarm.operation).getSavedIntent();
		App().sendBroadcast(Fired);
		Idle();
		return Fired;
	}

	static List<Notification> Posted()
	{
		return shadowOf((NotificationManager) App().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static Notification Shown(String Name)
	{
		for (Notification N : Posted())
		{
			// Titles begin with the time, for example Time(60) + " Act 1", so the match is on the
			// ending.
			if (N.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(Name))
			{
				return N;
			}
		}
		return null;
	}

	static void AssertSetFor(int Minutes)
	{
		for (ScheduledAlarm Alarm : Scheduled())
		{
			// Every scheduled alarm must fall within one second of the given minute mark.
			assertEquals(At(Minutes).getTimeInMillis(), Alarm.getTriggerAtMs(), 1000);
		}
	}

	@Test
	public void AlarmsNotifyEnabledActivitiesAndTheLastSchedulesTheNext() throws Exception
	{
		// The "Room 2" location is removed, so the second activity's notification shows "Test Con"
		// as its text instead.
		Write("program_comic_con.xml", Program(0, 60, 60, 120).replace(" location=\"Room 2\"", ""));
		Main M = StartMain();
		assertEquals(2, Scheduled().size());
		AssertSetFor(60);
		ScheduledAlarm First = Scheduled().get(0), Last = Scheduled().get(1);
		// Cancelling both alarms removes them from the shadow, so later counts include only alarms
		// set by the firings; firing First sets none.
		Alarms().cancel(First.operation);
		Alarms().cancel(Last.operation);

		Intent Fired = Fire(First);
		Notification Shown = Shown("Act 1");
		assertEquals(Time(60) + " Act 1", Shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Room 1", Shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(Shown.vibrate);
		assertEquals(Main.class.getName(), shadowOf(Shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(0, Scheduled().size());

		// Vibration is on by default; after this toggle, Act 2's notification carries no vibrate
		// pattern.
		Event.THIS.ToggleVibration();
		Fire(Last);
		assertEquals("Test Con", Shown("Act 2").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(Shown("Act 2").vibrate);
		assertEquals(2, Scheduled().size());

		((android.widget.CheckBox) M.findViewById(Event.ScrollLayout[0]).findViewById(R.id.Timing)).performClick();
		// After the first activity's Timing box is clicked, sending the earlier intent again
		// leaves the count at two notifications.
		App().sendBroadcast(Fired);
		Idle();
		assertEquals(2, Posted().size());

		// An unchecked activity stays silent though an earlier one of its name is checked.
		Write("program_comic_con.xml", Program(0, -30, 90).replace("Act 2", "Act 1"));
		// Each cancel removes the first alarm in the list, so cancelling get(0) twice clears both.
		Alarms().cancel(Scheduled().get(0).operation);
		Alarms().cancel(Scheduled().get(0).operation);
		Main Later = StartMain();
		((android.widget.CheckBox) Later.findViewById(Event.ScrollLayout[1]).findViewById(R.id.Timing)).performClick();
		Fire(Scheduled().get(0));
		// Firing adds no third notification.
		assertEquals(2, Posted().size());
	}

	@Test
	public void BootLoadsTheProgramAndSchedulesTheNextAlarms() throws Exception
	{
		Write("program_comic_con.xml", Program(0, -60, 90, 150));
		// No Main activity exists, so only the boot receiver can read the program and schedule the
		// alarm. The alarm is set for the 90-minute mark and fires as a broadcast.
		assertNull(REFramework.MainActivity);
		App().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Idle();
		assertEquals(1, Scheduled().size());
		AssertSetFor(90);
		assertTrue(Scheduled().get(0).operation.isBroadcast());
	}
}
