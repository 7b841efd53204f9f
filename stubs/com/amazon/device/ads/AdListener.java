// Stand-in for the Amazon ad service's banner events (the SDK is not served here).
package com.amazon.device.ads;

public interface AdListener
{
	void onAdLoaded(AdLayout Layout, AdProperties Properties);

	void onAdFailedToLoad(AdLayout Layout, AdError Error);

	void onAdExpanded(AdLayout Layout);

	void onAdCollapsed(AdLayout Layout);
}
