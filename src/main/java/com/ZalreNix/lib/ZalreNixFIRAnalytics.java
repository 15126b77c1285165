/*
 * Static front for a single AnalyticsPlugin. initPlugin creates it on the calling thread, then
 * configures it and registers it with ZalreNixComponents on the UI thread. logEvents forwards
 * straight to the plugin on the caller's thread and does nothing before initPlugin.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.Firebase.AnalyticsPlugin;

public class ZalreNixFIRAnalytics {

    private ZalreNixFIRAnalytics() {
    }

    private static AnalyticsPlugin mAnalyticsPlugin = null;

    public static void initPlugin(final String pParams)
    {
        if (mAnalyticsPlugin == null) {
            mAnalyticsPlugin = new AnalyticsPlugin();
        }

        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnalyticsPlugin.initPlugin(pParams);

                ZalreNixComponents.getInstance().addComponent(mAnalyticsPlugin);
            }
        });
    }

    public static void logEvents(final String pEventName, final String pValuePairs, final double pLogTime)
    {
        if (mAnalyticsPlugin == null) return;

        mAnalyticsPlugin.logEvents(pEventName, pValuePairs, pLogTime);
    }
}
