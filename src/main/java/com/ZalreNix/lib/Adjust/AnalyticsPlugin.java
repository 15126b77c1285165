/*
 * Reports analytics to Adjust: initPlugin reads the app token and sandbox flag from a JSON string
 * and starts the SDK, logEvents and tracePurchase send events built from their arguments, and
 * onPause and onResume pass the activity's lifecycle on to Adjust. Only initPlugin configures the
 * SDK, and it returns without doing so when no token is given.
 */
package com.ZalreNix.lib.Adjust;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin implements ZalreNixPlugin {

    @Override
    public String getCategory(){
        return "Analytics";
    }

    @Override
    public String getTypeName(){
        return "Adjust";
    }

    @Override
    public void initPlugin(String extra){
        String appToken = "";
        boolean sandboxMode = false;
        try {
            JSONObject json = new JSONObject(extra);
            // optString gives an empty string when AppToken is absent, which leads to the early
            // return below
            appToken = json.optString("AppToken");
            sandboxMode = json.optBoolean("SandboxMode", false);
        } catch (JSONException e) {
            // malformed JSON leaves appToken empty, so the method logs and returns without
            // starting Adjust
            e.printStackTrace();
        }
        if (appToken.isEmpty()) {
            Log.d("ccLOG", "Adjust::initPlugin with empty AppToken");
            return;
        }

        // sandbox mode picks the sandbox environment and verbose logging; otherwise the production
        // environment keeps the SDK's default log level
        AdjustConfig config = new AdjustConfig(ZalreNixActivity.getInstance().getApplicationContext(), appToken,
                sandboxMode ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        if (sandboxMode) config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    public void logEvents(String eventToken, String productName, double price){
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("product", productName);
        // the price goes out as Java's text form of the double, so 2 becomes "2.0" and 1.5 becomes
        // "1.5"
        event.addCallbackParameter("price", String.valueOf(price));
        Adjust.trackEvent(event);
    }

    public void tracePurchase(String product, String currency, String signature, float price){
        // the product string is used as the Adjust event token, and the signature as the order ID,
        // which Adjust uses to drop duplicate revenue events
        AdjustEvent event = new AdjustEvent(product);
        event.setRevenue(price, currency);
        event.setOrderId(signature);
        Adjust.trackEvent(event);
        Log.d("ccLOG", "ZalreNixAdjust.tracePurchase " + product);
    }

    @Override
    public void flushData(){
    }

    @Override
    public void onPause() {
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        Adjust.onResume();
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
