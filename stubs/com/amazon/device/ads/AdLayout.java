// Stand-in for the Amazon banner view (the ad service is not served here): a view that can sit in a
// layout and be found by id. There is no ad server, so every load answers its listener that it
// failed.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout
{
	private AdListener Listener;

	public AdLayout(Context Con)
	{
		super(Con);
	}

	public void setListener(AdListener Listener)
	{
		this.Listener = Listener;
	}

	public boolean loadAd(AdTargetingOptions Options)
	{
		if (Listener != null)
		{
			Listener.onAdFailedToLoad(this, new AdError("No ad server in the stand-in"));
		}
		return false;
	}
}
