// Stand-in for Google Play services' availability check: the stand-in ad services are always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context Con)
	{
		return ConnectionResult.SUCCESS;
	}

	/** Never needed while the services are reported available. */
	public static Dialog getErrorDialog(int ErrorCode, Activity A, int RequestCode)
	{
		return null;
	}
}
