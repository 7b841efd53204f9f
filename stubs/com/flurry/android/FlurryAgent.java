// Stand-in for the Flurry analytics SDK, which no registry here serves: its calls only log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void init(Context Con, String ApiKey)
	{
		Log.i(TAG, "init " + ApiKey);
	}

	public static void setCaptureUncaughtExceptions(boolean Capture)
	{
		Log.i(TAG, "setCaptureUncaughtExceptions " + Capture);
	}

	public static void onStartSession(Context Con)
	{
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context Con)
	{
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String Event)
	{
		Log.i(TAG, "logEvent " + Event);
	}
}
