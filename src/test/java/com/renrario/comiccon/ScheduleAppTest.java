/*
 * Drives the launched Main activity end to end through AppTest's helpers. Each test starts Main
 * with StartMain, which waits until a program is loaded, then reads the tab widget and the row
 * containers that Event.ScrollLayout names for each day. The program comes from one of three
 * places: from the bundled asset when the proxied download is refused, from Served after Serve(),
 * or from a file written into the files directory beforehand. Rows, Text and Box assume the id
 * exists and the view has the cast type; otherwise they throw.
 */
package com.renrario.comiccon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renrario.events.Event;
import com.renrario.events.EventActivityPage;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScheduleAppTest extends AppTest
{
	/**
	 * Indexes 0 to 2 are day containers; the tests below use index 3 as the Info tab's container,
	 * which holds the announcements and the buttons.
	 */
	static ViewGroup Rows(Main M, int Day)
	{
		return M.findViewById(Event.ScrollLayout[Day]);
	}

	static String Text(View Root, int Id)
	{
		return ((TextView) Root.findViewById(Id)).getText().toString();
	}

	/**
	 * The row's checkbox has id Timing and also shows the start time, so its text colour carries
	 * the reminder state.
	 */
	static CheckBox Box(Main M, int Day, int Row)
	{
		return Rows(M, Day).getChildAt(Row).findViewById(R.id.Timing);
	}

	@Test
	public void StartShowsTheBundledProgramWhenTheDownloadFails()
	{
		// No server is running, so the proxy leads the download to a closed port and the bundled
		// asset is shown: three day tabs plus Info.
		Main M = StartMain();

		assertEquals("Comic Con 1.0", M.getTitle().toString());
		TabWidget Tabs = M.findViewById(android.R.id.tabs);
		assertEquals(4, Tabs.getTabCount());
		String[] Names = { "Vineri", "Sambata", "Duminica", "Info" };
		for (int i = 0; i < 4; i++)
		{
			TextView Title = Tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(Names[i], Title.getText().toString());
			assertEquals(M.getColor(R.color.MainTextColor), Title.getCurrentTextColor());
		}
		// Day one is listed out of order in the file and shown in time order.
		String[] Day1 = { "10:00|10:30|Deschiderea", "11:00|12:00|Cosplay pe scena", "14:00|15:30|Atelier de desen" };
		assertEquals(3, Rows(M, 0).getChildCount());
		for (int r = 0; r < 3; r++)
		{
			View Row = Rows(M, 0).getChildAt(r);
			assertEquals(Day1[r], Text(Row, R.id.Timing) + "|" + Text(Row, R.id.Timing2) + "|" + Text(Row, R.id.ShortDesc));
			assertEquals(View.VISIBLE, Row.findViewById(R.id.DropIcon).getVisibility());
		}
		// Row 2 is the 14:00 workshop once the rows are sorted.
		assertEquals("Sala 2", Text(Rows(M, 0).getChildAt(2), R.id.LocationLabel));
		// Its wording for each date is checked in ScheduleRulesTest.
		assertFalse(Text(M.getWindow().getDecorView(), R.id.TimeLeft).isEmpty());

		// Every tab is removed, as the count of zero below shows.
		Event.THIS.ClearControls(M);
		assertEquals(0, Tabs.getTabCount());
	}

	@Test
	public void UpdateLoadsTheDownloadedProgramThenAddsNewAnnouncements() throws Exception
	{
		// This gives three days one hour apart and one announcement, served at the path the
		// download asks for.
		Served.put("/program_comic_con.xml", Bytes(Program(1, 60, 120, 180)));
		Serve();
		Main M = StartMain();
		assertEquals("Act 1", Text(Rows(M, 0).getChildAt(0), R.id.ShortDesc));
		ViewGroup Info = Rows(M, 3);
		// The one announcement plus one more child, so four children later means three
		// announcements.
		assertEquals(2, Info.getChildCount());
		assertEquals("News 1", Text(Info.getChildAt(0), R.id.AnnounceTitle));

		Served.put("/program_comic_con.xml", Bytes(Program(3, 60, 120, 180)));
		// Runs work already posted, then pause and resume start an update against the new body.
		shadowOf(M.getMainLooper()).idle();
		Launched.pause().resume();
		// Waits for the background download to end and for the two new announcements to be added.
		Host.RunUntil(() -> Info.getChildCount() == 4);
		View Last = Info.getChildAt(3);
		assertEquals("News 3|Text 3|today", Text(Last, R.id.AnnounceTitle) + "|" + Text(Last, R.id.AnnounceContent) + "|" + Text(Last, R.id.AnnounceTime));
		// The update adds announcements but leaves the tab count at four.
		assertEquals(4, ((TabWidget) M.findViewById(android.R.id.tabs)).getTabCount());
	}

	@Test
	public void CheckboxSavesTheReminderAndColoursTheRow() throws Exception
	{
		// Act 1 began 30 minutes ago; Acts 2 and 3 start one and two hours ahead, one per day.
		Write("program_comic_con.xml", Program(0, -30, 60, 120));
		Main M = StartMain();
		CheckBox Started = Box(M, 0, 0), Coming = Box(M, 1, 0);
		// Red for an activity that has started, green for one still to come.
		assertEquals(0xffff0000, Started.getCurrentTextColor());
		assertEquals(0xff00ff00, Coming.getCurrentTextColor());

		Coming.performClick();
		// The reminder is stored under the time text, a space and the name, for example "H:MM -
		// 23:59 Act 2". The default true makes the check fail if nothing was saved.
		assertFalse(App().getSharedPreferences("DefaultUser", 0).getBoolean(Time(60) + " Act 2", true));
		assertEquals(0xffcccccc, Coming.getCurrentTextColor());

		// A change made in the model only shows once resume redraws the rows.
		Event.THIS.GetActivity("Act 3").IsEnabled = false;
		Launched.pause().resume();
		assertEquals(0xffcccccc, Box(M, 2, 0).getCurrentTextColor());

		// A fresh launch reads the saved choices back: Act 2 stays unchecked and Act 1 keeps its
		// default of checked.
		Main Again = StartMain();
		assertFalse(Box(Again, 1, 0).isChecked());
		assertTrue(Box(Again, 0, 0).isChecked());
	}

	@Test
	public void ToggleAllFlipsTheDayToTheOppositeOfTheFirstRow()
	{
		Main M = StartMain();
		// Unchecking row 1 leaves row 0 checked, so the first toggle unchecks all of day one, not
		// just flips each row.
		Box(M, 0, 1).performClick();
		shadowOf(M).clickMenuItem(0);
		for (int r = 0; r < 3; r++)
		{
			assertFalse(Box(M, 0, r).isChecked());
		}
		// Only the shown day changes; day two keeps its checked box.
		assertTrue(Box(M, 1, 0).isChecked());
		// Row 0 is now unchecked, so the second toggle checks all three rows.
		shadowOf(M).clickMenuItem(0);
		for (int r = 0; r < 3; r++)
		{
			assertTrue(Box(M, 0, r).isChecked());
		}
	}

	@Test
	public void VibrationMenuFlipsSavesAndRetitles()
	{
		Main M = StartMain();
		// The menu callbacks are called by hand on a RoboMenu; item 1 is the vibration entry.
		Menu Options = new RoboMenu(M);
		M.onCreateOptionsMenu(Options);
		M.onPrepareOptionsMenu(Options);
		assertEquals("Disable Notification Vibration", Options.getItem(1).getTitle().toString());

		M.onOptionsItemSelected(Options.getItem(1));
		M.onPrepareOptionsMenu(Options);
		assertEquals("Enable Notification Vibration", Options.getItem(1).getTitle().toString());
		// The default true means this passes only if false was saved.
		assertFalse(App().getSharedPreferences("DefaultUser", 0).getBoolean("EnableVibration", true));
	}

	@Test
	public void ArrowOpensDetailsWithSubscriptionAndSharedCheckbox()
	{
		Main M = StartMain();
		View Row = Rows(M, 0).getChildAt(1);
		// The arrow starts EventActivityPage; the page is built from the intent that the shadow
		// recorded.
		Row.findViewById(R.id.DropIcon).performClick();
		Intent Started = shadowOf(M).getNextStartedActivity();
		assertEquals(EventActivityPage.class.getName(), Started.getComponent().getClassName());

		EventActivityPage Page = Robolectric.buildActivity(EventActivityPage.class, Started).setup().get();
		View Root = Page.findViewById(R.id.itemRoot);
		assertEquals("Cosplay pe scena|11:00|12:00|Scena mare", Text(Root, R.id.ShortDesc) + "|" + Text(Root, R.id.Timing) + "|"
				+ Text(Root, R.id.Timing2) + "|" + Text(Root, R.id.LocationLabel));
		assertEquals("Parada costumelor, cu premii pentru cele mai bune.", Text(Root, R.id.EventName));
		assertNotNull(((ImageView) Root.findViewById(R.id.EventIcon)).getDrawable());
		// The page's copy of the row hides its own arrow.
		assertEquals(View.GONE, Root.findViewById(R.id.DropIcon).getVisibility());

		// TestButton opens a chooser that wraps a mail to the activity's contact address.
		Root.findViewById(R.id.TestButton).performClick();
		Intent Chooser = shadowOf(M).getNextStartedActivityForResult().intent;
		Intent Mail = Chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("cosplay@comiccon.example", Mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		((CheckBox) Root.findViewById(R.id.Timing)).performClick();
		// Unchecking on the page also unchecks the matching row on Main.
		assertFalse(((CheckBox) Row.findViewById(R.id.Timing)).isChecked());

		// With no selected activity, the page finds the activity by its name and time extras; the
		// page for Deschiderea hides TestButton.
		EventActivityPage.SelectedEventActivity = null;
		Intent ByName = new Intent(M, EventActivityPage.class).putExtra("Event Name", "Deschiderea").putExtra("Event Time", "10:00 - 10:30");
		View Found = Robolectric.buildActivity(EventActivityPage.class, ByName).setup().get().findViewById(R.id.itemRoot);
		assertEquals("Deschiderea", Text(Found, R.id.ShortDesc));
		assertEquals(View.GONE, Found.findViewById(R.id.TestButton).getVisibility());
	}

	@Test
	public void InfoButtonsOpenTheWebsiteAndTheStorePage() throws Exception
	{
		Main M = StartMain();
		((TabHost) M.findViewById(R.id.tabhost)).setCurrentTab(3);
		// button1 opens the program's website; button2 opens the store page for this package,
		// since AppTest sets StoreID to GOOGLE.
		Rows(M, 3).findViewById(R.id.button1).performClick();
		assertEquals("http://comiccon.example", shadowOf(M).getNextStartedActivity().getDataString());
		Rows(M, 3).findViewById(R.id.button2).performClick();
		assertEquals("market://details?id=com.renrario.comiccon", shadowOf(M).getNextStartedActivity().getDataString());

		// Two days: the Info tab is the third, with the announcements, and no unused day slot shows.
		Write("program_comic_con.xml", Program(1, 60, 120).replace(" website=\"http://con.example\"", ""));
		// This launch loads the written file, which has no website attribute.
		Main NoSite = StartMain();
		TabWidget Tabs = NoSite.findViewById(android.R.id.tabs);
		assertEquals(3, Tabs.getTabCount());
		assertEquals(NoSite.getColor(R.color.MainTextColor), ((TextView) Tabs.getChildTabViewAt(2).findViewById(android.R.id.title)).getCurrentTextColor());
		assertEquals("News 1", Text(Rows(NoSite, 3).getChildAt(0), R.id.AnnounceTitle));
		assertFalse(NoSite.findViewById(R.id.tab3).isShown());
		Rows(NoSite, 3).findViewById(R.id.button1).performClick();
		shadowOf(NoSite.getMainLooper()).idle();
		// Without a website, button1 shows an alert and starts no activity.
		assertEquals("Website not set!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(NoSite).getNextStartedActivity());
	}
}
