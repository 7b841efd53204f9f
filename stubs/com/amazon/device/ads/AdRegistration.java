// Stand-in for the Amazon ad service's registration (the SDK is not served here): its calls only log.
package com.amazon.device.ads;

import android.util.Log;

public final class AdRegistration
{
	public static void enableLogging(boolean Enable)
	{
		Log.i("AdRegistration", "enableLogging " + Enable);
	}

	public static void enableTesting(boolean Enable)
	{
		Log.i("AdRegistration", "enableTesting " + Enable);
	}

	public static void setAppKey(String Key)
	{
		Log.i("AdRegistration", "setAppKey " + Key);
	}
}
