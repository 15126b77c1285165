// Stand-in for Google Play Games' leaderboards client (com.google.android.gms.games).
package com.google.android.gms.games;

public class LeaderboardsClient {
	LeaderboardsClient() {
	}
}
