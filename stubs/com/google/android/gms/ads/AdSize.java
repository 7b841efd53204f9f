// Stand-in for the AdMob ad service (not served by the registries here): banner sizes.
package com.google.android.gms.ads;

public final class AdSize
{
	/** Full width, height chosen by the service. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize()
	{
	}
}
