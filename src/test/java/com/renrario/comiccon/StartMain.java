/*
 * Launches Main under Robolectric with native graphics and waits until the loaded program has at
 * least one day. Then it prints the title, each tab's title, the time-left text and every row of
 * each loaded day. Last, it draws the window's decor view into a bitmap and saves it as a PNG
 * under target.
 */
package com.renrario.comiccon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renrario.events.Event;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app as the launcher would start it. Prints what the screen
 * shows and saves a picture of the window to target/main-window.png. Run by the README's start
 * command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain
{
	/**
	 * JUnit's runner is only the way this start is launched; it asserts nothing.
	 */
	@Test
	public void start() throws Exception
	{
		Main Activity = Robolectric.buildActivity(Main.class).setup().get();
		// Waits for the background load to fill DayArray before any view is read.
		Host.RunUntil(() -> Event.THIS.DayArray.Size > 0);

		System.out.println("Title: " + Activity.getTitle());
		TabWidget Tabs = Activity.findViewById(android.R.id.tabs);
		for (int i = 0; i < Tabs.getTabCount(); i++)
		{
			System.out.println("Tab: " + ((TextView) Tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		System.out.println("TimeLeft: " + ((TextView) Activity.findViewById(R.id.TimeLeft)).getText());
		// Each loaded day d takes its row container from Event.ScrollLayout.
		for (int d = 0; d < Event.THIS.DayArray.Size; d++)
		{
			ViewGroup Rows = Activity.findViewById(Event.ScrollLayout[d]);
			for (int r = 0; r < Rows.getChildCount(); r++)
			{
				View Row = Rows.getChildAt(r);
				System.out.println("Day " + (d + 1) + ": " + ((TextView) Row.findViewById(R.id.Timing)).getText() + " - "
						+ ((TextView) Row.findViewById(R.id.Timing2)).getText() + "  " + ((TextView) Row.findViewById(R.id.ShortDesc)).getText());
			}
		}

		View Window = Activity.getWindow().getDecorView();
		// The decor view is laid out after setup, so the bitmap matches the window's size.
		Bitmap Picture = Bitmap.createBitmap(Window.getWidth(), Window.getHeight(), Bitmap.Config.ARGB_8888);
		Window.draw(new Canvas(Picture));
		// The path is relative to the working directory; the stream fails if target does not
		// exist.
		try (FileOutputStream Out = new FileOutputStream("target/main-window.png"))
		{
			// PNG is lossless, so the quality value of 100 has no effect.
			Picture.compress(Bitmap.CompressFormat.PNG, 100, Out);
		}
		System.out.println("Picture: target/main-window.png");
	}
}
