/*
 * Handles incoming push messages. A message whose data type is "topics_require_update" only sets a
 * stored flag and shows nothing. Any other message is shown through NotificationHelper with its
 * data title and body, and its "event" and "type" values are carried as extras.
 */
package com.privedor.musictheory.notifications;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pixplicity.easyprefs.library.Prefs;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // If the data has no "type" key, get returns null and equals throws; the empty catch
            // below absorbs this, so such a message is neither flagged nor shown.
            if (remoteMessage.getData().get("type").equals("topics_require_update")) {
                // Prefs is set up with the default shared preferences before the flag is written.
                Prefs.Builder builder = new Prefs.Builder();
                builder.setContext(this);
                builder.setMode(Context.MODE_PRIVATE);
                builder.setPrefsName(getPackageName());
                builder.setUseDefaultSharedPreference(true);
                builder.build();
                Prefs.putBoolean("KEY_TOPICS_REQUIRE_UPDATE", true);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("event", remoteMessage.getData().get("event"));
            bundle.putString("type", remoteMessage.getData().get("type"));
            // Every push uses id 0, so a new push replaces a still-visible push notification
            // rather than adding a second one.
            NotificationHelper.showNotification(this, remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), 0, bundle);
        } catch (Exception e) {

        }
    }
}
