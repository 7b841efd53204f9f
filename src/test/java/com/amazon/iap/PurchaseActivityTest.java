/*
 * Checks, under Robolectric, that buying "full_version" unlocks anything only once
 * PurchasingManager has been told to answer paid: the unlock callback reaches the Recorder set as
 * AdManager.IAPCallback, and the key is stored in the shared preferences named after the store's
 * user id. The After method puts the answer back to unpaid so a later test does not start already
 * paid.
 */
package com.amazon.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.bribevel.engine.framework.AdManager;
import com.bribevel.engine.framework.Recorder;
import com.renrario.comiccon.AppTest;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PurchaseActivityTest extends AppTest
{
	@After
	public void AnswerUnpaid()
	{
		PurchasingManager.AnswerPaid(false);
	}

	@Test
	public void PurchasesUnlockOnlyWhenTheStoreAnswersPaid()
	{
		Recorder Calls = new Recorder();
		AdManager.IAPCallback = Calls;
		StartMain();
		// This user is set before the activity is built, and the assertion below expects setup and
		// idling to replace it with PurchasingManager.USER_ID.
		PurchaseActivity.currentUser = "DefaultTestUser";
		PurchaseActivity Store = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		Idle();
		assertEquals(PurchasingManager.USER_ID, PurchaseActivity.currentUser);

		Store.ProcessPurchase("full_version");
		// While the store answers unpaid, the purchase records no callback and writes no
		// "full_version" key.
		Idle();
		assertTrue(Calls.isEmpty());
		assertFalse(App().getSharedPreferences(PurchasingManager.USER_ID, Context.MODE_PRIVATE).contains("full_version"));

		PurchasingManager.AnswerPaid(true);
		Store.ProcessPurchase("full_version");
		Idle();
		// The same call after AnswerPaid(true) gives exactly one "UnlockFullVersion" and stores
		// the flag as true.
		assertEquals(Arrays.asList("UnlockFullVersion"), Calls);
		assertTrue(App().getSharedPreferences(PurchasingManager.USER_ID, Context.MODE_PRIVATE).getBoolean("full_version", false));
	}
}
