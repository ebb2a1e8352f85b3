/*
 * Builds notifications that open MainActivity, and posts them now or schedules them for later. For
 * later delivery, scheduleNotification packs title, body, id and extras into a broadcast Intent
 * for NotificationReceiver and sets an alarm; when it fires, the receiver calls showNotification.
 * showNotification builds with buildNotification, then posts with postNotification. All
 * notifications use the "music_theory_channel" channel, which is created only inside
 * scheduleNotification. cancelNotification removes a pending alarm by rebuilding the broadcast
 * PendingIntent under the same request code, which equals the notification id.
 */
package com.privedor.musictheory.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.privedor.musictheory.R;
import com.privedor.musictheory.main.MainActivity;

import java.util.Calendar;

public class NotificationHelper {

    /**
     * On Android O and later, the channel's high importance decides how alerts behave. Calling
     * this again with the same channel id does not create a second channel.
     */
    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("music_theory_channel", "Music Theory", importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static Notification buildNotification(Context context, String title, String message, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK with NEW_TASK clears any existing task, so MainActivity starts fresh and
        // receives these extras in its launch intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(extras);
        // PendingIntent matching ignores extras, and the request code here is always 0. Using the
        // title as the action keeps notifications with different titles from sharing one
        // PendingIntent. With FLAG_CANCEL_CURRENT, a new notification that has the same title
        // cancels the tap intent of an older one.
        intent.setAction(title);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "music_theory_channel");
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_intervals);
        builder.setLargeIcon(bitmap);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);

        // Before O there are no channels, so sound and high priority must be set on each
        // notification to get a heads-up alert.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        return builder.build();
    }

    public static void postNotification(Context context, Notification notification, int id) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, notification);
    }

    public static void showNotification(Context context, String title, String message, int id, Bundle extras) {
        Notification notification = buildNotification(context, title, message, extras);
        postNotification(context, notification, id);
    }

    /**
     * Returns without scheduling when the time is already past. For example, with now at 12:00, a
     * Calendar set to 10:00 today is dropped silently.
     */
    public static void scheduleNotification(Context context, String title, String message, Calendar dateTime, int id, Bundle extras) {
        if (dateTime.getTimeInMillis() < System.currentTimeMillis()) return;
        createNotificationChannel(context);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("notification_id", id);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_body", message);
        intent.putExtra("notification_extras_bundle", extras);
        // The request code is the id, so each id gets its own alarm. Scheduling the same id again
        // replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP means the time is wall-clock milliseconds, and the device is woken to deliver
        // the broadcast.
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getTimeInMillis(), pendingIntent);
    }

    public static void cancelNotification(Context context, int notificationId) {
        // Only component and request code matter for matching here, so an Intent without extras
        // still finds the alarm set by scheduleNotification for this id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
