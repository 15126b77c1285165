/*
 * Wraps the AppsFlyer SDK as a plugin that reports its category as "Analytics" and its type as
 * "AppsFlyer". initPlugin starts tracking on the application. logForEvent and logEvents turn a
 * JSON array of typed name/value entries into a map and send it with the event name. tracePurchase
 * sends an "af_purchase" event with a fixed set of af_ keys. The lifecycle hooks do nothing, and
 * handleActivityResult never claims a result.
 */
package com.ZalreNix.lib.AppsFlyer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin implements ZalreNixPlugin {

    @Override
    public String getCategory(){
        return "Analytics";
    }

    @Override
    public String getTypeName(){
        return "AppsFlyer";
    }

    @Override
    public void initPlugin(String extra){
        // The extra argument is ignored, and tracking is started with the Application object
        // rather than the activity.
        AppsFlyerLib.getInstance().startTracking(ZalreNixActivity.getInstance().getApplication());
        Log.d("ccLOG", "[AppsFlyerSDK] startTracking");
    }

    @Override
    public void flushData(){
        Log.d("ccLOG", "AppsFlyerSDK ended." );
    }

    public void logForEvent(String eventName, String extra){
        // Passes 0 as valueToSum, which logEvents does not read.
        logEvents(eventName, extra, 0);
    }

    public void logEvents(String eventName, String extra, double valueToSum){
        Map<String, Object> events = null;
        // extra must not be null, since equals is called on it. An empty string leaves events
        // null, so the event is sent with no values.
        if (!extra.equals("")){
            try {
                JSONArray jsonArray = new JSONArray(extra);

                // The map is created only after the array parses. If a later entry throws, the
                // entries already added stay in it. For
                // [{"name":"lvl","type":"i","value":3},{"name":"x"}], the second entry has no
                // "type", so only lvl=3 is sent.
                events = new HashMap<String, Object>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String type = item.getString("type");
                    // The type codes are d for double, i for int, l for long and s for string. An
                    // entry with any other code is skipped without error, and a repeated name
                    // overwrites the earlier value.
                    if (type.equals("d")) {
                        events.put(item.getString("name"), item.getDouble("value"));
                    }
                    else if (type.equals("i")){
                        events.put(item.getString("name"), item.getInt("value"));
                    }
                    else if (type.equals("l")) {
                        events.put(item.getString("name"), item.getLong("value"));
                    }
                    else if (type.equals("s")){
                        events.put(item.getString("name"), item.getString("value"));
                    }
                }
            }
            catch (JSONException e){
                 e.printStackTrace();
            }
        }
        // The event is sent even after a JSONException, with a null or partial map.
        AppsFlyerLib.getInstance().trackEvent(ZalreNixActivity.getInstance().getApplicationContext(), eventName, events);
    }

    public void tracePurchase(String item, String transaction_id, String currency, float revenue){

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // revenue is boxed as a Float. item goes under af_content_type and transaction_id under
        // af_content_id.
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", item);
        eventValue.put("af_content_id", transaction_id);
        eventValue.put("af_currency", currency);

        AppsFlyerLib.getInstance().trackEvent(ZalreNixActivity.getInstance().getApplicationContext(), "af_purchase", eventValue);
        Log.d("ccLOG", "ZalreNixAnalyticsAppsFlyer.tracePurchase" );
    }

    public void traceBegin(String traceName, String counterNamesList){
    }

    public void traceEnd(String traceName){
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
        // Returns false for every request code.
        return false;
    }

}
