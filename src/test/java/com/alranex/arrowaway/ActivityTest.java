package com.alranex.arrowaway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ZalreNix.lib.ZalreNixActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class ActivityTest extends EngineTest {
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
		assertArrayEquals(new int[] { 2, 1, 0x89 }, scaled("half.png", Bitmap.CompressFormat.PNG, 0.5f));
		assertArrayEquals(new int[] { 8, 4, 0xFF }, scaled("double.jpg", Bitmap.CompressFormat.JPEG, 2));
		assertArrayEquals(new int[] { 1, 1, 0x89 }, scaled("tiny.png", Bitmap.CompressFormat.PNG, 0.1f));
		File text = new File(ZalreNixActivity.getFilesDirPath(), "text.png");
		Files.write(text.toPath(), "not an image".getBytes());
		ZalreNixActivity.scaleImage(text.getPath(), 2);
		assertEquals("not an image", new String(Files.readAllBytes(text.toPath())));
	}

	@Test
	public void localNotificationsArePostedWhenTheirAlarmFiresAndCancelled() {
		ZalreNixActivity.pushLocalNotification("lives", "Your lives are full", 60000);
		activity.setAppIconId(R.mipmap.startup);
		ZalreNixActivity.pushLocalNotification("bonus", "A bonus waits", 120000);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		assertEquals(2, alarms.getScheduledAlarms().size());
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		engine();
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		Notification lives = notifications.getNotification("lives".hashCode());
		assertEquals("Arrow Away", shadowOf(lives).getContentTitle());
		assertEquals("Your lives are full", shadowOf(lives).getContentText());
		assertEquals(R.mipmap.ic_launcher, lives.getSmallIcon().getResId());
		assertEquals(R.mipmap.startup, notifications.getNotification("bonus".hashCode()).getSmallIcon().getResId());
		assertEquals(MainActivity.class.getName(), shadowOf(lives.contentIntent).getSavedIntent().getComponent().getClassName());

		ZalreNixActivity.pushLocalNotification("lives", "Your lives are full", 60000);
		ZalreNixActivity.cancelLocalNotification("lives");
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(1, notifications.size());

		ZalreNixActivity.pushLocalNotification("lives", "Your lives are full", 60000);
		controller.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		ZalreNixActivity.cancelAllLocalNotifications();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, notifications.size());
	}
}
