/*
 * Checks that the startup dialog shows the startup image while the window is full screen and the
 * engine gets the activity's files path, then that the dialog closes once the engine hides it.
 */
package com.alranex.arrowaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.ZalreNix.lib.ZalreNixActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends EngineTest {
	@Test
	public void startupImageShowsUntilTheEngineHidesIt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView image = (ImageView) firstView(dialog);
		assertEquals(R.mipmap.startup, shadowOf(image.getDrawable()).getCreatedFromResId());
		// The full-screen flag must be set on the decor view.
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		assertEquals(activity.getFilesDir().getPath(), ZalreNixActivity.getFilesDirPath());

		ZalreNixActivity.hideStartupDlg();
		// The dialog is checked only after engine() runs.
		engine();
		assertFalse(dialog.isShowing());
	}
}
