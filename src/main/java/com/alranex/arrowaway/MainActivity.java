/*
 * Loads a native library, then hands resource ids to the base activity before its own creation
 * runs.
 */
package com.alranex.arrowaway;

import android.os.Bundle;

import com.ZalreNix.lib.ZalreNixActivity;

public class MainActivity extends ZalreNixActivity
{

    static {
        System.loadLibrary("gmg31");
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		//Set up data here
		setBundleStringId(R.string.bundle_id);
		setStartupImgId(R.mipmap.startup, -1, false);
		
		// Called last so that both setters above have already run.
		super.onCreate(savedInstanceState);
	}
	
}
