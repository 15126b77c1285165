// Stand-in for Google Play Games' achievements client (com.google.android.gms.games).
package com.google.android.gms.games;

public class AchievementsClient {
	AchievementsClient() {
	}
}
