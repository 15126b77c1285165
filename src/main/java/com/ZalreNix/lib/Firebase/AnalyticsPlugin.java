/*
 * Wraps Firebase Analytics as a plugin that reports its category as "AnalyticsKit" and its type as
 * "Firebase". initPlugin fetches the FirebaseAnalytics instance once. logEvents converts a JSON
 * array of typed name/value entries into a Bundle and logs it under the event name. The remaining
 * hooks do nothing, and handleActivityResult returns false.
 */
package com.ZalreNix.lib.Firebase;

import android.content.Intent;
import android.os.Bundle;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin implements ZalreNixPlugin {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set on the first initPlugin call and never reset, so later calls skip the lookup.
     */
    private boolean mSdkInitialized = false;

    @Override
    public String getCategory(){
        return "AnalyticsKit";
    }

    @Override
    public String getTypeName(){
        return "Firebase";
    }

    @Override
    public void initPlugin(String extra){
        if(mSdkInitialized)
        {
            return;
        }
        // The extra argument is not read.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ZalreNixActivity.getInstance());
        mSdkInitialized = true;
    }

    public void logEvents(String eventName, String extra, double valueToSum){
        Bundle extras = null;
        // extra must not be null. An empty string leaves extras null, so the event is logged
        // without parameters.
        if (!extra.equals("")){
            try {
                JSONArray jsonArray = new JSONArray(extra);

                // Uses the same type codes: d, i, l and s. Unknown codes are skipped, and a
                // repeated name replaces the earlier value in the Bundle.
                extras = new Bundle();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String type = item.getString("type");
                    if (type.equals("d")) {
                        extras.putDouble(item.getString("name"), item.getDouble("value"));
                    }
                    else if (type.equals("i")){
                        extras.putInt(item.getString("name"), item.getInt("value"));
                    }
                    else if (type.equals("l")) {
                        extras.putLong(item.getString("name"), item.getLong("value"));
                    }
                    else if (type.equals("s")){
                        extras.putString(item.getString("name"), item.getString("value"));
                    }
                }
            }
            catch (JSONException e){
                // Parsing stops at the first bad entry, but the entries already put stay in the
                // Bundle, and the event is still logged below.
                e.printStackTrace();

            }
        }
        // initPlugin must have run first, or mFirebaseAnalytics is still null. valueToSum is not
        // used.
        mFirebaseAnalytics.logEvent(eventName, extras);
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
