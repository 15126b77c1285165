package com.alranex.arrowaway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity under the host with the engine stand-in, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startActivity() {
		// A fresh, resumed activity for every test.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Runs what waits on the main thread and returns what was logged under the tag. */
	protected static List<String> log(String tag) {
		// Idles the main looper first so posted work has logged before the read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		// Returns everything under the tag since the test began, not only new lines, so tests
		// index into it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
		return lines;
	}

	/** The first view of a ZalreNix dialog's layout. */
	protected static View firstView(Dialog dialog) {
		// The content view's first child is the dialog's layout, and its first child is the view
		// asked for.
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** What the engine received. */
	protected static List<String> engine() {
		return log("gmg31");
	}
}
