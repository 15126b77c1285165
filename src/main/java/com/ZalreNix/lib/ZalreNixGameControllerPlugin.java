/*
 * Interface for game controller plugins that adds raw motion and key event dispatch to
 * ZalreNixPlugin, along with fixed button codes numbered consecutively from 257 to 270.
 */
package com.ZalreNix.lib;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ZalreNixGameControllerPlugin extends ZalreNixPlugin {
	int BUTTON_A = 257;
	int BUTTON_B = 258;
	int BUTTON_C = 259;
	int BUTTON_X = 260;
	int BUTTON_Y = 261;
	int BUTTON_Z = 262;
	int BUTTON_LEFT = 263;
	int BUTTON_RIGHT = 264;
	int BUTTON_UP = 265;
	int BUTTON_DOWN = 266;
	int BUTTON_LT1 = 267;
	int BUTTON_LT2 = 268;
	int BUTTON_RT1 = 269;
	int BUTTON_RT2 = 270;

	public boolean dispatchGenericMotionEvent(MotionEvent event);

	public boolean dispatchKeyEvent(KeyEvent event);
}
