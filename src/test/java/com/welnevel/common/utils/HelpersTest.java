/*
 * Robolectric tests that run AppActivity through its lifecycle against the stub game-service and
 * billing classes. Each test calls start() first, which sets the stubs' static switches and builds
 * the activity; tearDown relies on the controller it leaves. Results are read from the stubs'
 * in-memory state, the activities the code starts for a result, and log lines counted by prefix.
 */
package com.welnevel.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.welnevel.common.constants.Constants;

import org.cocos2dx.cpp.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private ActivityController<AppActivity> controller;
	private ShadowActivity activity;

	/**
	 * The switches are set before setup(), because setup() runs onCreate and onStart, which
	 * prepare products and make the first connect.
	 */
	private void start(boolean playerSignedIn) {
		GoogleApiClient.sPlayerSignedIn = playerSignedIn;
		IabHelper.sListing.put(Constants.TDGC_CHIPS_SKUS[0], "$0.99");
		IabHelper.sPaid = false;
		controller = Robolectric.buildActivity(AppActivity.class);
		// each test is a new run of the app, whose process binds TDGInAppHelper to its activity
		TDGInAppHelper.context = controller.get();
		activity = shadowOf(controller.setup().get());
	}

	private static boolean signedIn() {
		return TDGGameServiceHelper.getInstance().mGameHelper.isSignedIn();
	}

	private static long logged(String start) {
		// Counts captured log messages that begin with start, whatever their tag.
		return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith(start)).count();
	}

	private void buyAndAnswerOk(int index) {
		TDGInAppHelper.sBuyPackage(index);
		IntentForResult screen = activity.getNextStartedActivityForResult();
		assertEquals(TDGInAppHelper.RC_REQUEST, screen.requestCode);
		activity.receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
	}

	@After
	public void tearDown() {
		// Skipped when the test has already destroyed the activity, as destroyDisposesHelper does.
		if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
	}

	@Test
	public void signsInOnStartAndOutOnStop() {
		start(true);
		assertTrue(signedIn());
		assertEquals(1, logged("onSignInSucceeded"));
		controller.pause().stop();
		assertFalse(signedIn());
	}

	@Test
	public void showOpensSignInWithNoPlayerAndTheScreenWhenSignedIn() {
		start(false);
		TDGGameServiceHelper.sShowLeaderboards();
		IntentForResult signIn = activity.getNextStartedActivityForResult();
		// 9001 is RC_RESOLVE: with no player, the user-initiated connect fails with a resolution
		// and opens the sign-in screen.
		assertEquals(9001, signIn.requestCode);
		activity.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertFalse(signedIn());
		// Two failures: the automatic connect in onStart, then the cancelled sign-in screen.
		assertEquals(2, logged("onSignInFailed"));

		TDGGameServiceHelper.sShowAchievements();
		signIn = activity.getNextStartedActivityForResult();
		GoogleApiClient.sPlayerSignedIn = true; // the player signs in on the screen
		// OK makes GameHelper connect again, and the flag set just above lets that connect
		// succeed.
		activity.receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertTrue(signedIn());

		TDGGameServiceHelper.sShowLeaderboards();
		// Signed in, no sign-in screen comes first; the screens themselves carry request codes 2
		// and 1.
		assertEquals(2, activity.getNextStartedActivityForResult().requestCode);
		TDGGameServiceHelper.sShowAchievements();
		assertEquals(1, activity.getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void scoreIsSentOnlyWhenSignedIn() {
		start(true);
		TDGGameServiceHelper.sSubmitScore(500, "board");
		controller.pause().stop();
		TDGGameServiceHelper.sSubmitScore(900, "board");
		// 500 rather than 900: after onStop the client is disconnected, so the second score is
		// dropped, while the stub alone would keep the larger.
		assertEquals(Long.valueOf(500), Games.Leaderboards.best.get("board"));
	}

	@Test
	public void achievementGetsStepsBelowHundredAndIsUnlockedAtHundred() {
		start(true);
		TDGGameServiceHelper.sReportAchievement("half", 50);
		assertEquals(Integer.valueOf(50), Games.Achievements.steps.get("half"));
		assertFalse(Games.Achievements.unlocked.contains("half"));
		TDGGameServiceHelper.sReportAchievement("half", 100);
		assertTrue(Games.Achievements.unlocked.contains("half"));
	}

	@Test
	public void preparingConsumesLeftoverPurchaseAndConsumingAgainShowsError() {
		// Left unconsumed by an earlier run and added before start(), so preparing products finds
		// it and consumes it.
		IabHelper.sOwned.add(new Purchase("p", Constants.TDGC_CHIPS_SKUS[1], "order", "tdg"));
		start(true);
		assertEquals(1, logged(Constants.TDGC_CHIPS_SKUS[0] + " Price: $0.99"));
		assertTrue(IabHelper.sOwned.isEmpty());

		TDGInAppHelper.sConsumeCurrentPurchase();
		CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		assertTrue(message.toString().startsWith("Error: "));
		TDGInAppHelper.toastComplain("No connection");
		assertEquals("No connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidPurchaseIsCancelledAndPaidOneConsumed() {
		start(true);
		buyAndAnswerOk(0);
		// sPaid is still false from start(), so the stub answers this purchase unpaid.
		assertEquals(1, logged("Purchase finished: IabResult: Purchase not paid"));
		IabHelper.sPaid = true;
		buyAndAnswerOk(2);
		assertEquals(1, logged("Purchase successful."));
		assertEquals(1, logged("Consumption successful."));
		// The paid purchase went into sOwned and its consumption took it out again.
		assertTrue(IabHelper.sOwned.isEmpty());
	}

	@Test
	public void destroyDisposesHelper() {
		start(true);
		controller.pause().stop().destroy();
		assertNull(TDGInAppHelper.getIabHelper());
	}
}
