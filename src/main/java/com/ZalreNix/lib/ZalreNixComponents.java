/*
 * Keeps one ordered list of plugins and passes activity lifecycle, result and state-saving events
 * to each of them in registration order. Plugins are added by the SDK wrappers and are never
 * removed.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class ZalreNixComponents
{
    private static final ZalreNixComponents           mInstance   = new ZalreNixComponents();
    private ArrayList<ZalreNixPlugin>                 mPlugins    = new ArrayList<ZalreNixPlugin>();
    private ZalreNixComponents() {}

    public void addComponent( ZalreNixPlugin plugin )
    {
        // Duplicates are found with indexOf, which compares by equals, so registering the same
        // plugin twice leaves one entry.
        if( mPlugins.indexOf(plugin) != -1 )
        {
            // already registered
            return;
        }
        mPlugins.add(plugin);
    }

    public void onPause()
    {
        for(ZalreNixPlugin plugin : mPlugins )
        {
            plugin.onPause();
        }
    }

    public void onResume()
    {
        for(ZalreNixPlugin plugin : mPlugins )
        {
            plugin.onResume();
        }
    }

    public void onDestroy()
    {
        for(ZalreNixPlugin plugin : mPlugins )
        {
            plugin.onDestroy();
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data )
    {
        boolean bRet = false;
        for(ZalreNixPlugin plugin : mPlugins )
        {
            // The non-short-circuit |= still calls every plugin after one has claimed the result;
            // the method returns true if any of them did.
            bRet |= plugin.handleActivityResult(requestCode, resultCode, data );
        }
        return bRet;
    }

    public void onSaveInstanceState(Bundle outState)
    {
        for(ZalreNixPlugin plugin : mPlugins )
        {
            plugin.onSaveInstanceState(outState);
        }
    }

    public static ZalreNixComponents getInstance()
    {
        return mInstance;
    }
}
