package com.renrario.comiccon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The host's part: background work runs on real threads, and the main looper runs until a condition holds. */
public class Host
{
	static final AtomicInteger Pending = new AtomicInteger();
	static final ExecutorService Threads = Executors.newCachedThreadPool();

	/** Counts the AsyncTasks still working, so that RunUntil also waits for them to end. */
	public static void CountBackgroundWork()
	{
		ShadowPausedAsyncTask.overrideExecutor(Task -> {
			Pending.incrementAndGet();
			Threads.execute(() -> {
				try
				{
					Task.run();
				}
				finally
				{
					Pending.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until Done holds, no background work is left and nothing is queued. */
	public static void RunUntil(BooleanSupplier Done)
	{
		long End = System.currentTimeMillis() + 15000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (Done.getAsBoolean() && Pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
			{
				return;
			}
			if (System.currentTimeMillis() > End)
			{
				throw new AssertionError("timed out");
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}
}
