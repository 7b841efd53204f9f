// Stand-in for the AdMob full-screen ad (the ad service is not served here): showing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd
{
	private String AdUnitId;

	public InterstitialAd(Context Con)
	{
	}

	public void setAdUnitId(String AdUnitId)
	{
		this.AdUnitId = AdUnitId;
	}

	public void show()
	{
		Log.i("InterstitialAd", "show " + AdUnitId + ": no ad loaded in the stand-in");
	}
}
