// Stand-in for Play games services' ConnectionResult.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	private final int mStatusCode;

	public ConnectionResult(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean hasResolution() {
		return mStatusCode == SIGN_IN_REQUIRED;
	}

	/**
	 * Never throws here; the real method sends the result's PendingIntent, which can fail.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
	}
}
