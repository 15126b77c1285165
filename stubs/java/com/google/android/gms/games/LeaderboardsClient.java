// Stand-in for Google Play Games' leaderboards client (com.google.android.gms.games); the games service is not
// rebuilt. It keeps the best score of each leaderboard and writes it to the log (tag Games).
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class LeaderboardsClient {
	private static final HashMap<String, Long> sBestScores = new HashMap<String, Long>();

	LeaderboardsClient() {
	}

	public void submitScore(String leaderboardId, long score) {
		synchronized (sBestScores) {
			Long best = sBestScores.get(leaderboardId);
			if (best == null || score > best) sBestScores.put(leaderboardId, score);
			Log.d("Games", "submitScore " + leaderboardId + " " + score + ", best " + sBestScores.get(leaderboardId));
		}
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		return new Task<Intent>(intent, null);
	}
}
