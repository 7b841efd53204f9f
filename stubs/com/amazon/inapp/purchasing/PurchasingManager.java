// Stand-in for Amazon's in-app purchasing service, a billing service that is not served here. It
// answers the registered observer on the main thread, as a store would: the user id of this device's
// store account, and for each purchase request that it did not succeed. Only a test's own call to
// AnswerPaid makes it answer paid.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager
{
	public interface Observer
	{
		void UserIdAnswered(String UserId);

		void PurchaseAnswered(String RequestId, boolean Succeeded);
	}

	/** The store account of this device. */
	public static final String USER_ID = "LocalStoreUser";

	private static Observer CurrentObserver;
	private static boolean Paid = false;
	private static int LastRequestId = 0;

	/** For tests only: whether later purchase requests succeed. */
	public static void AnswerPaid(boolean Answer)
	{
		Paid = Answer;
	}

	public static void registerObserver(Observer NewObserver)
	{
		CurrentObserver = NewObserver;
	}

	public static String initiateGetUserIdRequest()
	{
		String RequestId = NextRequestId();
		Answer(new Runnable()
		{
			public void run()
			{
				CurrentObserver.UserIdAnswered(USER_ID);
			}
		});
		return RequestId;
	}

	public static String initiatePurchaseRequest(String Sku)
	{
		final String RequestId = NextRequestId();
		final boolean Succeeded = Paid;
		Answer(new Runnable()
		{
			public void run()
			{
				CurrentObserver.PurchaseAnswered(RequestId, Succeeded);
			}
		});
		return RequestId;
	}

	private static synchronized String NextRequestId()
	{
		return Integer.toString(++LastRequestId);
	}

	private static void Answer(Runnable Answer)
	{
		if (CurrentObserver != null)
		{
			new Handler(Looper.getMainLooper()).post(Answer);
		}
	}
}
