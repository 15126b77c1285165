/*
 * Contract that each plugin implements: identity by category and type name, setup from a config
 * string, activity lifecycle hooks, state saving, data flushing and activity result handling.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;

public interface ZalreNixPlugin {
    public String getCategory();

    public String getTypeName();

    public void    initPlugin(String config);

    public void    onResume();

    public void    onPause();

    public void    onDestroy();

    public void    onSaveInstanceState(Bundle outState);

    public void    flushData();

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
