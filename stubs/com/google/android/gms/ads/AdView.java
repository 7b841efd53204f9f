// Stand-in for the AdMob banner view (the ad service is not served here): an empty view that can
// be added to a layout and found by id; loading an ad only logs, since there is no ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	private String AdUnitId;

	public AdView(Context Con)
	{
		super(Con);
	}

	public void setAdSize(AdSize Size)
	{
	}

	public void setAdUnitId(String AdUnitId)
	{
		this.AdUnitId = AdUnitId;
	}

	public void loadAd(AdRequest Request)
	{
		Log.i("AdView", "loadAd " + AdUnitId + ": no ad server in the stand-in");
	}

	public void pause()
	{
	}

	public void resume()
	{
	}
}
