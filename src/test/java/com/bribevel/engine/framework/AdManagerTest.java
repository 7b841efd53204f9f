/*
 * Exercises AdManager's static state: the banner lifecycle, Amazon banner selection, weighted
 * choice of ad network, the level counter that shows the buy screen, and the quit prompt. Before
 * each test, every static field the tests touch is reset. A fresh RelativeLayout is added to the
 * Main activity and made REFramework.ViewRoot, which is the parent the banner is expected to join.
 * The After method stops the ad thread so an update thread started by one test does not outlive
 * it.
 */
package com.bribevel.engine.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.renrario.comiccon.AppTest;
import com.renrario.comiccon.Main;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdManagerTest extends AppTest
{
	Main M;
	RelativeLayout Root;
	final Recorder Calls = new Recorder();

	@Before
	public void StartApp()
	{
		AdManager.AdMobView = null;
		AdManager.adView = null;
		AdManager.FreeVersion = true;
		AdManager.ExitAdClicked = false;
		AdManager.IAPCallback = Calls;
		AdManager.NLC = 0;
		AdManager.AdRepeat = 0;
		AdManager.R_id_AmazonAdID = 0;
		// Emptying both share lists keeps shares added in one test from changing network picks in
		// the next.
		AdManager.BannerShares.Clear();
		AdManager.MoreAppsShares.Clear();
		M = StartMain();
		Root = new RelativeLayout(M);
		// -1 is MATCH_PARENT, so the root fills the activity in both directions.
		M.addContentView(Root, new ViewGroup.LayoutParams(-1, -1));
		REFramework.ViewRoot = Root;
	}

	@After
	public void StopAdThread()
	{
		AdManager.THIS.StopAdThread();
	}

	@Test
	public void BannersFollowTheLifecycleAndCanBeRemoved()
	{
		AdManager.FLURRY_ID = "flurry";
		AdManager.THIS.onCreate(true);
		AdManager.THIS.onStart();
		// onStart is expected to put the banner in the root with id 77 and to create the update
		// thread. onPause drops that thread and onResume creates it again.
		assertSame(Root, AdManager.AdMobView.getParent());
		assertEquals(77, AdManager.AdMobView.getId());
		assertNotNull(AdManager.UpdateAdThreadInstance);
		AdManager.THIS.onPause();
		assertNull(AdManager.UpdateAdThreadInstance);
		AdManager.THIS.onResume();
		assertNotNull(AdManager.UpdateAdThreadInstance);
		AdManager.THIS.onStop();

		AdManager.RemoveBannerAds();
		assertEquals(View.INVISIBLE, AdManager.AdMobView.getVisibility());
		// The banner is loaded twice in a row after removal, and the test only expects it to be
		// visible afterwards.
		AdManager.LoadBannerAd();
		AdManager.LoadBannerAd();
		assertEquals(View.VISIBLE, AdManager.AdMobView.getVisibility());
		AdManager.AdMobFullScreenAd();

		// RemoveAllAds both clears FreeVersion and detaches the banner from its parent.
		AdManager.THIS.RemoveAllAds();
		assertFalse(AdManager.FreeVersion);
		assertNull(AdManager.AdMobView.getParent());
	}

	@Test
	public void AmazonStoreUsesTheAmazonBannerFoundById()
	{
		REFramework.StoreID = REFramework.AMAZON;
		// The AdLayout already sits in the root, and its generated id is handed to
		// R_id_AmazonAdID. Under the Amazon store, the test expects LoadBannerAd to use this view
		// as adView and to create no AdMob view.
		AdLayout Amazon = new AdLayout(M);
		Amazon.setId(View.generateViewId());
		Root.addView(Amazon);
		AdManager.R_id_AmazonAdID = Amazon.getId();
		AdManager.REVMOB_ID = "google-id";
		AdManager.THIS.onCreate(false);
		AdManager.LoadBannerAd();
		assertSame(Amazon, AdManager.adView);
		assertSame(Root, Amazon.getParent());
		assertNull(AdManager.AdMobView);
		// GetRevMobID reads StoreID at each call: under Amazon it gives REVMOB_ID_AMAZON, and
		// under Google it gives REVMOB_ID.
		assertEquals(AdManager.REVMOB_ID_AMAZON, AdManager.GetRevMobID());
		REFramework.StoreID = REFramework.GOOGLE;
		assertEquals("google-id", AdManager.GetRevMobID());
	}

	@Test
	public void NetworksArePickedByWeightedRanges()
	{
		DYNAMIC_ARRAY<AdManager.AdNetworkShare> Shares = new DYNAMIC_ARRAY<>();
		// An empty share list falls back to REVMOB_TYPE.
		assertEquals(AdManager.REVMOB_TYPE, AdManager.GetNetworkID(Shares));
		Shares.Add(new AdManager.AdNetworkShare(AdManager.ADMOB, 60));
		Shares.Add(new AdManager.AdNetworkShare(AdManager.AMAZON_ADS, 40));
		int AdMob = 0;
		// With 61 % expected for AdMob, 4000 draws give about 2440; the check allows 200 either
		// way, 2240 to 2640.
		for (int i = 0; i < 4000; i++)
		{
			int ID = AdManager.GetNetworkID(Shares);
			assertTrue(ID == AdManager.ADMOB || ID == AdManager.AMAZON_ADS);
			AdMob += ID == AdManager.ADMOB ? 1 : 0;
		}
		// 0..60 of 0..99 goes to the first: 61 %.
		assertTrue("" + AdMob, AdMob > 2240 && AdMob < 2640);
		// An ad type with no network gives -1.
		assertEquals(-1, AdManager.GetNetworkIDForAdType(7));

		// After InitializeShares, OpenAdLink is expected to start an activity on the Google store
		// page of "com.re3.benchmark".
		AdManager.InitializeShares();
		AdManager.OpenAdLink();
		assertEquals(REFramework.GetAppLink(REFramework.GOOGLE, "com.re3.benchmark"), shadowOf(M).getNextStartedActivity().getDataString());
	}

	@Test
	public void NextLevelShowsTheBuyScreenAtItsCounts()
	{
		// NLC is expected to end at 26, and only four of the 26 calls show the buy screen; the
		// comment below gives their counts.
		for (int i = 0; i < 26; i++)
		{
			AdManager.NextLevelCallback();
		}
		Idle();
		assertEquals(26, AdManager.NLC);
		// Counts 5, 10, 15 and 25: multiples of 5 that are not multiples of 4.
		assertEquals(Arrays.asList("ShowBuyScreen", "ShowBuyScreen", "ShowBuyScreen", "ShowBuyScreen"), Calls.Taken());

		// Once FreeVersion is false, NextLevelCallback leaves NLC at 26, so the counter stops.
		AdManager.FreeVersion = false;
		AdManager.NextLevelCallback();
		Idle();
		assertEquals(26, AdManager.NLC);
	}

	@Test
	public void QuitAsksAboutMoreGamesOnlyInTheFreeVersion()
	{
		AdManager.Quit(M);
		Idle();
		AlertDialog Prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("More Games ?", shadowOf(Prompt).getTitle().toString());
		// The neutral button of the "More Games ?" prompt sets ExitAdClicked.
		Prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Idle();
		assertTrue(AdManager.ExitAdClicked);

		// Each runnable sets one condition that should suppress the prompt: the exit ad was
		// already clicked, the store is Samsung, or the version is paid. Resetting the shadow
		// first means a null latest dialog shows that Quit opened none.
		for (Runnable Exit : new Runnable[] { () -> AdManager.ExitAdClicked = true, () -> REFramework.StoreID = REFramework.SAMSUNG,
				() -> AdManager.FreeVersion = false })
		{
			// Cleared on every pass so that only the runnable's own condition is in force.
			AdManager.ExitAdClicked = false;
			ShadowAlertDialog.reset();
			Exit.run();
			AdManager.Quit(M);
			Idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
