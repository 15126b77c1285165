package com.alranex.arrowaway;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ZalreNix.lib.ZalreNixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: Robolectric (the host) launches MainActivity with the engine stand-in and prints what
 * the engine would see at start. The plain test run leaves it out; README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// setup() takes the activity through create, start, resume and visible, so whatever it
		// shows at start is in place before the printing below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		System.out.println("app name:       " + ZalreNixActivity.getAppName());
		System.out.println("app title:      " + ZalreNixActivity.getAppTitle());
		System.out.println("app version:    " + ZalreNixActivity.getAppVersion());
		System.out.println("screen:         " + ZalreNixActivity.getScreenWidth() + " x " + ZalreNixActivity.getScreenHeight());
		System.out.println("files dir:      " + ZalreNixActivity.getFilesDirPath());
		// getLatestDialog gives null if no dialog was ever shown, and this line then throws.
		System.out.println("startup dialog: " + (ShadowDialog.getLatestDialog().isShowing() ? "showing" : "gone"));
		ZalreNixActivity.hideStartupDlg();
		// Idling the main looper runs the tasks posted to it, so the next line prints the dialog's
		// state after they ran.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("startup dialog: " + (ShadowDialog.getLatestDialog().isShowing() ? "showing" : "gone"));
		controller.pause().stop().destroy();
	}
}
