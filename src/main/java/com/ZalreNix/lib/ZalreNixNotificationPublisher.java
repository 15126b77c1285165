/*
 * Broadcast receiver that posts one local notification built from the incoming intent's extras:
 * id, small icon resource, title, body and the class name of the activity to open. On API 26 and
 * later it first creates the shared channel, using the notification title as the channel name.
 * Tapping the notification opens that activity in a new task with CLEAR_TOP and removes the
 * notification.
 */
package com.ZalreNix.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ZalreNixNotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys; whatever sends this broadcast must put its values under these same names.
     */
    public static String NOTIFICATION_ID = "notif_id";
    public static String NOTIFICATION_ICON = "notif_icon";
    public static String NOTIFICATION_TITLE = "notif_title";
    public static String NOTIFICATION_BODY = "notif_body";
    public static String NOTIFICATION_CLASS = "notif_class";

    private static final String CHANNEL_ID = "local_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = intent.getStringExtra(NOTIFICATION_TITLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // A missing id defaults to 0. The same id serves as the notify id and the PendingIntent
        // request code, so a later notification with an equal id replaces the earlier one.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        Intent open = new Intent();
        open.setClassName(context, intent.getStringExtra(NOTIFICATION_CLASS));
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setSmallIcon(intent.getIntExtra(NOTIFICATION_ICON, 0))
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(NOTIFICATION_BODY))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
