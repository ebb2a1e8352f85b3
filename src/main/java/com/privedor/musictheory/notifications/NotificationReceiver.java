/*
 * Fires when an alarm set by NotificationHelper.scheduleNotification is due. It shows the
 * notification packed into the intent unless the stored KEY_NOTIFICATIONS_ENABLED flag is false; a
 * missing flag counts as enabled.
 */
package com.privedor.musictheory.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pixplicity.easyprefs.library.Prefs;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Prefs is configured here before the read, so the flag comes from the app's default
        // shared preferences.
        Prefs.Builder builder = new Prefs.Builder();
        builder.setContext(context);
        builder.setMode(Context.MODE_PRIVATE);
        builder.setPrefsName(context.getPackageName());
        builder.setUseDefaultSharedPreference(true);
        builder.build();
        boolean notificationsEnabled = Prefs.getBoolean("KEY_NOTIFICATIONS_ENABLED", true);

        if (notificationsEnabled) {
            try {
                // A missing id falls back to 0, the same id that push messages use.
                int id = intent.getIntExtra("notification_id", 0);
                NotificationHelper.showNotification(context, intent.getStringExtra("notification_title"), intent.getStringExtra("notification_body"), id, intent.getBundleExtra("notification_extras_bundle"));

            } catch (Exception e) {

            }
        }
    }
}
