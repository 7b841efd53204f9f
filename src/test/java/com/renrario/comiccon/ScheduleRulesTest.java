/*
 * Checks the schedule model's rules on programs written to the files directory. Load builds a
 * fresh Event from the written program; the other tests start Main and read what it shows.
 */
package com.renrario.comiccon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renrario.events.Event;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScheduleRulesTest extends AppTest
{
	/**
	 * Replaces Event.THIS, so code that reads the shared instance sees this load.
	 */
	static Event Load(String Program) throws Exception
	{
		Write("program_comic_con.xml", Program);
		Event.THIS = new Event();
		Event.THIS.LoadSchedhule(App());
		return Event.THIS;
	}

	@Test
	public void ClosestActivitiesAreTheNextGroupThatHasNotStarted() throws Exception
	{
		// Act 1 began 10 minutes ago. Acts 3 and 4 share the earliest future start, at 45 minutes,
		// so they form the group and Act 2, at 120 minutes, is left out.
		ArrayList<Event.EventActivity> Group = Load(Program(0, -10, 120, 45, 45)).GetClosestActivities();
		assertEquals(2, Group.size());
		assertEquals("Act 3", Group.get(0).Name);
		assertEquals("Act 4", Group.get(1).Name);

		// When every activity has started, the group is empty.
		assertTrue(Load(Program(0, -100, -50)).GetClosestActivities().isEmpty());
	}

	@Test
	public void DaysLeftCountsDownThenShowsTheDaysMessageThenTheEnd() throws Exception
	{
		int Day = 24 * 60;
		// Each case holds a program, the expected TimeLeft text and the selected tab. Start dates
		// 3 days and 1 day ahead count down. On a day's date, that day's message shows and its tab
		// is chosen, for example tab 1 when day two is today. After the last day the end message
		// shows.
		Object[][] Cases = {
				{ Program(0, 3 * Day, 4 * Day), "Au mai ramas 3 zile", 0 },
				{ Program(0, Day, 2 * Day), "A mai ramas 1 zi", 0 },
				{ Program(0, 0, Day), "Message 1", 0 },
				{ Program(0, -Day, 0, Day), "Message 2", 1 },
				{ Program(0, -5 * Day, -4 * Day), "Ended", 0 } };
		for (Object[] Case : Cases)
		{
			Write("program_comic_con.xml", (String) Case[0]);
			Main M = StartMain();
			assertEquals(Case[1], ((TextView) M.findViewById(R.id.TimeLeft)).getText().toString());
			assertEquals(Case[2], ((TabHost) M.findViewById(R.id.tabhost)).getCurrentTab());
		}
	}

	@Test
	public void InvalidDownloadedProgramFallsBackToTheAsset() throws Exception
	{
		// Content without an event element falls back to the bundled three-day program.
		Event Loaded = Load("<other/>");
		assertEquals(3, Loaded.DayArray.Size);
		assertEquals("Scena mare", Loaded.GetActivity("Deschiderea").Location);
	}

	@Test
	public void ProgramWithNoDaysLoadsEmptyAndShowsNoTabs() throws Exception
	{
		Write("program_comic_con.xml", "<event name=\"Empty\"/>");
		Main M = Robolectric.buildActivity(Main.class).setup().get();
		// The condition holds at once, so this only waits for background work and the queue to
		// empty.
		Host.RunUntil(() -> true);
		assertEquals(0, Event.THIS.DayArray.Size);
		assertEquals(0, ((TabWidget) M.findViewById(android.R.id.tabs)).getTabCount());
	}
}
