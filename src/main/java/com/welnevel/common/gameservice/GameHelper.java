/*
 * Wraps one GoogleApiClient whose connection outcome reaches the registered GameHelperListener:
 * onConnected reports success, and onConnectionFailed either opens the sign-in screen or reports
 * failure. setup() builds the client and must come before the lifecycle calls, which use it
 * unchecked; onStart connects when mConnectOnStart is true and onStop disconnects. Only a connect
 * started by beginUserInitiatedSignIn may open the screen, whose answer comes back through
 * onActivityResult under RC_RESOLVE.
 */
package com.welnevel.common.gameservice;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

// Signs the player in to Play games services and keeps the client connected while the activity runs.
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Bit tested against the clientsToUse mask in setup(); when set, Games.API is added to the
	 * client.
	 */
	public static final int CLIENT_GAMES = 1;
	// request code of the sign-in screen
	public static final int RC_RESOLVE = 9001;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	Activity mActivity;
	int mRequestedClients;
	boolean mDebugLog;
	/**
	 * With false, onStart() leaves the client disconnected until beginUserInitiatedSignIn() is
	 * called.
	 */
	boolean mConnectOnStart = true;
	/**
	 * Both connection callbacks clear it, so it marks only the one connect that
	 * beginUserInitiatedSignIn started.
	 */
	boolean mUserInitiatedSignIn;
	GoogleApiClient mGoogleApiClient;
	GameHelperListener mListener;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mRequestedClients & CLIENT_GAMES) != 0) {
			builder.addApi(Games.API);
		}
		mGoogleApiClient = builder.build();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void beginUserInitiatedSignIn() {
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		if (mConnectOnStart) {
			debugLog("Connecting client");
			mGoogleApiClient.connect();
		}
	}

	public void onStop() {
		debugLog("Disconnecting client");
		mGoogleApiClient.disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE) return;
		if (responseCode == Activity.RESULT_OK) {
			// Reconnects after the screen; the flag is already cleared, so a second failure
			// reports onSignInFailed instead of reopening the screen.
			mGoogleApiClient.connect();
		} else {
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mUserInitiatedSignIn = false;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Read and cleared first, so one user action opens at most one sign-in screen.
		boolean userInitiated = mUserInitiatedSignIn;
		mUserInitiatedSignIn = false;
		if (userInitiated && result.hasResolution()) {
			try {
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				// The listener hears nothing yet; the result arrives through onActivityResult.
				return;
			} catch (IntentSender.SendIntentException e) {
				debugLog("Sign-in screen failed");
			}
		}
		mListener.onSignInFailed();
	}

	void debugLog(String message) {
		if (mDebugLog) Log.d("GameHelper", message);
	}
}
