/*
 * Turns gamepad and joystick input into the engine's button events through
 * ZalreNixActivity.onGameController(button, device name, action), using the BUTTON_ constants of
 * the plugin interface it implements. Key events map one to one: a known button is forwarded with
 * its own down or up action and the event is consumed. Joystick motion is reduced per axis to one
 * held direction; mHeldX and mHeldY keep it between events so that move sends an up for the
 * direction let go and a down for the new one only when it changes.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ZalreNixGameController implements ZalreNixGameControllerPlugin {

	// the directions held down by the hat or the left stick, 0 when centred
	private int mHeldX = 0;
	private int mHeldY = 0;

	@Override
	public String getCategory() {
		return "GameController";
	}

	@Override
	public String getTypeName() {
		return "Android";
	}

	@Override
	public void initPlugin(String config) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// keys from other sources, such as a keyboard, are left unconsumed
		if (!isGameController(event.getSource())) return false;
		int buttonId = getButtonId(event.getKeyCode());
		// keys not in the table map to 0 and stay unconsumed
		if (buttonId == 0) return false;
		// a held key's repeated ACTION_DOWN events are forwarded as well, since the repeat count
		// is not checked
		ZalreNixActivity.getInstance().onGameController(buttonId, getDeviceName(event.getDevice()), event.getAction());
		return true;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// only ACTION_MOVE from a joystick source is handled; other motion is left unconsumed
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
				|| event.getAction() != MotionEvent.ACTION_MOVE) return false;
		String name = getDeviceName(event.getDevice());
		// each axis is handled on its own, so a diagonal holds one X and one Y button at once
		mHeldX = move(mHeldX, getDirection(event, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_X, BUTTON_LEFT, BUTTON_RIGHT), name);
		mHeldY = move(mHeldY, getDirection(event, MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_Y, BUTTON_UP, BUTTON_DOWN), name);
		return true;
	}

	private static boolean isGameController(int source) {
		return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}

	private static String getDeviceName(InputDevice device) {
		return device == null ? "" : device.getName();
	}

	private static int getButtonId(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_A: return BUTTON_A;
			case KeyEvent.KEYCODE_BUTTON_B: return BUTTON_B;
			case KeyEvent.KEYCODE_BUTTON_C: return BUTTON_C;
			case KeyEvent.KEYCODE_BUTTON_X: return BUTTON_X;
			case KeyEvent.KEYCODE_BUTTON_Y: return BUTTON_Y;
			case KeyEvent.KEYCODE_BUTTON_Z: return BUTTON_Z;
			case KeyEvent.KEYCODE_DPAD_LEFT: return BUTTON_LEFT;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return BUTTON_RIGHT;
			case KeyEvent.KEYCODE_DPAD_UP: return BUTTON_UP;
			case KeyEvent.KEYCODE_DPAD_DOWN: return BUTTON_DOWN;
			case KeyEvent.KEYCODE_BUTTON_L1: return BUTTON_LT1;
			case KeyEvent.KEYCODE_BUTTON_L2: return BUTTON_LT2;
			case KeyEvent.KEYCODE_BUTTON_R1: return BUTTON_RT1;
			case KeyEvent.KEYCODE_BUTTON_R2: return BUTTON_RT2;
			default: return 0;
		}
	}

	// the button that the hat, or else the left stick past half way, holds down on one axis; 0 when centred
	private static int getDirection(MotionEvent event, int hatAxis, int stickAxis, int negative, int positive) {
		float value = event.getAxisValue(hatAxis);
		// the hat wins when it is off centre; the stick is read only when the hat reads exactly 0
		if (value == 0) value = event.getAxisValue(stickAxis);
		// half way is the dead zone: stick -0.7 gives the negative button, 0.3 gives 0
		if (value <= -0.5f) return negative;
		if (value >= 0.5f) return positive;
		return 0;
	}

	// releases the button held before and presses the new one
	private static int move(int held, int pressed, String name) {
		// an unchanged direction sends nothing, so a held stick does not repeat downs
		if (held == pressed) return held;
		// e.g. held LEFT and the stick swings right: an up for LEFT, then a down for RIGHT; back
		// to centre later sends only an up for RIGHT
		if (held != 0) ZalreNixActivity.getInstance().onGameController(held, name, KeyEvent.ACTION_UP);
		if (pressed != 0) ZalreNixActivity.getInstance().onGameController(pressed, name, KeyEvent.ACTION_DOWN);
		return pressed;
	}

	@Override
	public void flushData() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
