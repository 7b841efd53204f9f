package com.renrario.comiccon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bribevel.engine.framework.DownloadManager;
import com.bribevel.engine.framework.REFramework;
import com.renrario.events.Event;
import com.renrario.events.EventActivityPage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Resets the static state that the app keeps, and stands the outside servers in on loopback: the
 * JVM's proxy settings lead every http request there, by default to a closed port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected static final String FILES = "/data/data/com.renrario.comiccon/";
	protected final Map<String, byte[]> Served = new HashMap<>();
	private HttpServer Server;
	private static Calendar Start;

	@Before
	public void ResetState() throws Exception
	{
		Start = Calendar.getInstance();
		Start.set(Calendar.SECOND, 0);
		Start.set(Calendar.MILLISECOND, 0);
		Event.THIS = null;
		Event.MainActivity = null;
		Event.DaysLeft = -1;
		EventActivityPage.SelectedEventActivity = null;
		REFramework.MainActivity = null;
		REFramework.ViewRoot = null;
		REFramework.NativeLibCallbacks = null;
		REFramework.StoreID = REFramework.GOOGLE;
		DownloadManager.Callback = null;
		DownloadManager.Progress = null;
		new File(FILES).mkdirs();
		CloseServers();
		Host.CountBackgroundWork();
	}

	@After
	public void RemoveFiles() throws Exception
	{
		CloseServers();
		for (File F : new File(FILES).listFiles())
		{
			F.delete();
		}
	}

	/** Every outside server refuses: the proxy leads to a closed loopback port. */
	protected void CloseServers() throws Exception
	{
		if (Server != null)
		{
			Server.stop(0);
			Server = null;
		}
		try (ServerSocket Closed = new ServerSocket(0))
		{
			Proxy(Closed.getLocalPort());
		}
	}

	private static void Proxy(int Port)
	{
		for (String Scheme : new String[] { "http", "https" })
		{
			System.setProperty(Scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(Scheme + ".proxyPort", Integer.toString(Port));
		}
	}

	/** Serves what Served holds by path, 404 for the rest, as every outside http server. */
	protected void Serve() throws Exception
	{
		Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Server.createContext("/", Exchange -> {
			byte[] Body = Served.get(Exchange.getRequestURI().getPath());
			Exchange.sendResponseHeaders(Body == null ? 404 : 200, Body == null ? -1 : Body.length);
			if (Body != null)
			{
				Exchange.getResponseBody().write(Body);
			}
			Exchange.close();
		});
		Server.start();
		Proxy(Server.getAddress().getPort());
	}

	/** Runs what is posted to the main thread. */
	protected static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Application App()
	{
		return RuntimeEnvironment.getApplication();
	}

	protected static byte[] Bytes(String Text)
	{
		return Text.getBytes(StandardCharsets.UTF_8);
	}

	protected static void Write(String Name, String Text) throws Exception
	{
		try (FileOutputStream Out = new FileOutputStream(FILES + Name))
		{
			Out.write(Bytes(Text));
		}
	}

	protected ActivityController<Main> Launched;

	protected Main StartMain()
	{
		Launched = Robolectric.buildActivity(Main.class).setup();
		Host.RunUntil(() -> Event.THIS.DayArray.Size > 0);
		return Launched.get();
	}

	/** The begin time of an activity that starts this many minutes from the test's start, in whole minutes. */
	protected static Calendar At(int Minutes)
	{
		Calendar C = (Calendar) Start.clone();
		C.add(Calendar.MINUTE, Minutes);
		return C;
	}

	/** The time text of a program's activity that starts this many minutes from the test's start. */
	protected static String Time(int Minutes)
	{
		Calendar C = At(Minutes);
		return String.format(Locale.ROOT, "%d:%02d - 23:59", C.get(Calendar.HOUR_OF_DAY), C.get(Calendar.MINUTE));
	}

	/**
	 * A program with one day per activity, activity i (from 1) starting the given minutes from
	 * now, named "Act i" in "Room i", then the given number of announcements.
	 */
	protected static String Program(int Announcements, int... Minutes)
	{
		StringBuilder X = new StringBuilder("<event name=\"Test Con\" endmessage=\"Ended\" website=\"http://con.example\">");
		for (int i = 1; i <= Minutes.length; i++)
		{
			Calendar C = At(Minutes[i - 1]);
			X.append(String.format(Locale.ROOT, "<day name=\"Day %d\" date=\"%02d.%02d.%d\" message=\"Message %d\">"
					+ "<activity time=\"%s\" name=\"Act %d\" location=\"Room %d\">About %d</activity></day>",
					i, C.get(Calendar.DAY_OF_MONTH), C.get(Calendar.MONTH) + 1, C.get(Calendar.YEAR), i,
					Time(Minutes[i - 1]), i, i, i));
		}
		X.append("<announcements>");
		for (int a = 1; a <= Announcements; a++)
		{
			X.append("<announcement title=\"News " + a + "\" when=\"today\" description=\"Text " + a + "\"/>");
		}
		return X.append("</announcements></event>").toString();
	}
}
