/*
 * Tests how Promo picks between promotions and an app-update prompt from a promotions feed. Each
 * test installs a fresh Promo.THIS and points the promote layout ids at the test layout.
 * ShownAfterFeed clears the shadow's dialog record, runs OnCreate and lets Host run, so a null
 * result means that pass showed nothing. The first test expects one promotion per pass, remembered
 * under a "Ran Promo for <title>" setting, and the update prompt only once no promotion is left to
 * run. The second test checks ShouldRun, ignore entries and ShouldShow rule by rule.
 */
package com.bribevel.engine.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.renrario.comiccon.AppTest;
import com.renrario.comiccon.Host;
import com.renrario.comiccon.Main;
import com.renrario.comiccon.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PromoTest extends AppTest
{
	Main M;

	static final String FEED = "<stuff>"
			+ "<promotion name=\"self\"><description title=\"Self\" text=\"t\" link=\"http://self.example\"/>"
			+ "<link platform=\"all\" package=\"com.renrario.comiccon\"/><image asset=\"self.png\" url=\"http://promotions.example/self.png\"/></promotion>"
			+ "<promotion name=\"ios\"><description title=\"Ios\" text=\"t\" link=\"http://ios.example\"/>"
			+ "<link platform=\"ios\"/><image asset=\"ios.png\" url=\"http://promotions.example/ios.png\"/></promotion>"
			+ "<promotion name=\"game\"><description title=\"Game\" text=\"Play it\" link=\"http://game.example\"/>"
			+ "<link platform=\"android\" package=\"com.example.game\"/><image asset=\"game.png\" url=\"http://promotions.example/game.png\"/></promotion>"
			+ "<app_update ID=\"com.renrario.comiccon\" platform=\"android\" version=\"2.0\" message=\"Update now\" frequency=\"1\"/>"
			+ "</stuff>";

	@Before
	public void StartApp()
	{
		M = StartMain();
		Promo.THIS = new Promo();
		Promo.R_layout_promote = R.layout.test_dialog;
		Promo.R_id_Promote_Text = R.id.Promote_Text;
		Promo.R_id_Promote_AppName = R.id.Promote_AppName;
		Promo.R_id_Promote_Image = R.id.Promote_Image;
	}

	static AlertDialog ShownAfterFeed()
	{
		ShadowAlertDialog.reset();
		Promo.THIS.OnCreate();
		Host.RunUntil(() -> true);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void FeedFailureShowsTheFirstEligiblePromotionThenTheUpdatePrompt() throws Exception
	{
		// The asset's bytes are served for the game promotion's image URL. In the feed, "self"
		// targets this package and "ios" another platform, so "game" is the first promotion
		// eligible to show.
		byte[] Image = M.getAssets().open("cosplay_icon.png").readAllBytes();
		Served.put("/game.png", Image);
		Serve();
		Write("promo.xml", FEED);

		// The game's image is downloaded first, and the pass ends there: no update prompt.
		AlertDialog Shown = ShownAfterFeed();
		assertEquals("Game", shadowOf(Shown).getTitle().toString());
		// A background on the image view shows the downloaded picture reached the dialog.
		assertNotNull(((ImageView) shadowOf(Shown).getView().findViewById(R.id.Promote_Image)).getBackground());
		assertTrue(REFramework.LoadBooleanSetting("Ran Promo for Game"));
		// The update prompt has not been counted yet.
		assertEquals(0, REFramework.LoadIntSetting("AppUpdate Popups", 0));

		// Puzzle has only an asset name and no URL, so its image is written straight to the files
		// directory. It is inserted before app_update, and it shows on this pass because Game
		// already ran.
		Files.write(Paths.get(FILES + "puzzle.png"), Image);
		Write("promo.xml", FEED.replace("<app_update", "<promotion name=\"puzzle\"><description title=\"Puzzle\" text=\"t\" link=\"http://puzzle.example\"/>"
				+ "<link platform=\"all\"/><image asset=\"puzzle.png\"/></promotion><app_update"));
		assertEquals("Puzzle", shadowOf(ShownAfterFeed()).getTitle().toString());
		assertEquals(0, REFramework.LoadIntSetting("AppUpdate Popups", 0));

		// No promotion is left to run, so the update prompt shows with "Version <version>" as its
		// title. Its frequency of 1 allows a single prompt, and the next pass shows nothing.
		Shown = ShownAfterFeed();
		assertEquals("Version 2.0|Update now", shadowOf(Shown).getTitle() + "|" + shadowOf(Shown).getMessage());
		assertNull(ShownAfterFeed());
	}

	@Test
	public void PromotionAndUpdateRules() throws Exception
	{
		Promo P = new Promo();
		Promo.PromoteTitle T = P.new PromoteTitle();
		T.Title = "X";
		T.Link = "http://x.example";
		T.Platform = "all";
		// Trace of ShouldRun: "all" runs; "android" runs for another package but not for this
		// app's own package; "ios", a null platform or an empty link do not run; neither does a
		// title already saved as run.
		assertTrue(T.ShouldRun());
		T.Platform = "android";
		T.TargetPackage = "com.example.other";
		assertTrue(T.ShouldRun());
		T.TargetPackage = "com.renrario.comiccon";
		assertFalse(T.ShouldRun());
		T.TargetPackage = null;
		T.Platform = "ios";
		assertFalse(T.ShouldRun());
		T.Platform = null;
		assertFalse(T.ShouldRun());
		T.Platform = "all";
		T.Link = "";
		assertFalse(T.ShouldRun());
		T.Link = "http://x.example";
		REFramework.SaveBooleanSetting("Ran Promo for X", true);
		assertFalse(T.ShouldRun());

		// The first has no name, and the lookup for the next one passes over it.
		Write("ignore.xml", "<stuff><promotion><ignore id0=\"" + REFramework.GetAppLink(REFramework.StoreID) + "\"/></promotion>"
				+ "<promotion name=\"b\"><ignore id1=\"com.renrario.comiccon\"/></promotion><promotion name=\"c\"><ignore id0=\"x\"/></promotion></stuff>");
		XMLParser Ignore = XMLParser.Get(M, "ignore.xml", false);
		for (int i = 0; i < 3; i++)
		{
			// Each child of the root is passed in as one promotion. The first ignores this app's
			// current store link (id0), the second this package (id1), and the third an unrelated
			// "x". Only the first two are marked Ignore.
			P.ProcessPromotions(Ignore.items.item(0).getChildNodes().item(i));
		}
		assertTrue(P.Promotions.get(0).Ignore && P.Promotions.get(1).Ignore);
		assertFalse(P.Promotions.get(2).Ignore);

		// Trace of ShouldShow: version 1.0 matches the installed one and gives no prompt, while
		// 2.0 does; another ID, a frequency of 0, or 2 popups already counted against a frequency
		// of 2 all give none.
		Promo.AppUpdateInfo U = P.UpdateInfo;
		U.Platform = "android";
		U.ID = "com.renrario.comiccon";
		U.Version = "1.0";
		U.Frequency = 2;
		assertFalse(U.ShouldShow());
		U.Version = "2.0";
		assertTrue(U.ShouldShow());
		U.ID = "com.example.other";
		assertFalse(U.ShouldShow());
		U.ID = "com.renrario.comiccon";
		U.Frequency = 0;
		assertFalse(U.ShouldShow());
		U.Frequency = 2;
		REFramework.SaveIntSetting("AppUpdate Popups", 2);
		assertFalse(U.ShouldShow());
	}
}
