// Stand-in for Firebase Analytics (com.google.firebase.analytics): the real package needs Google Play services
// and a registered Firebase project. Each event and its parameters are written to the log (tag FA).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics sInstance = null;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		// The context is ignored here; Firebase builds its instance from it.
		if (sInstance == null) sInstance = new FirebaseAnalytics();
		return sInstance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder("Logging event: " + name);
		// as Firebase does, an event may come without parameters
		if (params != null) {
			for (String key : params.keySet()) {
				text.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		Log.i("FA", text.toString());
	}
}
