/*
 * Wraps a GameHelper for Google Play Games in a lazily created singleton and exposes static entry
 * points for leaderboards, achievements, score submission and achievement progress.
 * setupGameService must run before any other method, because all of them use mGameHelper, which
 * stays null until then. The leaderboard and achievement screens open through AppActivity's
 * startActivityForResult, and only when signed in. Otherwise these calls start a user-initiated
 * sign-in instead. Lifecycle calls and activity results are forwarded to the helper through
 * onStart, onStop and onActivityResult.
 */
package com.welnevel.common.utils;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.welnevel.common.gameservice.GameHelper;

import org.cocos2dx.cpp.AppActivity;

public class TDGGameServiceHelper implements GameHelper.GameHelperListener{
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static TDGGameServiceHelper instance = null;
	/**
	 * Null until setupGameService runs; each method that reads it throws NullPointerException
	 * before then.
	 */
	GameHelper mGameHelper;
	
	private TDGGameServiceHelper(){}
	
	public static TDGGameServiceHelper getInstance(){
		if (instance == null) {
			instance = new TDGGameServiceHelper();
		}
		return instance;
	}

	public static void sSetupGameService(){
		TDGGameServiceHelper.getInstance().setupGameService();
	}
	
	public static void sShowLeaderboards() {
		// When not signed in, no screen opens. Sign-in is requested instead, so the caller has to
		// ask again once sign-in succeeds.
		if(getInstance().mGameHelper.isSignedIn()){
			AppActivity.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Intent leaderboardIntent = Games.Leaderboards.getAllLeaderboardsIntent(TDGGameServiceHelper.getInstance().mGameHelper.getApiClient());
					// Request codes 2 here and 1 for achievements tell the two screens apart when
					// their results reach the activity.
					AppActivity.getInstance().startActivityForResult(leaderboardIntent, 2);
				}
			});
			
		}else{
			getInstance().gameClientSignIn();
		}
	}
	
	public static void sShowAchievements(){
		if(getInstance().mGameHelper.isSignedIn()){
			AppActivity.getInstance().runOnUiThread(new Runnable() {
								
				@Override
				public void run() {
					Intent achievementIntent = Games.Achievements.getAchievementsIntent(TDGGameServiceHelper.getInstance().mGameHelper.getApiClient());
					AppActivity.getInstance().startActivityForResult(achievementIntent,1);
				}
			});
		}else{
			getInstance().gameClientSignIn();
		}
	}
	
	public static void sSubmitScore(final long score, final String category) {
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Sign-in is checked when the Runnable runs on the UI thread, not when the call is
				// made. If not signed in, the score is dropped and only a log line records it.
				if(getInstance().mGameHelper.isSignedIn()){
					Log.d("TDGGameServiceHelper", "Submit score success!");
					Games.Leaderboards.submitScore(getInstance().mGameHelper.getApiClient(), category, score);
				}else{
					Log.d("TDGGameServiceHelper", "Submit score failed!");
				}
			}
		});
		
	}
	
	public static void sReportAchievement(final String identifier, final float percent){
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(getInstance().mGameHelper.isSignedIn()){
					// The cast truncates toward zero. 99.9 gives 99, so the achievement stays
					// locked, and any value from 100.0 up to below 101 unlocks it. 150 gives 150,
					// which falls to the else branch and only sets steps.
					int p = (int)percent;
					if(p == 100){
						Games.Achievements.setSteps(getInstance().mGameHelper.getApiClient(), identifier, p);
						Games.Achievements.unlock(getInstance().mGameHelper.getApiClient(), identifier);
					}else{
						Games.Achievements.setSteps(getInstance().mGameHelper.getApiClient(), identifier, p);
					}
				}
			}
		});
		
	}
	
	public void setupGameService(){
		// The helper is built only once, but each call runs setup again with this object as
		// listener.
		if(mGameHelper == null){
			mGameHelper = new GameHelper(AppActivity.getInstance(), GameHelper.CLIENT_GAMES);
			mGameHelper.enableDebugLog(true);
			mGameHelper.setConnectOnStart(true);
		}
		mGameHelper.setup(this);
	}
	
	public void gameClientSignIn(){
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Checked again on the UI thread, so a sign-in that finished after scheduling does
				// not start a second one.
				if(!mGameHelper.isSignedIn()){
					mGameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mGameHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * onStart and onStop only forward to the helper and fail the same way if setupGameService has
	 * not run.
	 */
	public void onStart(){
		mGameHelper.onStart(AppActivity.getInstance());
	}
	
	public void onStop(){
		mGameHelper.onStop();
	}
	
	 /** GameHelperListener callbacks. */
    public void onSignInFailed() {
         // The sign-in outcome is only logged; no state is kept here, and the other methods ask
         // the helper with isSignedIn.
         Log.d("GameHelper", "onSignInFailed");
    }
    
    public void onSignInSucceeded() {
         Log.d("GameHelper", "onSignInSucceeded");
    }

}
