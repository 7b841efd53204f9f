/*
 * Chooses, shows, refreshes and removes banner ads and runs the exit and level-up prompts of the
 * free build. When Enabled, the lifecycle hooks on THIS run Flurry sessions and start or stop a
 * thread that posts LoadBannerAd to the UI thread every 30 seconds. LoadBannerAd draws a network
 * from weighted share lists that InitializeShares fills once. It then loads either an AdMob view
 * added to REFramework.ViewRoot or an Amazon AdLayout found in the layout. All state is static,
 * and FreeVersion gates the thread, the banners and the prompts.
 */
package com.bribevel.engine.framework;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdManager implements AdListener {
	public static AdManager THIS = new AdManager();

	public static ViewGroup MainRoot;

	public static AdView AdMobView;

	public static boolean Enabled = true;
	public static REFramework.IAP_CALLBACK IAPCallback = null;
	public static String FLURRY_ID = "";
	public static String ADMOB_ID = "";
	public static String REVMOB_ID = "";
	/**
	 * Copies whatever REVMOB_ID holds during class initialization; assigning REVMOB_ID later does
	 * not change this field, so it needs its own value.
	 */
	public static String REVMOB_ID_AMAZON = REVMOB_ID;
	public static String CHARTBOOST_ID = "";
	public static String CHARTBOOST_SIG = "";
	public static int R_id_GoogleAdID = 0;
	/**
	 * While this is 0, LoadAmazonAd never looks up or loads the Amazon banner.
	 */
	public static int R_id_AmazonAdID = 0;
	public static boolean ExitAdClicked = false;
	public static boolean FreeVersion = true;
	public static boolean EnableFlurryAds = false;
	public static String AMAZON_APP_KEY = "";

	/**
	 * Network ids are compared with ==, so TAP_CONTEXT_TYPE, which equals CHARTBOOST_TYPE, takes
	 * the same branch in OpenAdLink.
	 */
	public static int REVMOB_TYPE = 0;
	public static int CHARTBOOST_TYPE = 1;
	public static int TAP_CONTEXT_TYPE = 1;
	public static int ADMOB = 0;
	public static int FLURRY = 1;
	public static int AMAZON_ADS = 2;
	public static int BANNER = 0;
	public static int MORE_APPS = 1;

	static DYNAMIC_ARRAY<AdNetworkShare> BannerShares = new DYNAMIC_ARRAY<AdNetworkShare>();
	static DYNAMIC_ARRAY<AdNetworkShare> MoreAppsShares = new DYNAMIC_ARRAY<AdNetworkShare>();

	/**
	 * Fills both lists only while BannerShares is empty, so repeated calls add nothing. The banner
	 * network is Amazon on the Amazon store and AdMob elsewhere, each with weight 100.
	 */
	static void InitializeShares() {
		if (BannerShares.Size == 0) {
			if (REFramework.StoreID == REFramework.AMAZON)
				BannerShares.Add(new AdNetworkShare(AMAZON_ADS, 100));
			else
				BannerShares.Add(new AdNetworkShare(ADMOB, 100));
			MoreAppsShares.Add(new AdNetworkShare(REVMOB_TYPE, 100));
		}
	}

	/**
	 * Lays the weights end to end from 0 and returns the first range that holds the draw, bounds
	 * included: with weights 30 and 70, a draw of 20 or 30 gives the first network and 50 gives
	 * the second. A draw past every range yields the last entry, and an empty list yields
	 * REVMOB_TYPE, so a one-entry list always yields that entry.
	 */
	static int GetNetworkID(DYNAMIC_ARRAY<AdNetworkShare> Shares) {
		int R = REFramework.Random(100);
		int start = 0;
		for (int y = 0; y < Shares.Size; y++) {
			int end = start + Shares.get(y).Chance;

			if (R >= start && R <= end)
				return Shares.get(y).NetworkID;
			else
				start = end;
		}

		if (Shares.Size <= 0)
			return REVMOB_TYPE;
		else
			return Shares.get(Shares.Size - 1).NetworkID;
	}

	static class AdNetworkShare {
		public AdNetworkShare(int NetworkID, int Chance) {
			this.NetworkID = NetworkID;
			this.Chance = Chance;
		}

		public int NetworkID;
		public int Chance;
	}

	static int GetNetworkIDForAdType(int AdType) {
		if (AdType == BANNER)
			return GetNetworkID(BannerShares);

		if (AdType == MORE_APPS)
			return GetNetworkID(MoreAppsShares);

		return -1;
	}

	// ************************************************************
	public void onCreate(boolean FreeVersion) {
		// Runs even when Enabled is false or FLURRY_ID is empty; only the session calls in onStart
		// and onStop are guarded.
		FlurryAgent.init(REFramework.MainActivity, FLURRY_ID);

		if (Enabled) {
			InitializeShares();

			if (CHARTBOOST_ID != null && CHARTBOOST_ID.length() > 0) {
			}

			// Assigned before LoadAdMobAd, which reads the static field to choose between showing
			// and removing the banner.
			AdManager.FreeVersion = FreeVersion;
			LoadAdMobAd();
			LoadAmazonAd();
			if (FreeVersion)
				CreateAdThread();
		}
	}

	public void onStart() {
		if (Enabled) {
			if (FLURRY_ID != null && FLURRY_ID.length() > 0) {
				FlurryAgent.setCaptureUncaughtExceptions(true);
				FlurryAgent.onStartSession(REFramework.MainActivity);
			}
		}
	}

	public void onResume() {
		if (Enabled) {
			CreateAdThread();

			if (AdMobView != null)
				AdMobView.resume();
		}
	}

	public void onPause() {
		if (Enabled) {
			StopAdThread();

			if (AdMobView != null)
				AdMobView.pause();
		}
	}

	public void onStop() {
		if (Enabled) {
			try {
				if (FLURRY_ID != null && FLURRY_ID.length() > 0)
					FlurryAgent.onEndSession(REFramework.MainActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static int AdRepeat = 0;

	/**
	 * Posts a banner load at once and then after every 30-second sleep, and ends only when
	 * interrupted. An interrupt from StopAdThread usually lands in the sleep. Once FreeVersion
	 * turns false, the self-interrupt makes the next sleep throw at once, after one more post that
	 * does nothing.
	 */
	static class UpdateAdThread extends Thread {
		@Override
		public void run() {
			if (FreeVersion) {
				try {
					while (true) {
						REFramework.MainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (FreeVersion) {
									LoadBannerAd();
								}
							}
						});

						Thread.sleep(30000);
						if (!FreeVersion)
							interrupt();
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static public UpdateAdThread UpdateAdThreadInstance = null;

	/**
	 * At most one thread runs while the field is set; StopAdThread clears it, so a resume after a
	 * pause starts a fresh thread.
	 */
	public void CreateAdThread() {
		if (FreeVersion) {
			if (UpdateAdThreadInstance == null) {
				UpdateAdThreadInstance = new UpdateAdThread();
				UpdateAdThreadInstance.start();
			}
		}
	}

	public void StopAdThread() {
		if (UpdateAdThreadInstance != null) {
			try {
				UpdateAdThreadInstance.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			UpdateAdThreadInstance = null;
		}
	}

	// ************************************************************
	// AdListener Events.
	@Override
	public void onAdCollapsed(AdLayout adLayout) {

	}

	@Override
	public void onAdExpanded(AdLayout adLayout) {

	}

	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError status) {
		Log.i("Warning", "AmazonAdListerner.onAdFailedToLoad "
				+ status.getMessage());

	}

	@Override
	public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {

	}

	public static AdLayout adView;

	// ************************************************************
	// /For Banner Ads
	public static void LoadAmazonAd() {
		if (adView == null && R_id_AmazonAdID != 0) {
			adView = (AdLayout) REFramework.MainActivity
					.findViewById(R_id_AmazonAdID);

			if (adView != null) {

				adView.setListener(THIS);

				// On the Google store the Amazon view is detached from its parent, which must be a
				// RelativeLayout for this cast; the reference is kept and still gets ads loaded
				// below.
				if (REFramework.StoreID == REFramework.GOOGLE) {
					ViewParent Parent = adView.getParent();
					RelativeLayout Layout = (RelativeLayout) Parent;
					if (Layout != null)
						Layout.removeView(adView);
				}
			}

			AdRegistration.enableLogging(true);
			boolean Release = true;
			if (!Release)
				AdRegistration.enableTesting(true);
			try {
				// Registers the application key with the Amazon ad SDK.
				AdRegistration.setAppKey(AMAZON_APP_KEY);
			} catch (Exception e) {
				Log.e("", "Exception thrown: " + e.toString());
			}
		}

		if (adView != null) {
			AdTargetingOptions adOptions = new AdTargetingOptions();
			adView.loadAd(adOptions);
		}
	}

	/**
	 * Returns false only for the missing, update-required and disabled results; every other result
	 * counts as available.
	 */
	static boolean AreGooglePlayServicesAvailable() {
		boolean Ret = true;

		int GooglePlayAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(REFramework.MainActivity);
		if (GooglePlayAvailable == ConnectionResult.SERVICE_MISSING
				|| GooglePlayAvailable == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| GooglePlayAvailable == ConnectionResult.SERVICE_DISABLED) {
			GooglePlayServicesUtil.getErrorDialog(GooglePlayAvailable,
					REFramework.MainActivity, 0);
			Ret = false;
		}
		return Ret;
	}

	public static void LoadAdMobAd() {
		if (REFramework.StoreID != REFramework.AMAZON) {
			if (AdMobView == null) {
				try {
					// Without Play services nothing is built or loaded, and the next call tries
					// again.
					if (!AreGooglePlayServicesAvailable())
						return;

					AdMobView = new AdView(
							REFramework.MainActivity);
					AdMobView.setAdSize(AdSize.SMART_BANNER);
					AdMobView.setAdUnitId(ADMOB_ID);
					// Bottom-center placement uses RelativeLayout rules, and the overload's
					// removal casts the parent to RelativeLayout, so ViewRoot is expected to be
					// one.
					RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
							AdView.LayoutParams.WRAP_CONTENT,
							AdView.LayoutParams.WRAP_CONTENT);
					Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					Params.addRule(RelativeLayout.CENTER_HORIZONTAL);

					AdMobView.setLayoutParams(Params);

					ViewGroup root = (ViewGroup) REFramework.ViewRoot;

					root.addView(AdMobView);

					// The overload finds this view again through findViewById with this id.
					R_id_GoogleAdID = 77;
					AdMobView.setId(R_id_GoogleAdID);

					AdMobView.setBackgroundColor(Color.TRANSPARENT);

					AdMobView.bringToFront();
				} catch (Throwable E) {
					Log.e("LoadAdMobAd", "ERROR!!!");
					E.printStackTrace();
				}
			}
			LoadAdMobAd(R_id_GoogleAdID, REFramework.MainActivity, FreeVersion);
		}
	}

	/**
	 * The FreeVersion parameter shadows the static field. When it is false, the view is detached
	 * but AdMobView keeps its reference, so later calls neither rebuild nor re-add it. When it is
	 * true, AdMobView becomes the lookup result, is made visible and is sent a new request. If the
	 * id is not found it becomes null, so the next LoadAdMobAd builds a new view.
	 */
	public static void LoadAdMobAd(int ResId, Activity activity,
			boolean FreeVersion) {
		boolean Remove = false;
		if (!FreeVersion) {
			Remove = true;
		}

		if (Remove) {
			AdView Ad = (AdView) activity.findViewById(ResId);
			if (Ad != null) {
				ViewParent Parent = Ad.getParent();
				RelativeLayout Layout = (RelativeLayout) Parent;
				Layout.removeView(Ad);
			}
		} else {
			AdRequest request = new AdRequest.Builder().build();
			AdMobView = (AdView) activity.findViewById(ResId);
			if (AdMobView != null) {
				AdMobView.setVisibility(View.VISIBLE);
				AdMobView.loadAd(request);
			}
		}
	}

	// ************************************************************
	public void RemoveAllAds() {
		// Cleared first so that LoadAdMobAd takes the removal branch; the refresh thread also sees
		// it and stops after its next sleep.
		FreeVersion = false;
		LoadAdMobAd();
	}

	/**
	 * From the second call on, the AdMob banner is hidden before the draw. If AdMob is drawn,
	 * LoadAdMobAd shows it again with a new request, so each tick reloads the same view.
	 */
	public static void LoadBannerAd() {
		if (AdRepeat > 0)
			RemoveBannerAds();

		int ID = GetNetworkIDForAdType(BANNER);
		if (ID == ADMOB)
			LoadAdMobAd();
		else if (ID == AMAZON_ADS)
			LoadAmazonAd();

		AdRepeat++;
	}

	public static void RemoveBannerAds() {
		if (AdMobView != null && AdMobView.getParent() != null)
			AdMobView.setVisibility(View.INVISIBLE);
	}

	public static void ChartBoostMoreApps(String AppID, String AppSignature) {
	}

	public static void ChartBoostMoreApps() {
		ChartBoostMoreApps(CHARTBOOST_ID, CHARTBOOST_SIG);
	}

	static int NLC = 0;

	public static void OpenLinkUniversalAlternative() {
		String ThisPackageName = REFramework.GetPackageName();
		// Opens the page of the first listed package, or the second one when the running app is
		// the first.
		if (!ThisPackageName.equals("com.re3.benchmark"))
			REFramework.OpenAppPage("com.re3.benchmark");
		else if (!ThisPackageName.equals("com.hands.of.time"))
			REFramework.OpenAppPage("com.hands.of.time");
		else if (!ThisPackageName.equals("com.bribevel.puzzle.free"))
			REFramework.OpenAppPage("com.bribevel.puzzle.free");
	}

	public static void ShowFullScreenAd() {
	}

	public static void OpenAdLink() {
		// With the default share list this draw is always REVMOB_TYPE; any id other than
		// CHARTBOOST_TYPE opens the alternative link.
		int ID = GetNetworkIDForAdType(MORE_APPS);

		if (ID == REVMOB_TYPE) {
			OpenLinkUniversalAlternative();
		} else if (ID == CHARTBOOST_TYPE) {
			ChartBoostMoreApps();
		} else
			OpenLinkUniversalAlternative();
	}

	public static void RevMob_OpenAdLink() {
		Log.i(REFramework.GetPackageName(), "RevMob_OpenAdLink");

		// Only sets the flag, so the next Quit moves the task to the back instead of asking again.
		ExitAdClicked = true;
	}

	public static void MoreGames() {
		Log.i("AdManager", "MoreGames Popup");

		REFramework.MessageBox2(REFramework.MainActivity, "More Games ?",
				"Would you like to check out a free game ?", "No thanks",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						REFramework.MainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.i("AdManager",
										"MoreGames Popup->moveTaskToBack");

								REFramework.MainActivity.moveTaskToBack(true);
							}
						});
					}
				}, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						RevMob_OpenAdLink();
					}
				});
	}

	public static String GetRevMobID() {
		if (REFramework.StoreID == REFramework.AMAZON)
			return REVMOB_ID_AMAZON;
		else
			return REVMOB_ID;
	}

	public static void RevMob_FullScreenAd() {

	}

	public static void AdMobFullScreenAd() {
		InterstitialAd Interstitial = new InterstitialAd(
				REFramework.MainActivity);
		Interstitial.setAdUnitId(ADMOB_ID);
		Interstitial.show();
	}

	public static void FullScreenAd() {
		RevMob_FullScreenAd();
	}

	public static void NextLevelCallback() {
		if (FreeVersion) {
			REFramework.MainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// NLC 0, 4 and 8 show a full-screen ad, and 5 and 10 show the buy screen when
					// IAPCallback is set. NLC 20, a multiple of both, takes only the full-screen
					// branch.
					if (NLC % 4 == 0)
						FullScreenAd();
					else if (NLC % 5 == 0) {
						Log.i("NextLevelCallback", "IAP");

						if (IAPCallback != null)
							IAPCallback.ShowBuyScreen();
					}

					NLC++;
				}
			});
		}
	}

	public static void Quit(final Activity activity) {
		Log.i("AdManager", "Quit");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The paid build, an earlier OK on the MoreGames prompt or the SAMSUNG store id
				// leave at once; otherwise the prompt is shown.
				if (!FreeVersion || ExitAdClicked
						|| REFramework.StoreID == REFramework.SAMSUNG) {
					Log.i("AdManager", "Quit->moveTaskToBack");

					activity.moveTaskToBack(true);
				} else {
					MoreGames();
				}
			}
		});
	}
}
