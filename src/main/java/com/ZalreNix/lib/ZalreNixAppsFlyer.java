/*
 * Bridges the AppsFlyer SDK for the game. initSDK starts attribution with a dev key, and
 * initAnalytics creates and registers one AnalyticsPlugin that the logging and tracing forwarders
 * use. initValidator stores a public key and installs a listener that reports purchase validation
 * results back through a native notification. The forwarders run on the caller's thread and do
 * nothing until initAnalytics has been called, while validateReceipt depends only on the SDK and
 * on the key stored by initValidator.
 */
package com.ZalreNix.lib;

import android.util.Log;

import com.ZalreNix.lib.AppsFlyer.AnalyticsPlugin;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalreNixAppsFlyer
{
    /**
     * Created lazily by initAnalytics and reused by every later call; while it is null the event
     * and trace forwarders are no-ops.
     */
    private static AnalyticsPlugin     mAnalyticsPlugin;
    /**
     * Empty until initValidator parses a PublicKey entry; validateReceipt sends whatever is stored
     * here.
     */
    private static String              mPublicKey = "";

    private ZalreNixAppsFlyer() {}

    public static void initSDK(String pParams)
    {
        JSONObject      objParams;
        String          strDevKey = "";
        try
        {
            objParams  = new JSONObject(pParams);
            strDevKey  = objParams.optString("DevKey");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // An empty or missing DevKey, or unparseable JSON, skips SDK initialization entirely; init
        // receives no conversion listener.
        if(!strDevKey.equals(""))
        {
            AppsFlyerLib.getInstance().init(strDevKey, null, ZalreNixActivity.getInstance().getApplication().getApplicationContext());
            Log.d("ccLOG", "[AppsFlyerSDK] initSDK");
        }
    }

    public static void initAnalytics(String pParams)
    {
        // Repeated calls reuse the same plugin and re-run initPlugin on it, and the registry
        // ignores the duplicate add.
        if ( mAnalyticsPlugin == null ) {
            mAnalyticsPlugin = new AnalyticsPlugin();
        }
        mAnalyticsPlugin.initPlugin(pParams);
        ZalreNixComponents.getInstance().addComponent(mAnalyticsPlugin);
    }

    public static void initValidator(String pParams)
    {
        JSONObject      objParams;
        try
        {
            objParams  = new JSONObject(pParams);
            mPublicKey = objParams.optString("PublicKey");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The listener is registered even when parsing failed, in which case the key keeps its
        // previous value.
        AppsFlyerLib.getInstance().registerValidatorListener(ZalreNixActivity.getInstance().getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
            // Success and failure both post an "action":"purchase" message on the "AFStoreDealer"
            // channel, differing only in result: 0 here, 1 in the failure callback.
            public void onValidateInApp() {
                try {
                    JSONObject objParams = new JSONObject();
                    objParams.put("action", "purchase");
                    objParams.put("result", 0);
                    ZalreNixActivity.getInstance().sendNativeNotify("AFStoreDealer", objParams.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("ccLOG", "Purchase validated successfully");
            }

            public void onValidateInAppFailure(String error) {
                try {
                    JSONObject objParams = new JSONObject();
                    objParams.put("action", "purchase");
                    objParams.put("result", 1);
                    ZalreNixActivity.getInstance().sendNativeNotify("AFStoreDealer", objParams.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("ccLOG", "onValidateInAppFailure called: " + error);
            }
        });
    }

    public static void flushData()
    {
        if ( mAnalyticsPlugin == null )
        {
            return;
        }
        mAnalyticsPlugin.flushData();
    }

    public static void logEvent(final String pEventName, final String pParams)
    {
        if ( mAnalyticsPlugin == null )
        {
            return;
        }
        mAnalyticsPlugin.logForEvent(pEventName, pParams);
    }

    public static void traceBegin(final String pID, final String pMsg)
    {
        if ( mAnalyticsPlugin == null )
        {
            return;
        }
        mAnalyticsPlugin.traceBegin(pID, pMsg);
    }

    public static void traceEnd(final String pID)
    {
        if ( mAnalyticsPlugin == null )
        {
            return;
        }
        mAnalyticsPlugin.traceEnd(pID);
    }

    public static void logEvents(final String pEventName, final String pParams, final double pValue) {
        if ( mAnalyticsPlugin == null )
        {
            return;
        }
        mAnalyticsPlugin.logEvents(pEventName, pParams, pValue);
    }

    public static void tracePurchase(final String pEventName, final String pOrderID, final String pCurrency, final float pRevenue)
    {
        if ( mAnalyticsPlugin == null )
        {
            return;
        }
        mAnalyticsPlugin.tracePurchase(pEventName, pOrderID, pCurrency, pRevenue);
    }

    public static void validateReceipt(final String pPrice, final String pOrderID, final String pTransactionID, final String pProductID)
    {
        // The final null passes no additional parameters map; the outcome arrives through the
        // listener installed by initValidator, so that call has to come first for results to reach
        // the game.
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(ZalreNixActivity.getInstance().getApplicationContext(),
                mPublicKey,
                pOrderID, /*signature*/
                pPrice, /*purchaseData*/
                pTransactionID,/*price*/
                pProductID, /*currency*/
                null);
    }

}
