/*
 * Drives one pass through every public path: three priced chip packages, a score, an achievement
 * at 50 then 100 steps, both screens and one purchase, with log lines printed to standard output;
 * it asserts nothing.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import com.android.util.IabHelper;
import com.welnevel.common.constants.Constants;
import com.welnevel.common.utils.TDGGameServiceHelper;
import com.welnevel.common.utils.TDGInAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

// The start: runs the app once under Robolectric, doing what Android and the game's native side do.
@RunWith(RobolectricTestRunner.class)
public class AppActivityExample {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		// Prices for i = 0, 1, 2 are $0.99, $4.99 and $8.99.
		for (int i = 0; i < 3; i++) IabHelper.sListing.put(Constants.TDGC_CHIPS_SKUS[i], "$" + (i * 4 + 0.99));
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();

		TDGGameServiceHelper.sSubmitScore(1200, "leaderboard_high_score");
		TDGGameServiceHelper.sReportAchievement("achievement_first_game", 50);
		TDGGameServiceHelper.sReportAchievement("achievement_first_game", 100);
		TDGGameServiceHelper.sShowLeaderboards();
		TDGGameServiceHelper.sShowAchievements();
		// sPaid is never set here, so the OK answer below still finishes as an unpaid purchase.
		TDGInAppHelper.sBuyPackage(0);
		// the player presses OK on the store's purchase screen
		Shadows.shadowOf(controller.get()).receiveResult(
				new Intent("com.android.vending.billing.PURCHASE"), Activity.RESULT_OK, new Intent());

		// onStop disconnects the client and onDestroy releases the billing helper.
		controller.pause().stop().destroy();
	}
}
