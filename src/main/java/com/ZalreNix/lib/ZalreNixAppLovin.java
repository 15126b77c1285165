/*
 * Wraps the AppLovin SDK and a MAX ad plugin behind static calls from the game side. initAd parses
 * a JSON parameter string, starts the SDK when a key is present, and builds the AdvertiseMAX
 * instance held in mAdvertisePlugin. Every later load or show call forwards to that instance on
 * the UI thread. Until initAd has run with a non-empty SDK key the field stays null, and all
 * forwarding calls return without effect. SDK initialization finishes asynchronously and reports
 * back through a native notification, while the plugin is created right away without waiting for
 * it.
 */
package com.ZalreNix.lib;

import android.util.Log;

import com.ZalreNix.lib.AppLovin.AdvertiseMAX;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalreNixAppLovin
{

    /**
     * Ad plugin shared by all the static forwarders; null means ads were never set up, and every
     * forwarder checks for that first.
     */
    private static AdvertiseMAX mAdvertisePlugin;
    /**
     * Kept between calls, so a later initAd whose JSON fails to parse still sees the key from an
     * earlier successful call.
     */
    private static String mSdkKey = "";
    /**
     * Read inside the asynchronous SDK callback, which is why it is a field rather than a local.
     */
    private static boolean mShowDebugger = false;

    private ZalreNixAppLovin() {}

    public static void initAd(String pParams)
    {
        JSONObject objParams;
        // optBoolean yields false for a missing key, so this true default survives only when
        // parsing throws before reaching it; an absent CompatMode entry therefore selects MAX
        // mediation.
        boolean bCompatMode = true;
        try
        {
            objParams    = new JSONObject(pParams);
            mSdkKey      = objParams.optString("SdkKey");
            bCompatMode  = objParams.optBoolean("CompatMode");
            mShowDebugger= objParams.optBoolean("ShowAdDebugger");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // An empty key means no SDK start and no plugin, which leaves every forwarder a no-op.
        if(!mSdkKey.equals("")) {
            AppLovinSdk orgSDKInstance = AppLovinSdk.getInstance(ZalreNixActivity.getInstance().getApplicationContext());
            // With compat mode off, the SDK is told to use "max" as its mediation provider, and
            // this has to happen before initializeSdk is called.
            if (bCompatMode == false) {
                orgSDKInstance.setMediationProvider("max");
            }
            AppLovinSdk.initializeSdk(ZalreNixActivity.getInstance().getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration)
                {
                    // Runs once SDK initialization finishes, possibly after initAd has returned;
                    // the logged consent state also drives the notification below.
                    Log.d("ccLOG", "[AppLovin] " + "appLovinSdkConfiguration.getConsentDialogState() = " + appLovinSdkConfiguration.getConsentDialogState());
                    // Show Mediation Debugger
                    if (mShowDebugger) {
                        AppLovinSdk.getInstance( ZalreNixActivity.getInstance() ).showMediationDebugger();
                    }
                    // A JSON message {"action":"gdpr"} is sent on the "AppLovin" channel only when
                    // the consent dialog state is APPLIES; other states send nothing.
                    if (appLovinSdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                        try {
                            JSONObject callBackMessage = new JSONObject();
                            callBackMessage.put("action", "gdpr");
                            ZalreNixActivity.getInstance().sendNativeNotify("AppLovin", callBackMessage.toString());
                        } catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
            Log.d("ccLOG", "AppLovin::initializeSdk...");
            // Created without waiting for the SDK callback, so ad calls made right after initAd
            // are forwarded rather than dropped.
            mAdvertisePlugin = new AdvertiseMAX();
            // The plugin is initialized with the same raw JSON and registered for activity
            // lifecycle events on the UI thread; since the field is set before this is posted,
            // forwarded calls posted later run after initPlugin.
            ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdvertisePlugin.initPlugin(pParams);
                    ZalreNixComponents.getInstance().addComponent(mAdvertisePlugin);
                }
            });
        }
        else
        {
            Log.d("ccLOG", "AppLovin::initPlugin with empty Sdkkey");
        }
    }

    /**
     * Shared by all the forwarders below: drop the call when no plugin exists, otherwise hop to
     * the UI thread, so callers may invoke these from any thread and they return before the plugin
     * acts.
     */
    public static void setAdData(final String pAdData)
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.setAdData(pAdData);
            }
        });
    }

    public static void checkConnectState()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.checkConnectState();
            }
        });
    }

    /**
     * pPos is passed through unchanged; its meaning is decided by the plugin.
     */
    public static void loadBannerAd(final int pPos)
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.loadBannerAd(pPos);
            }
        });
    }

    /**
     * The flag is handed to the plugin as is.
     */
    public static void showBannerAd(final boolean pIsShow)
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.showBannerAd(pIsShow);
            }
        });
    }

    public static void loadInterstitialAd()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.loadInterstitialAd();
            }
        });
    }

    public static void showInterstitialAd()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.showInterstitialAd();
            }
        });
    }

    public static void loadRewardedAd()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.loadRewardedAd();
            }
        });
    }

    public static void playRewardedAd()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.playRewardedAd();
            }
        });
    }

    public static void loadOffersWallAd()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.loadOffersWallAd();
            }
        });
    }

    public static void showOffersWallAd()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.showOffersWallAd();
            }
        });
    }

    public static void loadPromoteAd()
    {
        if ( mAdvertisePlugin == null )
        {
            return;
        }
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdvertisePlugin.loadPromoteAd();
            }
        });
    }

}
