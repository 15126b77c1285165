// Stand-in for AppLovin MAX's banner view (com.applovin.mediation.ads); the ad service is not rebuilt.
// It is a plain green view that loads for any ad unit id that is not empty.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
	private final MaxInterstitialAd mAd;

	public MaxAdView(String adUnitId, Activity activity) {
		super(activity);
		setBackgroundColor(0xFF2E7D32);
		mAd = new MaxInterstitialAd(adUnitId, activity);
	}

	public void setListener(MaxAdViewAdListener listener) {
		mAd.setListener(listener);
	}

	public void loadAd() {
		mAd.loadAd();
	}
}
