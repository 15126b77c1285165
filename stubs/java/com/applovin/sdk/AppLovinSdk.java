// Stand-in for the AppLovin SDK (com.applovin.sdk); the ad service is not rebuilt. Initialisation answers on
// the main thread with a configuration in which consent does not apply.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {
	private static AppLovinSdk sInstance = null;
	private String mMediationProvider = "";

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private AppLovinSdk() {
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (sInstance == null) sInstance = new AppLovinSdk();
		return sInstance;
	}

	public void setMediationProvider(String provider) {
		mMediationProvider = provider;
	}

	public static void initializeSdk(Context context, final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSdkInitialized(new AppLovinSdkConfiguration());
			}
		});
	}

	public void showMediationDebugger() {
		Log.d("AppLovinSdk", "Mediation debugger: provider '" + mMediationProvider + "', no mediated networks");
	}
}
