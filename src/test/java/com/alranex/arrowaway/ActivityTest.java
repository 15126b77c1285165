/*
 * Robolectric tests of the static bridge on ZalreNixActivity and its helper classes, each running
 * on a MainActivity that EngineTest starts before every test. Calls go in through the static entry
 * points. Results are read back either from the platform's shadows (alarms, notifications, started
 * intents, dialogs, media player) or from engine(). engine() first runs pending main-thread work
 * and then returns every line logged under the engine's tag since the test began. Because that log
 * only grows, a bare engine() call is used just to run posted work, and a later call returns
 * earlier lines as well.
 */
package com.alranex.arrowaway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixAudio;
import com.ZalreNix.lib.ZalreNixBitmap;
import com.ZalreNix.lib.ZalreNixEditDialog;
import com.ZalreNix.lib.ZalreNixWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

public class ActivityTest extends EngineTest {
	/**
	 * Writes a blank 4×2 image in the given format and scales the file in place. It returns the
	 * decoded width and height plus the first byte, which shows the format the file was rewritten
	 * in.
	 */
	private static int[] scaled(String name, Bitmap.CompressFormat format, float factor) throws Exception {
		File file = new File(ZalreNixActivity.getFilesDirPath(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(format, 100, out);
		}
		ZalreNixActivity.scaleImage(file.getPath(), factor);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		return new int[] { bitmap.getWidth(), bitmap.getHeight(), Files.readAllBytes(file.toPath())[0] & 0xFF };
	}

	@Test
	public void scaleImageRewritesTheFileScaled() throws Exception {
		// 0x89 opens the PNG signature and 0xFF the JPEG start marker, so each file keeps its
		// format. 4×2 halves to 2×1 and doubles to 8×4. At 0.1 it would be 0.4×0.2, so the result
		// is held at 1×1.
		assertArrayEquals(new int[] { 2, 1, 0x89 }, scaled("half.png", Bitmap.CompressFormat.PNG, 0.5f));
		assertArrayEquals(new int[] { 8, 4, 0xFF }, scaled("double.jpg", Bitmap.CompressFormat.JPEG, 2));
		assertArrayEquals(new int[] { 1, 1, 0x89 }, scaled("tiny.png", Bitmap.CompressFormat.PNG, 0.1f));
		// A file that does not decode is left byte for byte as it was.
		File text = new File(ZalreNixActivity.getFilesDirPath(), "text.png");
		Files.write(text.toPath(), "not an image".getBytes());
		ZalreNixActivity.scaleImage(text.getPath(), 2);
		assertEquals("not an image", new String(Files.readAllBytes(text.toPath())));
	}

	@Test
	public void localNotificationsArePostedWhenTheirAlarmFiresAndCancelled() {
		// This one is pushed before an app icon is set, so it gets the launcher icon. The next is
		// pushed after setAppIconId and gets that icon.
		ZalreNixActivity.pushLocalNotification("lives", "Your lives are full", 60000);
		activity.setAppIconId(R.mipmap.startup);
		ZalreNixActivity.pushLocalNotification("bonus", "A bonus waits", 120000);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		assertEquals(2, alarms.getScheduledAlarms().size());
		// A fired alarm leaves the scheduled list, so firing index 0 twice fires both. engine()
		// then runs pending main-thread work before the notifications are read.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		engine();
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		// Notification ids are the hash codes of the names, and the title is the app title checked
		// in appAndDeviceFacts.
		Notification lives = notifications.getNotification("lives".hashCode());
		assertEquals("Arrow Away", shadowOf(lives).getContentTitle());
		assertEquals("Your lives are full", shadowOf(lives).getContentText());
		assertEquals(R.mipmap.ic_launcher, lives.getSmallIcon().getResId());
		assertEquals(R.mipmap.startup, notifications.getNotification("bonus".hashCode()).getSmallIcon().getResId());
		assertEquals(MainActivity.class.getName(), shadowOf(lives.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling by name removes both the new alarm and the already posted lives notification,
		// leaving only bonus.
		ZalreNixActivity.pushLocalNotification("lives", "Your lives are full", 60000);
		ZalreNixActivity.cancelLocalNotification("lives");
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(1, notifications.size());

		ZalreNixActivity.pushLocalNotification("lives", "Your lives are full", 60000);
		// Cancel-all from a freshly built activity still clears what the destroyed one scheduled.
		controller.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		ZalreNixActivity.cancelAllLocalNotifications();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, notifications.size());
	}

	@Test
	public void appAndDeviceFacts() {
		assertEquals("com.alranex.arrowaway", ZalreNixActivity.getAppName());
		assertEquals("Arrow Away", ZalreNixActivity.getAppTitle());
		assertEquals("1.0", ZalreNixActivity.getAppVersion());
		// 320×470 with isLandscape 0 is Robolectric's default screen, in portrait.
		assertArrayEquals(new int[] { 320, 470, 0 }, new int[] { ZalreNixActivity.getScreenWidth(),
				ZalreNixActivity.getScreenHeight(), ZalreNixActivity.isLandscape() });
		// A key absent from the manifest meta-data reads as an empty string, not null.
		assertEquals("", ZalreNixActivity.getMetaDataKey("com.example.missing"));
		assertEquals(1, ZalreNixActivity.networkReachable());
	}

	/** The input method is active while the soft keyboard shows, as on a device. */
	@Implements(InputMethodManager.class)
	public static class ShadowActiveInputMethodManager extends ShadowInputMethodManager {
		@Implementation
		protected boolean isActive() {
			return isSoftInputVisible();
		}
	}

	@Test
	@Config(shadows = ShadowActiveInputMethodManager.class)
	public void messageBoxButtonsAndTextInputReachTheEngine() {
		// Positive button first, then negative. Each dialog appears only once engine() runs the
		// main thread, and the engine gets button 0 and then 1.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			ZalreNixActivity.showMessageBox("Quit", "Quit the game?", "Yes", "No");
			engine();
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		}
		// Text ended with Done arrives with true. The second dialog opens with Rob and is closed
		// with Back, so it arrives with its unchanged text and false.
		ZalreNixActivity.showEditDlg("", "Your name", 0, 0, 0, 0, 0, 0);
		engine();
		EditText edit = ZalreNixEditDialog.getCurrentDialog().getInputEdit();
		edit.setText("Robin");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ZalreNixActivity.showEditDlg("Rob", "Your name", 0, 0, 0, 0, 0, 0);
		// Runs main-thread work queued up to 300 ms ahead, so the reopened dialog is up before the
		// back key is sent.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		ZalreNixEditDialog.getCurrentDialog().getInputEdit().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("nativeSendResult AlertBox {\"btn\":0}", "nativeSendResult AlertBox {\"btn\":1}",
				"nativeEditDidEnd Robin true", "nativeEditDidEnd Rob false"), engine());
	}

	@Test
	public void urlsOpenInTheirViewers() {
		// openURL starts a view intent for the URL exactly as given.
		ZalreNixActivity.openURL("https://example.com/news");
		assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
		// With activity checks off, the market link starts even though nothing handles it.
		ZalreNixActivity.openInGooglePlay();
		assertEquals("market://details?id=com.alranex.arrowaway", shadowOf(activity).getNextStartedActivity().getDataString());

		// A browser is registered for the web store page only, and activity checks are then turned
		// on so that unresolved intents fail. The market link now has no handler, and
		// openInGooglePlay ends on the web page.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.alranex.arrowaway"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		ZalreNixActivity.openInGooglePlay();
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void preferencesWebViewAndSubViews() {
		// Preferences round-trip as strings, and an unset key reads as an empty string.
		ZalreNixActivity.writePreference("best", "120");
		assertEquals("120", ZalreNixActivity.readPreference("best"));
		assertEquals("", ZalreNixActivity.readPreference("never"));

		// The web view is created on the main thread inside a dialog, so engine() has to run
		// first. firstView reaches it through the dialog's content layout.
		ZalreNixWebView.createWebView("https://example.com/help");
		engine();
		assertEquals("https://example.com/help", shadowOf((WebView) firstView(ShadowDialog.getLatestDialog())).getLastLoadedUrl());

		View view = new View(activity);
		// The first argument becomes the layout width. Attaching waits for the main thread, while
		// removeSubView detaches at once.
		activity.addSubView(100, 0, Gravity.TOP, view);
		engine();
		assertTrue(view.isAttachedToWindow());
		assertEquals(100, view.getLayoutParams().width);
		activity.removeSubView(view);
		assertFalse(view.isAttachedToWindow());
	}

	@Test
	public void exitInterfaceAndTermination() {
		// With no exit interface set, showExit answers 0. Once one is set, it calls it
		// synchronously and answers 1.
		assertEquals(0, ZalreNixActivity.showExit());
		final boolean[] shown = { false };
		activity.setExitInterface(() -> shown[0] = true);
		assertEquals(1, ZalreNixActivity.showExit());
		assertTrue(shown[0]);
		// Finishing is posted to the main thread, so it shows only after engine().
		ZalreNixActivity.terminateProcess();
		engine();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backgroundMusicFollowsTheEngineAndTheActivity() throws Exception {
		// Every data source gets a 60-second media info, which the shadow player needs before it
		// accepts the 16-byte file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		File file = new File(ZalreNixActivity.getFilesDirPath(), "theme.ogg");
		Files.write(file.toPath(), new byte[16]);
		ZalreNixAudio.bgmSetFile(file.getPath());
		ZalreNixAudio.bgmPlay(true, 0.5f);
		// The player is private to ZalreNixAudio, so it is read by reflection. EMULATE makes calls
		// in an invalid state behave as on a device instead of throwing.
		Field field = ZalreNixAudio.class.getDeclaredField("mBackgroundPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(ZalreNixAudio.getInstance());
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(player.isPlaying() && player.isLooping());
		// Pausing the activity stops the music and resuming restarts it. After bgmPause, though, a
		// resume leaves it paused.
		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());
		ZalreNixAudio.bgmPause();
		controller.pause().resume();
		assertFalse(player.isPlaying());
		ZalreNixAudio.bgmStop();
		assertFalse(player.isPlaying());
		// bgmPlay starts the same player again after bgmStop.
		ZalreNixAudio.bgmPlay(false, 1);
		assertTrue(player.isPlaying());

		// A missing file leaves no player at all.
		ZalreNixAudio.bgmSetFile("missing.ogg");
		assertEquals(null, field.get(ZalreNixAudio.getInstance()));
	}

	@Test
	public void textBitmapIsMeasuredAndHandedToTheEngine() {
		byte[] text = "Arrow".getBytes();
		// The result packs the width into the high 16 bits and the height into the low 16.
		int size = ZalreNixBitmap.measureTextSize(text, "sans-serif", 20, 1, 0, 0, 0, 0);
		int width = size >> 16, height = size & 0xFFFF;
		assertTrue(width > 0 && height > 0);
		// With 100 and 40 as the last two arguments, the size is exactly those: 100 << 16 | 40 =
		// 6553640.
		assertEquals(100 << 16 | 40, ZalreNixBitmap.measureTextSize(text, "sans-serif", 20, 0, 1, 1, 100, 40));
		assertTrue(ZalreNixBitmap.createTextBitmap(text, "sans-serif", 20, 1, 0, 0, 0, 0));
		// Empty text measures as 0 and creates nothing, so only the first createTextBitmap reaches
		// the engine.
		assertEquals(0, ZalreNixBitmap.measureTextSize(new byte[0], "sans-serif", 20, 0, 0, 0, 0, 0));
		assertFalse(ZalreNixBitmap.createTextBitmap(new byte[0], "sans-serif", 20, 0, 0, 0, 0, 0));
		// The engine gets the measured width and height and four bytes per pixel; for example,
		// 50×20 text gives 4000.
		assertEquals(Arrays.asList("nativeInitBitmapDC " + width + " " + height + " " + width * height * 4), engine());
		// The font size grows with the target height.
		assertTrue(ZalreNixBitmap.getFontSizeAccordingHeight(30) > ZalreNixBitmap.getFontSizeAccordingHeight(10));
	}
}
