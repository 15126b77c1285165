// Stand-in for AppLovin MAX's rewarded ad (com.applovin.mediation.ads); the ad service is not rebuilt.
// It serves a blank ad as the interstitial stand-in does, and rewards the user with MAX's default reward
// (no amount, no label) while it is shown.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxInterstitialAd {
	private MaxRewardedAd(String adUnitId, Activity activity) {
		super(adUnitId, activity);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return new MaxRewardedAd(adUnitId, activity);
	}

	public void setListener(MaxRewardedAdListener listener) {
		mListener = listener;
	}

	@Override
	void onShown() {
		((MaxRewardedAdListener) mListener).onUserRewarded(mAd, new MaxReward() {
			@Override public String getLabel() { return ""; }
			@Override public int getAmount() { return 0; }
		});
	}
}
