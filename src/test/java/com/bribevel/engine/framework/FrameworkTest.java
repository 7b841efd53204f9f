/*
 * Drives REFramework's static helpers inside a Robolectric Main activity: dialogs, files and
 * settings, store links and intents, the tag-based native UI bridge, device services, sound,
 * downloads and data helpers. Each test starts Main and routes NativeLibCallbacks to a Recorder,
 * so native callbacks arrive as strings such as "Result 11". Taken() returns these strings and
 * clears them between checks. The small helpers idle the main looper after showing or clicking, so
 * posted work has run before the latest dialog or the next started intent is read from the
 * shadows.
 */
package com.bribevel.engine.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrario.comiccon.AppTest;
import com.renrario.comiccon.Host;
import com.renrario.comiccon.Main;
import com.renrario.comiccon.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.util.DataSource;

public class FrameworkTest extends AppTest
{
	Main M;
	final Recorder Calls = new Recorder();

	@Before
	public void StartApp()
	{
		M = StartMain();
		REFramework.NativeLibCallbacks = Calls;
	}

	/**
	 * Idles first, so a dialog posted to the main thread exists before the latest one is fetched.
	 * The result is null when no dialog has been shown since the last reset.
	 */
	static AlertDialog Shown()
	{
		Idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void Click(AlertDialog D, int Which)
	{
		D.getButton(Which).performClick();
		Idle();
	}

	/**
	 * A hidden button reads as null, which is how the checks tell a two-button dialog apart: for
	 * example "Yes|No|null".
	 */
	static String Label(AlertDialog D, int Which)
	{
		return D.getButton(Which).getVisibility() == View.VISIBLE ? D.getButton(Which).getText().toString() : null;
	}

	/**
	 * Records the given name on click, so the order of clicks shows up in Calls.
	 */
	DialogInterface.OnClickListener Listener(String Name)
	{
		return (Dialog, Which) -> Calls.add(Name);
	}

	/**
	 * Consumes the next started intent, so successive calls read successive launches.
	 */
	String NextStarted()
	{
		return shadowOf(M).getNextStartedActivity().getDataString();
	}

	@Test
	public void MessageBoxesShowTheirTextAndReachTheirListeners()
	{
		// With no context argument the box is expected to carry a single positive "OK" button.
		REFramework.MessageBox("Title", "Text");
		AlertDialog D = Shown();
		assertEquals("Title|Text|OK", shadowOf(D).getTitle() + "|" + shadowOf(D).getMessage() + "|" + Label(D, AlertDialog.BUTTON_POSITIVE));

		// MessageBox2 puts its first button on positive and its second on neutral, leaving
		// negative hidden. The neutral click below therefore reaches the "no" listener.
		REFramework.MessageBox2(M, "Two", "Pick", "Yes", Listener("yes"), "No", Listener("no"));
		D = Shown();
		assertEquals("Yes|No|null", Label(D, AlertDialog.BUTTON_POSITIVE) + "|" + Label(D, AlertDialog.BUTTON_NEUTRAL) + "|" + Label(D, AlertDialog.BUTTON_NEGATIVE));
		Click(D, AlertDialog.BUTTON_NEUTRAL);

		// MessageBox3 returns its dialog directly. Its third button is negative, so this click
		// records "c" after the earlier "no".
		D = REFramework.MessageBox3(M, "Three", "Pick", "A", Listener("a"), "B", Listener("b"), "C", Listener("c"));
		Click(D, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("no", "c"), Calls.Taken());

		// The rate dialog's neutral button opens this app's Google store page. The negative button
		// of the latest dialog after that opens the studio's Facebook page.
		REFramework.MessageBoxRate(M, "Rate", "Like it?");
		D = Shown();
		Click(D, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(REFramework.GetAppLink(REFramework.GOOGLE), NextStarted());
		Click(Shown(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("http://www.facebook.com/examplestudio", NextStarted());
	}

	@Test
	public void NativeDialogsReportChoicesToNativeLibCallbacks()
	{
		// The native MessageBox3 places its buttons in the opposite order: first label on
		// negative, second on neutral. An empty third label leaves positive hidden. Each choice
		// reaches NativeLibCallbacks as "Result <code>", so the neutral click gives "Result 11".
		REFramework.MessageBox3("Three", "Pick", "A", 10, "B", 11, "", 12);
		AlertDialog D = Shown();
		assertEquals("A|B|null", Label(D, AlertDialog.BUTTON_NEGATIVE) + "|" + Label(D, AlertDialog.BUTTON_NEUTRAL) + "|" + Label(D, AlertDialog.BUTTON_POSITIVE));
		Click(D, AlertDialog.BUTTON_NEUTRAL);

		// The second label is null here. The body text goes into the Promote_Text view of the
		// given layout, and the positive button reports the third code, 22.
		REFramework.MessageBox3Custom(M, "Custom", "Body", "A", 20, null, 21, "C", 22, R.layout.test_dialog, R.id.Promote_Text);
		D = Shown();
		assertEquals("Body", ((TextView) shadowOf(D).getView().findViewById(R.id.Promote_Text)).getText().toString());
		Click(D, AlertDialog.BUTTON_POSITIVE);

		// Picking item 1 reports "OnListSelection 1 Music on", giving both the index and the text
		// of the chosen item.
		REFramework.CallList("List", new String[] { "Sound", "Music on" });
		shadowOf(Shown()).clickOnItem(1);
		Idle();

		// The promote layout ids are pointed at the test layout, so the app name can be read from
		// Promote_AppName.
		Promo.R_layout_promote = R.layout.test_dialog;
		Promo.R_id_Promote_Text = R.id.Promote_Text;
		Promo.R_id_Promote_AppName = R.id.Promote_AppName;
		Promo.R_id_Promote_Image = R.id.Promote_Image;
		REFramework.MessageBoxPromote("Game", "Play it", "http://game.example", "com.example.game", "game.png", "Game promo");
		D = Shown();
		assertEquals("Game", ((TextView) shadowOf(D).getView().findViewById(R.id.Promote_AppName)).getText().toString());
		// The negative button opens the store page for the promoted package and reports
		// "PromoClick" with the promotion's link.
		Click(D, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(REFramework.GetAppLink(REFramework.GOOGLE, "com.example.game"), NextStarted());
		assertEquals(Arrays.asList("Result 11", "Result 22", "OnListSelection 1 Music on", "PromoClick http://game.example"), Calls.Taken());
	}

	@Test
	public void EntryDialogsReturnTheEnteredValue()
	{
		// The edit field starts with "Bob". The positive button hands the edited text, "Ann", to
		// the callback.
		REFramework.CreateTextEntryDialog(M, "Name", "Bob", R.layout.test_dialog, R.id.EntryEdit, Str -> Calls.add(Str));
		AlertDialog D = Shown();
		EditText Edit = shadowOf(D).getView().findViewById(R.id.EntryEdit);
		assertEquals("Bob", Edit.getText().toString());
		Edit.setText("Ann");
		Click(D, AlertDialog.BUTTON_POSITIVE);

		// The seek bar and the edit field are linked: moving the bar to 42 rewrites the text to
		// "42". The callback's number is recorded as "42.0", so it arrives as a floating-point
		// value.
		REFramework.CreateNumberEntryDialog(M, "Level", 5, R.layout.test_dialog, R.id.EntrySeekBar, R.id.EntryEdit, Val -> Calls.add("" + Val));
		D = Shown();
		Edit = shadowOf(D).getView().findViewById(R.id.EntryEdit);
		assertEquals("5", Edit.getText().toString());
		((SeekBar) shadowOf(D).getView().findViewById(R.id.EntrySeekBar)).setProgress(42);
		assertEquals("42", Edit.getText().toString());
		Click(D, AlertDialog.BUTTON_POSITIVE);

		// Empty text reaches no callback.
		REFramework.CreateNumberEntryDialog(M, "Level", 5, R.layout.test_dialog, R.id.EntrySeekBar, R.id.EntryEdit, Val -> Calls.add("" + Val));
		D = Shown();
		((EditText) shadowOf(D).getView().findViewById(R.id.EntryEdit)).setText("");
		Click(D, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Ann", "42.0"), Calls.Taken());
	}

	@Test
	public void FilesGiveBackWhatWasWrittenAndSettingsKeepValues() throws Exception
	{
		// File paths are the app's files directory (FILES) followed by the name.
		String Path = REFramework.GetFilePath("save.dat");
		assertEquals(FILES + "save.dat", Path);
		assertFalse(REFramework.FileExists(Path));
		DataOutputStream Out = REFramework.WriteFile(Path);
		REFramework.writeInt(Out, 42);
		REFramework.writeDouble(Out, 2.5);
		REFramework.writeString(Out, "abc");
		REFramework.CloseFile(Out);
		assertTrue(REFramework.FileExists(Path));

		// A file that exists reads the same through ReadFile and through ReadFileOrResource.
		// readString takes the number of characters to read, here 3 for "abc".
		for (DataInputStream In : new DataInputStream[] { REFramework.ReadFile(Path), REFramework.ReadFileOrResource(Path, R.drawable.icon) })
		{
			assertEquals(42, REFramework.readInt(In));
			assertEquals(2.5, REFramework.readDouble(In), 0);
			assertEquals("abc", REFramework.readString(In, 3));
			// Past the end: the failures give 0 and "".
			assertEquals("", REFramework.readString(In, 1));
			assertEquals(0, REFramework.readInt(In));
			REFramework.CloseFile(In);
		}

		// For a missing file, ReadFile gives null, and so does ReadFileOrResource with resource 0.
		// With R.drawable.icon it opens that resource instead, read here by its first byte.
		assertNull(REFramework.ReadFile(FILES + "missing.dat"));
		assertNull(REFramework.ReadFileOrResource(FILES + "missing.dat", 0));
		assertEquals(0x89, REFramework.ReadFileOrResource(FILES + "missing.dat", R.drawable.icon).read());
		// A zero-length file counts as absent: FileExists is false and both reads give null, even
		// with a resource to fall back on.
		Write("empty.dat", "");
		assertFalse(REFramework.FileExists(FILES + "empty.dat"));
		assertNull(REFramework.ReadFile(FILES + "empty.dat"));
		assertNull(REFramework.ReadFileOrResource(FILES + "empty.dat", R.drawable.icon));

		// Unset settings default to false for booleans, the caller's value for ints, and -1 for
		// longs.
		assertFalse(REFramework.LoadBooleanSetting("Sound"));
		assertEquals(7, REFramework.LoadIntSetting("Level", 7));
		assertEquals(-1, REFramework.LoadLongSetting("Best"));
		REFramework.SaveBooleanSetting("Sound", true);
		REFramework.SaveIntSetting("Level", 3);
		// 1L << 40 is 1099511627776, beyond the int range, so reading it back intact shows the
		// full long is stored.
		REFramework.SaveLongSetting("Best", 1L << 40);
		assertTrue(REFramework.LoadBooleanSetting("Sound"));
		assertEquals(3, REFramework.LoadIntSetting("Level", 7));
		assertEquals(1L << 40, REFramework.LoadLongSetting("Best"));
	}

	@Test
	public void LinksSharingAndAppFacts()
	{
		// Each store has its own link form. OUYA uses the Amazon form.
		assertEquals("http://play.google.com/store/apps/details?id=com.renrario.comiccon", REFramework.GetAppLink(REFramework.GOOGLE));
		assertEquals("samsungapps://ProductDetail/com.renrario.comiccon", REFramework.GetAppLink(REFramework.SAMSUNG));
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=a.b", REFramework.GetAppLink(REFramework.AMAZON, "a.b"));
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=a.b", REFramework.GetAppLink(REFramework.OUYA, "a.b"));

		REFramework.OpenURL("http://site.example");
		assertEquals("http://site.example", NextStarted());
		REFramework.OpenThisAppPage();
		assertEquals(REFramework.GetAppLink(REFramework.GOOGLE), NextStarted());
		// From here StoreID stays SAMSUNG, which is why the shared score below ends with the
		// Samsung link.
		REFramework.StoreID = REFramework.SAMSUNG;
		REFramework.OpenAppPage("a.b");
		Intent Store = shadowOf(M).getNextStartedActivity();
		assertEquals("samsungapps://ProductDetail/a.b", Store.getDataString());
		// Store pages are opened with NEW_TASK and CLEAR_TOP set together.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, Store.getFlags());

		// StartActivity builds an explicit intent for the class and adds CATEGORY_DEFAULT.
		REFramework.StartActivity(M, Main.class);
		Intent Started = shadowOf(M).getNextStartedActivity();
		assertEquals(Main.class.getName(), Started.getComponent().getClassName());
		assertTrue(Started.hasCategory(Intent.CATEGORY_DEFAULT));

		REFramework.SendMail(M, "Hi", "Body", "me@mail.example");
		// The mail is started for a result, and the started intent carries the mail intent in
		// EXTRA_INTENT.
		Intent Mail = shadowOf(M).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("me@mail.example|Hi|Body", Mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + "|" + Mail.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + Mail.getStringExtra(Intent.EXTRA_TEXT));
		// ShareRBScore appends the device maker and model, " in Example Benchmark" and the current
		// store's app link to the given text. It is started for a result with request code
		// SHARE_RESULT; the first read only peeks, so the second can still take it.
		REFramework.ShareRBScore("Scored 900 on ");
		Idle();
		assertEquals(REFramework.SHARE_RESULT, shadowOf(M).peekNextStartedActivityForResult().requestCode);
		Intent Share = shadowOf(M).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Scored 900 on " + Build.MANUFACTURER + " " + Build.MODEL + " in Example Benchmark samsungapps://ProductDetail/com.renrario.comiccon",
				Share.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals("1.0|Comic Con|com.renrario.comiccon", REFramework.GetAppVersion() + "|" + REFramework.GetAppName() + "|" + REFramework.GetPackageName());
		assertEquals(M.getResources().getDisplayMetrics().widthPixels, REFramework.GetResolution().x, 0);
		// A second Main is only created, and its title is cleared so that the expected "Comic Con
		// 1.0" can only come from SetAppNameAndVersionInTitle.
		Main Other = Robolectric.buildActivity(Main.class).create().get();
		Other.setTitle("");
		REFramework.SetAppNameAndVersionInTitle(Other);
		assertEquals("Comic Con 1.0", Other.getTitle().toString());
	}

	@Test
	public void NativeUiBridgeActsByTag()
	{
		// The bridge finds its views by tag under REFramework.ViewRoot, so the root must be set
		// before any of these calls.
		RelativeLayout Root = new RelativeLayout(M);
		REFramework.ViewRoot = Root;
		// The text view is created through posted work, hence the idle. It starts invisible, and
		// its y argument becomes the top margin, 20.
		REFramework.CreateTextView("Hello", "label", 10, 20, 100, 50);
		Idle();
		TextView Label = Root.findViewWithTag("label");
		assertEquals(View.INVISIBLE, Label.getVisibility());
		assertEquals(20, ((RelativeLayout.LayoutParams) Label.getLayoutParams()).topMargin);
		// A hidden value of 0 shows the view and 1 hides it again.
		REFramework.View_SetHidden("label", 0);
		REFramework.View_SetText("label", "Bye");
		Idle();
		assertEquals(View.VISIBLE, Label.getVisibility());
		assertEquals("Bye", Label.getText().toString());
		REFramework.View_SetHidden("label", 1);
		Idle();
		assertEquals(View.INVISIBLE, Label.getVisibility());

		Button Go = new Button(M);
		Go.setTag("go");
		CheckBox Opt = new CheckBox(M);
		Opt.setTag("opt");
		Root.addView(Go);
		Root.addView(Opt);
		// Type 0 attaches a click callback and type 1 a checkbox callback. The clicks report
		// "OnClick go" and "OnCheckboxStateChanged opt true".
		REFramework.SetUINativeCallback("go", 0);
		REFramework.SetUINativeCallback("opt", 1);
		Idle();
		Go.performClick();
		Opt.performClick();
		// UpdateNativeUIState unchecks the box from a string, and the change is reported too, as
		// "opt false".
		REFramework.UpdateNativeUIState("opt", "false");
		assertFalse(Opt.isChecked());

		// Rebuilt views get the same callbacks again.
		RelativeLayout Rebuilt = new RelativeLayout(M);
		Button NewGo = new Button(M);
		NewGo.setTag("go");
		Rebuilt.addView(NewGo);
		REFramework.ViewRoot = Rebuilt;
		// After ViewRoot moves to a rebuilt tree, SetAllWidgetCallbacks attaches the callbacks
		// registered earlier to the new views with the same tags.
		REFramework.SetAllWidgetCallbacks();
		NewGo.performClick();
		assertEquals(Arrays.asList("OnClick go", "OnCheckboxStateChanged opt true", "OnCheckboxStateChanged opt false", "OnClick go"), Calls.Taken());
	}

	@Test
	public void DeviceAndMediaCalls()
	{
		REFramework.Vibrate(250);
		assertEquals(250, shadowOf((Vibrator) M.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// With vibration on, the notification gets the pattern {0, 300}, and its content intent
		// opens the given activity class.
		REFramework.Notification("News", "Details", true, R.drawable.icon, Main.class);
		List<Notification> Posted = shadowOf((NotificationManager) M.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, Posted.size());
		assertArrayEquals(new long[] { 0, 300 }, Posted.get(0).vibrate);
		assertEquals(Main.class.getName(), shadowOf(Posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		View V = new View(M);
		REFramework.LightsOutMode(V);
		assertEquals(View.STATUS_BAR_HIDDEN, V.getSystemUiVisibility());

		InputMethodManager Keyboard = (InputMethodManager) M.getSystemService(Context.INPUT_METHOD_SERVICE);
		REFramework.InvokeVirtualKeyboard();
		Idle();
		assertTrue(shadowOf(Keyboard).isSoftInputVisible());

		// The "Loading..." dialog is kept in REFramework.Progress while it shows; dismissing it
		// sets the field back to null.
		REFramework.ShowProgressBar();
		Idle();
		assertEquals("Loading...", shadowOf((android.app.ProgressDialog) ShadowProgressDialog.getLatestDialog()).getMessage().toString());
		assertTrue(REFramework.Progress.isShowing());
		REFramework.DismissProgressBar();
		assertNull(REFramework.Progress);

		// Registers a 1000 ms clip with no preparation delay for the resource URI, so the shadow
		// player can play the sound.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.renrario.comiccon/" + R.drawable.icon), new ShadowMediaPlayer.MediaInfo(1000, 0));
		REFramework.PlaySound(R.drawable.icon, true);
		MediaPlayer Player = REFramework.SoundArray.get(0);
		assertTrue(Player.isPlaying() && Player.isLooping());
		// The framework's onPause pauses the looping player and onResume restarts it. onDestroy
		// empties SoundArray.
		REFramework.onPause();
		assertFalse(Player.isPlaying());
		REFramework.onResume();
		assertTrue(Player.isPlaying());
		REFramework.PlayDefaultButtonSound();
		REFramework.onDestroy();
		assertTrue(REFramework.SoundArray.isEmpty());
	}

	@Test
	public void DownloadsFetchToTheFilePathAndReportTheirEnd() throws Exception
	{
		// The served file is the 10 bytes of "level data", which is why the bar ends with both max
		// and progress at 10.
		Served.put("/level.dat", Bytes("level data"));
		Serve();
		ProgressBar Bar = new ProgressBar(M, null, android.R.attr.progressBarStyleHorizontal);
		DownloadManager.Progress = Bar;
		REFramework.NativeDownloadCallback = Calls;
		// Download runs off the test thread, so Host.RunUntil waits until the first callback is
		// recorded. NativeDownloadCallback reports "Finished level.dat", and the bytes land under
		// the files directory.
		REFramework.Download("http://files.example/level.dat", "level.dat");
		Host.RunUntil(() -> !Calls.isEmpty());
		assertEquals(Arrays.asList("Finished level.dat"), Calls.Taken());
		assertEquals("level data", new String(Files.readAllBytes(Paths.get(FILES + "level.dat"))));
		assertEquals(10, Bar.getMax());
		assertEquals(10, Bar.getProgress());

		DownloadManager.Callback = Calls;
		// DownloadFromUrl is read back right after it returns, with no waiting, so the test
		// expects it to finish the copy before returning.
		DownloadManager.DownloadFromUrl("http://files.example/level.dat", "copy.dat");
		assertEquals("level data", new String(Files.readAllBytes(Paths.get(FILES + "copy.dat"))));

		CloseServers();
		// With the servers closed, Download reports two entries, "DownloadError" and then
		// "Finished Error", hence the wait for size 2. The direct DownloadFromUrl adds one more
		// error, and no file is left behind.
		REFramework.Download("http://files.example/level.dat", "again.dat");
		Host.RunUntil(() -> Calls.size() == 2);
		DownloadManager.DownloadFromUrl("http://files.example/level.dat", "again.dat");
		assertEquals(Arrays.asList("DownloadError again.dat", "Finished Error", "DownloadError again.dat"), Calls.Taken());
		assertFalse(REFramework.FileExists(FILES + "again.dat"));
	}

	@Test
	public void DataHelpers() throws Exception
	{
		// GetString on a node gives "" for a missing attribute. Looked up by tag name, it gives
		// null when no such element exists.
		XMLParser Program = XMLParser.Get(M, "program_comic_con.xml", true);
		assertEquals("Cosplay pe scena", Program.GetString(Program.GetNode("activity", null), "name"));
		assertEquals("Vineri", Program.GetString("day", "name"));
		assertEquals("", Program.GetString(Program.GetNode("day", null), "missing"));
		assertNull(Program.GetString("missing", "name"));

		// A tag lookup returns the first element in document order, the nested b ("deep") rather
		// than the later top-level one. It works with a bare name as well as with a full files
		// path.
		Write("data.xml", "<root><a><b id=\"deep\"/></a><b id=\"late\"/></root>");
		for (String Name : new String[] { "data.xml", FILES + "data.xml" })
		{
			assertEquals("deep", XMLParser.Get(M, Name, false).GetString("b", "id"));
		}
		// A missing file gives no parser at all. A malformed file gives a parser whose lookups all
		// return null.
		assertNull(XMLParser.Get(M, "none.xml", false));
		Write("bad.xml", "<root>");
		XMLParser Bad = XMLParser.Get(M, "bad.xml", false);
		assertNull(Bad.GetNode("root", null));
		assertNull(Bad.GetString("root", "id"));

		// Trace: Add a gives [a]; Insert b at 0 gives [b, a]; Add c gives [b, a, c]; Remove a
		// gives [b, c], so Size is 2.
		DYNAMIC_ARRAY<String> Array = new DYNAMIC_ARRAY<>();
		Array.Add("a");
		Array.Insert("b", 0);
		Array.Add("c");
		Array.Remove("a");
		assertEquals(Arrays.asList("b", "c"), Array);
		assertEquals(2, Array.Size);
		Array.Clear();
		assertEquals(0, Array.Size);

		// Trace: (3, 4) has length 5; adding (1, 1) gives (4, 5); subtracting 1, 1 returns it to
		// (3, 4); normalizing gives (0.6, 0.8). The Vector3 becomes (1, 2, 2), whose length is 3.
		Vector2 V = new Vector2(3, 4);
		assertEquals(5, V.Length(), 0);
		V.Add(new Vector2(1, 1));
		V.Subtract(1, 1);
		V.Normalize();
		assertEquals(0.6f, V.x, 1e-6);
		assertEquals(0.8f, V.y, 1e-6);
		Vector3 W = new Vector3();
		W.Set(1, 2, 1);
		W.Add(0, 0, 1);
		assertEquals(3, W.Length(), 0);

		// Text that is not a whole number, or null, gives the caller's default.
		assertEquals(12, REFramework.ParseInt("12", 0));
		assertEquals(5, REFramework.ParseInt("12a", 5));
		assertEquals(3, REFramework.ParseInt(null, 3));
		for (int i = 0; i < 200; i++)
		{
			int R = REFramework.Random(10);
			assertTrue(R >= 0 && R < 10);
		}
		// 0 + (10 - 0) * 0.25 = 2.5. In the second case a plain step would give 9.9975, but 9.995
		// is already within 0.01 of 10, and the result is expected to be exactly 10.
		assertEquals(2.5f, REFramework.AnimateTo(0, 10, 0.25f, 0.01f), 0);
		assertEquals(10f, REFramework.AnimateTo(9.995f, 10, 0.5f, 0.01f), 0);
		assertEquals(System.currentTimeMillis(), REFramework.GetCurrentTime(), 1000);
		// Two calls in quick succession are expected to leave Frames at 1.
		REFramework.ComputeFPS("FPS ");
		REFramework.ComputeFPS("FPS ");
		assertEquals(1, REFramework.Frames);
	}
}
