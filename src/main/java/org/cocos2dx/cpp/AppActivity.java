/*
 * Keeps the running activity in a static field and hands its lifecycle events and activity results
 * to the game-service and billing helpers, which it prepares in onCreate.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnevel.common.utils.TDGGameServiceHelper;
import com.welnevel.common.utils.TDGInAppHelper;

// The game's activity; the cocos2d-x engine it extends in the game is not part of this project.
public class AppActivity extends Activity {

	private static AppActivity instance = null;

	static {
		System.loadLibrary("cocos2dcpp");
	}

	public static AppActivity getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the helper calls so getInstance() and getContext() already return this
		// activity while they run.
		instance = this;
		TDGGameServiceHelper.sSetupGameService();
		TDGInAppHelper.sPrepareProducts();
	}

	@Override
	protected void onStart() {
		super.onStart();
		TDGGameServiceHelper.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TDGGameServiceHelper.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TDGGameServiceHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		// Every result goes to both helpers, game services first.
		TDGInAppHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the billing helper before the activity's own teardown; getIabHelper() returns
		// null afterwards, as the tests check.
		TDGInAppHelper.getInstance().onDestroy();
		super.onDestroy();
	}
}
