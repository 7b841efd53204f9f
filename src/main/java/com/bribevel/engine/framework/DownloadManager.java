/*
 * Downloads a URL into a local file, either as a background AsyncTask or synchronously through
 * DownloadFromUrl. The task resolves the local name with REFramework.GetFilePath and copies the
 * stream in 16000-byte chunks. It publishes the running byte count with the content length, which
 * onProgressUpdate applies to the shared Progress bar on the UI thread. Its result, the local name
 * or "Error", goes to the shared Callback in onPostExecute. Both paths report IO failures through
 * Callback.DownloadError with a Flurry event, but only while a Callback is set.
 */
package com.bribevel.engine.framework;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

//*******************************************************************************
@TargetApi(Build.VERSION_CODES.CUPCAKE)
// For AsyncTask
public class DownloadManager extends AsyncTask<String, Integer, String> {
	// ===========================================================
	// Interfaces
	// ===========================================================

	public interface DownloadCallback {
		/**
		 * On a failed connect, an HTTP error or a failed read, DownloadError and then
		 * FinishedDownload("Error") both fire.
		 */
		public abstract void FinishedDownload(String Filename);

		public abstract void DownloadError(String filename, Exception e);
	}

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = "DownloadManager";

	// ===========================================================
	// Static Members
	// ===========================================================
	public static DownloadManager THIS = new DownloadManager();
	public static ProgressBar Progress = null;

	public static DownloadCallback Callback = null;

	// ======================================================================
	// Download a file

	//
	// /@in1: file URL
	// /@in2: local file name
	@Override
	protected String doInBackground(String... Strings) {
		// Both arguments are required: with fewer, indexing throws before the try, and no callback
		// fires.
		String In = Strings[0];
		String Out = Strings[1];

		Log.d(TAG, "Downloading " + In + "...");
		try {
			String FinalPath = REFramework.GetFilePath(Out);

			URL url = new URL(In);
			File file = new File(FinalPath);

			URLConnection ucon = url.openConnection();

			try {
				// Connecting separately means a failed connect, caught as any Exception, returns
				// before the output file is created.
				ucon.connect();
			} catch (Exception e1) {
				// Download Error catched
				if (Callback != null) {
					FlurryAgent.logEvent("DownloadError for " + Out);
					Callback.DownloadError(Out, e1);
				}

				return "Error";
			}

			// This is -1 when the server sends no length, and it is passed on as the progress
			// bar's maximum.
			int FileSize = ucon.getContentLength();

			InputStream is = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			// Opened only after the input stream exists, so an HTTP error from getInputStream
			// leaves no file created or truncated.
			FileOutputStream fos = new FileOutputStream(file);

			final byte[] Buffer = new byte[16000];

			int Read = 0;

			int TotalSize = 0;

			// Each chunk is written and then reported. If every read filled the buffer, a
			// 40000-byte body would publish totals 16000, 32000 and 40000.
			while (Read != -1) {
				Read = bis.read(Buffer);

				if (Read != -1) {
					fos.write(Buffer, 0, Read);

					TotalSize += Read;

					publishProgress(TotalSize, FileSize);
				}
			}

			fos.close();
			bis.close();

			// The bare name is returned, not the resolved path, and onPostExecute hands it to
			// FinishedDownload.
			return Out;
		} catch (IOException e) {
			Log.d(TAG, "Downloadmanager Error: " + e);
			// An HTTP error or a failed read is reported as a failed connect is.
			if (Callback != null) {
				FlurryAgent.logEvent("DownloadError for " + Out);
				Callback.DownloadError(Out, e);
			}

			return "Error";
		}
	}

	protected void onProgressUpdate(Integer... progress) {
		if (Progress != null) {
			Progress.setMax(progress[1]);
			Progress.setProgress(progress[0]);
		}
	}

	protected void onPostExecute(String result) {
		if (Callback != null)
			Callback.FinishedDownload(result);
	}

	// /////////////////////////////////////////////////////////////////////////
	// This Version is for normal download task
	public static void DownloadFromUrl(String imageURL, String fileName) {
		try {
			String FinalPath = REFramework.GetFilePath(fileName);

			URL url = new URL(imageURL);
			File file = new File(FinalPath);

			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();
			ucon.connect();

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */

			FileOutputStream fos = new FileOutputStream(file);

			final byte[] Buffer = new byte[16000];

			int Read = 0;

			while (Read != -1) {
				Read = bis.read(Buffer);

				if (Read != -1) {
					fos.write(Buffer, 0, Read);
				}
			}

			fos.close();
			bis.close();

		} catch (IOException e) {
			if (Callback != null) {
				FlurryAgent.logEvent("DownloadError for " + fileName);
				Callback.DownloadError(fileName, e);
			}

			Log.d(TAG, "Error: " + e);
		}
	}

}
