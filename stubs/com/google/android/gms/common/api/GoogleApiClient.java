// Stand-in for Play games services' client, which no registry serves.
// A player is signed in on this device unless a run clears sPlayerSignedIn.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public static boolean sPlayerSignedIn = true;

	private final Builder mBuilder;
	private boolean mConnected = false;

	GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	/**
	 * Calls back inside connect(), even when already connected; the real client connects
	 * asynchronously and does nothing while connected or connecting.
	 */
	public void connect() {
		mConnected = sPlayerSignedIn;
		if (mConnected) {
			mBuilder.mCallbacks.onConnected(null);
		} else {
			mBuilder.mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
		}
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		final ConnectionCallbacks mCallbacks;
		final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public Builder addApi(Api<?> api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
