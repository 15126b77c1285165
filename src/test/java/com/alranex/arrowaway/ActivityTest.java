package com.alranex.arrowaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.ZalreNix.lib.ZalreNixActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class ActivityTest extends EngineTest {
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
