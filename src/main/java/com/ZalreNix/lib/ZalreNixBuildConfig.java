package com.ZalreNix.lib;

public class ZalreNixBuildConfig
{

    // To enable build with debug, change mBuildWithDebug to true
    // otherwise, debug mode always be false in release mode
    private static final boolean mBuildWithDebug = false;

    /**
     * Returns a compile-time constant. Nothing at run time changes it.
     */
    public static boolean BuildWithDebug()
    {
        return mBuildWithDebug;
    }

}
