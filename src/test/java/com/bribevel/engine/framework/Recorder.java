/*
 * Turns each callback of the native-library, download and purchase interfaces into a string added
 * to this list, such as "Result 11" or "Finished level.dat", so a test can compare everything that
 * arrived in one equality check.
 */
package com.bribevel.engine.framework;

import java.util.ArrayList;
import java.util.List;

/** Stands in for a caller's callbacks and keeps, in order, what reached them. */
public class Recorder extends ArrayList<String>
		implements REFramework.NativeLibInterface, DownloadManager.DownloadCallback, REFramework.IAP_CALLBACK
{
	public void MessageBoxResultCallback(int Result)
	{
		add("Result " + Result);
	}

	public void NativeCommand(String Command, String Param)
	{
		add(Command + " " + Param);
	}

	public void FinishedDownload(String Filename)
	{
		add("Finished " + Filename);
	}

	public void DownloadError(String Filename, Exception e)
	{
		// Only the file name is kept; the exception is not recorded.
		add("DownloadError " + Filename);
	}

	public void UnlockFullVersion()
	{
		add("UnlockFullVersion");
	}

	public void ShowBuyScreen()
	{
		add("ShowBuyScreen");
	}

	/**
	 * Copies and then clears, so each call returns only the entries recorded since the previous
	 * call.
	 */
	public List<String> Taken()
	{
		List<String> All = new ArrayList<>(this);
		clear();
		return All;
	}
}
