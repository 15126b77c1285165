// Stand-in for AppLovin MAX's interstitial ad (com.applovin.mediation.ads); the ad service is not rebuilt.
// It serves a blank ad: loading succeeds for any ad unit id that is not empty, and showing a loaded ad
// displays it and hides it at once. Listeners are called on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
	final String mAdUnitId;
	final MaxAd mAd = new MaxAd() { };
	MaxAdListener mListener = null;
	private boolean mReady = false;

	public MaxInterstitialAd(String adUnitId, Activity activity) {
		mAdUnitId = adUnitId;
	}

	public void setListener(MaxAdListener listener) {
		mListener = listener;
	}

	public boolean isReady() {
		return mReady;
	}

	public void loadAd() {
		post(new Runnable() { @Override public void run() {
			if (mAdUnitId == null || mAdUnitId.isEmpty()) {
				mListener.onAdLoadFailed(mAdUnitId, error("No ad unit id"));
			} else {
				mReady = true;
				mListener.onAdLoaded(mAd);
			}
		}});
	}

	public void showAd() {
		final boolean ready = mReady;
		mReady = false;
		post(new Runnable() { @Override public void run() {
			if (!ready) {
				mListener.onAdDisplayFailed(mAd, error("The ad is not ready"));
				return;
			}
			mListener.onAdDisplayed(mAd);
			onShown();
			mListener.onAdHidden(mAd);
		}});
	}

	void onShown() {
	}

	static MaxError error(final String message) {
		return new MaxError() { @Override public String getMessage() { return message; } };
	}

	static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
