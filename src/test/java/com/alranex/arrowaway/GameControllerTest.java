/*
 * Checks that gamepad input reaches the engine only after initGameController. A button press and
 * release, and a hat move and its return, each arrive as one nativeGameController line, while
 * keyboard keys are left out.
 */
package com.alranex.arrowaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ZalreNix.lib.ZalreNixActivity;

import java.util.Arrays;

import org.junit.Test;

public class GameControllerTest extends EngineTest {
	/**
	 * Builds a key event with the given input source. The source is what separates the gamepad's A
	 * from the keyboard's A below.
	 */
	private static KeyEvent key(int action, int keyCode, int source) {
		return new KeyEvent(0, 0, action, keyCode, 0, 0, 0, 0, 0, source);
	}

	/**
	 * A one-pointer joystick move that carries only the hat's x value.
	 */
	private static MotionEvent hat(float x) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_HAT_X, x);
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	@Test
	public void gamepadButtonsAndHatReachTheEngineOnceInitialised() {
		activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
		activity.dispatchGenericMotionEvent(hat(1));
		assertTrue(engine().isEmpty());

		ZalreNixActivity.initGameController("");
		engine();
		assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
		activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
		activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, InputDevice.SOURCE_KEYBOARD));
		activity.dispatchGenericMotionEvent(hat(1));
		activity.dispatchGenericMotionEvent(hat(0));
		// Button A is reported as 257 and hat x as 264. The last field is 0 on a press or a hat
		// value of 1, and 1 on a release or a return to 0.
		assertEquals(Arrays.asList("nativeGameController 257  0", "nativeGameController 257  1",
				"nativeGameController 264  0", "nativeGameController 264  1"), engine());
	}
}
