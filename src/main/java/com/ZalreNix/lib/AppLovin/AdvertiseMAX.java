/*
 * Wraps AppLovin MAX banner, interstitial and rewarded ads for the engine. setAdData, also run by
 * initPlugin, stores the ad unit IDs from JSON; each load method builds its ad object with the
 * stored ID and loads it, and each show method displays an ad only if it is ready. Every outcome
 * goes back to the engine as a JSON notice on the "AppLovin" channel carrying action, ad and
 * result (0 success, 1 failure), sent either by notifyAd or by AdListener, the one listener class
 * that all three ad objects report to. The interstitial and rewarded objects are built once and
 * keep the unit ID they were built with, so those IDs must be set before their first load; the
 * banner is rebuilt on each load.
 */
package com.ZalreNix.lib.AppLovin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseMAX implements ZalreNixPlugin {

    private String mBannerUnitId = "";
    private String mInterstitialUnitId = "";
    private String mRewardedUnitId = "";

    /**
     * null until the matching load method first runs; every show method and checkConnectState test
     * for null before use
     */
    private MaxAdView mBannerView = null;
    private MaxInterstitialAd mInterstitialAd = null;
    private MaxRewardedAd mRewardedAd = null;

    @Override
    public String getCategory(){
        return "Advertise";
    }

    @Override
    public String getTypeName(){
        return "AppLovin";
    }

    @Override
    public void initPlugin(String extra){
        setAdData(extra);
    }

    public void setAdData(String adData){
        try {
            JSONObject json = new JSONObject(adData);
            // a key present in the JSON replaces the stored ID, and an absent key keeps the
            // earlier value as the fallback
            mBannerUnitId = json.optString("BannerUnitId", mBannerUnitId);
            mInterstitialUnitId = json.optString("InterstitialUnitId", mInterstitialUnitId);
            mRewardedUnitId = json.optString("RewardedUnitId", mRewardedUnitId);
        } catch (JSONException e) {
            // on malformed JSON all three IDs keep their earlier values
            e.printStackTrace();
        }
    }

    /**
     * result is always 0; the two flags say whether each full-screen ad is loaded and ready, and
     * are false for one never loaded, e.g.
     * {"action":"connect","result":0,"interstitial":true,"rewarded":false}
     */
    public void checkConnectState(){
        try {
            JSONObject json = new JSONObject();
            json.put("action", "connect");
            json.put("result", 0);
            json.put("interstitial", mInterstitialAd != null && mInterstitialAd.isReady());
            json.put("rewarded", mRewardedAd != null && mRewardedAd.isReady());
            ZalreNixActivity.getInstance().sendNativeNotify("AppLovin", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pPos 0 places the banner at the top of the screen, any other value at the bottom
    public void loadBannerAd(int pPos){
        ZalreNixActivity activity = ZalreNixActivity.getInstance();
        // the old banner is taken off the screen first, so repeated loads do not stack views, and
        // the fresh view picks up a changed BannerUnitId
        if (mBannerView != null) {
            activity.removeSubView(mBannerView);
        }
        mBannerView = new MaxAdView(mBannerUnitId, activity);
        mBannerView.setListener(new AdListener("banner"));
        // 50 dp in pixels, e.g. 100 at density 2.0; the cast drops any fraction
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        activity.addSubView(0, height, (pPos == 0 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL, mBannerView);
        mBannerView.loadAd();
    }

    public void showBannerAd(boolean pIsShow){
        if (mBannerView != null) {
            // GONE leaves the banner out of layout; before any loadBannerAd the call does nothing
            // and sends no notice
            mBannerView.setVisibility(pIsShow ? View.VISIBLE : View.GONE);
        }
    }

    public void loadInterstitialAd(){
        // built once; later calls reload the same object, so a new InterstitialUnitId set after
        // this point is not used
        if (mInterstitialAd == null) {
            mInterstitialAd = new MaxInterstitialAd(mInterstitialUnitId, ZalreNixActivity.getInstance());
            mInterstitialAd.setListener(new AdListener("interstitial"));
        }
        mInterstitialAd.loadAd();
    }

    public void showInterstitialAd(){
        // when nothing is ready the engine gets a failed "show" notice and no load is started
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.showAd();
        } else {
            notifyAd("show", "interstitial", 1);
        }
    }

    public void loadRewardedAd(){
        if (mRewardedAd == null) {
            // MAX gives rewarded ads through this factory rather than a constructor; like the
            // interstitial, the object is kept and reloaded
            mRewardedAd = MaxRewardedAd.getInstance(mRewardedUnitId, ZalreNixActivity.getInstance());
            mRewardedAd.setListener(new AdListener("rewarded"));
        }
        mRewardedAd.loadAd();
    }

    public void playRewardedAd(){
        if (mRewardedAd != null && mRewardedAd.isReady()) {
            mRewardedAd.showAd();
        } else {
            notifyAd("show", "rewarded", 1);
        }
    }

    // MAX serves no offer wall and no promoted ad
    public void loadOffersWallAd(){
        notifyAd("load", "offerwall", 1);
    }

    public void showOffersWallAd(){
        notifyAd("show", "offerwall", 1);
    }

    public void loadPromoteAd(){
        notifyAd("load", "promote", 1);
    }

    /**
     * static so that AdListener can call it too; e.g. notifyAd("show", "rewarded", 1) sends
     * {"action":"show","ad":"rewarded","result":1}
     */
    private static void notifyAd(String action, String ad, int result) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("ad", ad);
            json.put("result", result);
            ZalreNixActivity.getInstance().sendNativeNotify("AppLovin", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mAd is the format name given at creation ("banner", "interstitial" or "rewarded") and tags
     * every notice this listener sends
     */
    private static class AdListener implements MaxAdViewAdListener, MaxRewardedAdListener {
        private final String mAd;

        AdListener(String ad) {
            mAd = ad;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            notifyAd("load", mAd, 0);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.d("ccLOG", "[AppLovin] " + mAd + " failed to load: " + error.getMessage());
            notifyAd("load", mAd, 1);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            notifyAd("show", mAd, 0);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.d("ccLOG", "[AppLovin] " + mAd + " failed to show: " + error.getMessage());
            notifyAd("show", mAd, 1);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // sent when a full-screen ad is dismissed, as a "close" action with result 0
            notifyAd("close", mAd, 0);
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            try {
                JSONObject json = new JSONObject();
                json.put("action", "reward");
                json.put("ad", mAd);
                json.put("result", 0);
                // the reward notice adds MAX's reward label and amount to the usual action, ad and
                // result fields
                json.put("label", reward.getLabel());
                json.put("amount", reward.getAmount());
                ZalreNixActivity.getInstance().sendNativeNotify("AppLovin", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void flushData(){
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
        return false;
    }
}
