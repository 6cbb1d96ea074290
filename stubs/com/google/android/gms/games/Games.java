// Stand-in for Play games services' Games, which no registry serves here: scores and achievements
// are kept in memory, and the screens are Intents with their own actions.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

	public static final Api<Void> API = new Api<>();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();

	public static final class Leaderboards {
		public final Map<String, Long> best = new HashMap<>();

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// Keeps the highest score; the real service keeps the best by the board's order, which
			// can be the lowest.
			best.merge(leaderboardId, score, Math::max);
		}
	}

	public static final class Achievements {
		public final Map<String, Integer> steps = new HashMap<>();
		public final Set<String> unlocked = new HashSet<>();

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public void setSteps(GoogleApiClient client, String id, int numSteps) {
			steps.merge(id, numSteps, Math::max);
		}

		public void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}
	}
}
