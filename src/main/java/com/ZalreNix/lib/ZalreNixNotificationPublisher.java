package com.ZalreNix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ZalreNixNotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notif_id";
    public static String NOTIFICATION_ICON = "notif_icon";
    public static String NOTIFICATION_TITLE = "notif_title";
    public static String NOTIFICATION_BODY = "notif_body";
    public static String NOTIFICATION_CLASS = "notif_class";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
