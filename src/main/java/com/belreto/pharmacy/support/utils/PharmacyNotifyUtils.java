/*
 * Posts a notification on the "pharmacy_develop" channel whose tap starts the supplied activity
 * intent. Each call makes sure the channel exists, takes a fresh id, wraps the intent in a
 * PendingIntent under that id and posts under the same id.
 */
package com.belreto.pharmacy.support.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Develop notifications (network and H5); a tap starts the given intent.
 */
public class PharmacyNotifyUtils {

    private static final String CHANNEL_ID = "pharmacy_develop";

    /**
     * Each notification gets its own id, so earlier ones stay with their own extras.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static void showNotification(String content, String title, Intent intent) {
        Context context = Utils.getApp();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; recreating an existing channel on each call does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "开发通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Ids run 1, 2, 3 within one process; the static counter starts again after a process
        // restart.
        int id = NEXT_ID.incrementAndGet();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The id doubles as request code, so each call gets a distinct PendingIntent rather than
        // updating an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
