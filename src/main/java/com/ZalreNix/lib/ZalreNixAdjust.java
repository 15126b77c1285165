/*
 * Connects the engine to Adjust's analytics and purchase-verification SDKs. The analytics plugin
 * is created once, initialized on the UI thread and registered with ZalreNixComponents; logEvents
 * and tracePurchase do nothing until initAnalytics has set it. initValidator sets up
 * AdjustPurchase for validateReceipt, whose asynchronous result is turned into a numeric code and
 * sent to native code as JSON.
 */
package com.ZalreNix.lib;

import android.util.Log;

import com.ZalreNix.lib.Adjust.AnalyticsPlugin;
import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalreNixAdjust { 
    private static AnalyticsPlugin mAnalyticsPlugin = null;
	
	private ZalreNixAdjust() { /* nothing to do */ }
	public static void initAnalytics(final String pParams) {
		// Repeat calls reuse the plugin but queue initPlugin and registration again.
		if(ZalreNixAdjust.mAnalyticsPlugin == null) {
			ZalreNixAdjust.mAnalyticsPlugin = new AnalyticsPlugin();
		}
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() { @Override public void run() {
			ZalreNixAdjust.mAnalyticsPlugin.initPlugin(pParams);
			ZalreNixComponents.getInstance().addComponent(ZalreNixAdjust.mAnalyticsPlugin);
        }});
	}

    public static void initValidator(String params) {
        String environment = "production";
        String appToken="";
        boolean sandboxMode = false;
        try {
            // Expects "AppToken" and an optional "SandboxMode"; malformed JSON or a missing token
            // leaves appToken empty, and no SDK setup happens.
            JSONObject json = new JSONObject(params);
            appToken = json.optString("AppToken");
            sandboxMode = json.optBoolean("SandboxMode", false);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        if (sandboxMode) environment = "sandbox";
        if (appToken.isEmpty()) return;

        ADJPConfig config = new ADJPConfig(appToken, environment);
        // Sandbox mode switches both the environment name and verbose logging.
        if (sandboxMode) config.setLogLevel(ADJPLogLevel.VERBOSE);
        AdjustPurchase.init(config);
    }

	public static void logEvents(String pEvent, String pProductName, double pPrice) {
		// The field is assigned on the calling thread, so this works right after initAnalytics
		// returns, possibly before its UI-thread initialization has run.
		if(ZalreNixAdjust.mAnalyticsPlugin == null) return;
		ZalreNixAdjust.mAnalyticsPlugin.logEvents(pEvent, pProductName, pPrice);
	}
	public static void tracePurchase(String pProduct, String pCurrency, String pSignature, float pPrice) {
		if(ZalreNixAdjust.mAnalyticsPlugin == null) return;
		ZalreNixAdjust.mAnalyticsPlugin.tracePurchase(pProduct, pCurrency, pSignature, pPrice);
	}

    public static void validateReceipt(String productId, String orderId, String purchaseToken) {
        AdjustPurchase.verifyPurchase(productId, orderId, purchaseToken, new OnADJPVerificationFinished() {
            @Override
            public void onVerificationFinished(ADJPVerificationInfo verificationInfo) {
                int resultCode = 0;
                // Passed gives 0, failed 1, unknown 2 and not verified 3; any other state keeps 0,
                // the same as passed.
                if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStatePassed) resultCode = 0;
                else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateFailed) resultCode = 1;
                else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateUnknown) resultCode = 2;
                else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateNotVerified) resultCode = 3;

                Log.d("ccLOG", "AJStoreDealer validated with state [" + resultCode + "]");

                try {
                    // A failed check sends {"action":"purchase","result":1,"message":...} to
                    // native code under "AJStoreDealer", on the UI thread.
                    JSONObject json = new JSONObject();
                    json.put("action", "purchase");
                    json.put("result", resultCode);
                    json.put("message", verificationInfo.getMessage());
                    ZalreNixActivity.getInstance().sendNativeNotify("AJStoreDealer", json.toString());
                } catch(Exception e) {e.printStackTrace();}
            }
        });
    }
}
