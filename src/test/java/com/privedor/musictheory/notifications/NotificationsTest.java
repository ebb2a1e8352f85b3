/*
 * Tests reminder scheduling through AlarmManager, the receiver that posts notifications, push
 * handling in MyFirebaseMessagingService, and the path from a tapped notification back into
 * MainActivity. Each alarm is identified by the notification_id extra in its PendingIntent, and
 * alarms() collects them into an id-to-trigger-time map. Reminders 101, 103 and 107 are set at
 * morning(first launch, n), and 205 and 210 at morning(last launch, n). The 3xx ids fire exactly n
 * days after the first launch, and the promotions flag removes them. The app and the test share
 * four Prefs keys: first launch time, last launch time, deactivated promotions and notifications
 * enabled.
 */
package com.privedor.musictheory.notifications;

import static com.pixplicity.easyprefs.library.Prefs.getBoolean;
import static com.pixplicity.easyprefs.library.Prefs.getLong;
import static com.pixplicity.easyprefs.library.Prefs.putBoolean;
import static com.pixplicity.easyprefs.library.Prefs.putLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.privedor.musictheory.R;
import com.privedor.musictheory.TestSupport;
import com.privedor.musictheory.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86_400_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ShadowAlarmManager scheduled;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.install(folder.getRoot(), "t1|Notes|Beginner|true|1");
        app = RuntimeEnvironment.getApplication();
        scheduled = shadowOf(app.getSystemService(AlarmManager.class));
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** The first launch schedules every reminder; a later one counts inactivity from now, without deactivated promotions. */
    @Test
    public void firstLaunchSchedulesReminders() {
        TestSupport.launch();
        long first = getLong("KEY_FIRST_LAUNCH_TIME", 0);
        long last = getLong("KEY_LAST_LAUNCH_TIME", 0);
        Map<Integer, Long> alarms = alarms();
        // The id's last digits give its day count. For example, 320 fires 20 days after the first
        // launch.
        assertEquals(Set.of(101, 103, 107, 205, 210, 305, 310, 320), alarms.keySet());
        for (int n : new int[]{1, 3, 7}) {
            assertEquals(morning(first, n), (long) alarms.get(100 + n));
        }
        assertEquals(morning(last, 5), (long) alarms.get(205));
        assertEquals(morning(last, 10), (long) alarms.get(210));
        for (int n : new int[]{5, 10, 20}) {
            assertEquals(first + n * DAY, (long) alarms.get(300 + n));
        }
        long before = System.currentTimeMillis();
        // Moves the stored times into the past. The second launch must keep the first-launch time,
        // reset the last-launch time to now, and drop 103 and the promotions.
        putLong("KEY_FIRST_LAUNCH_TIME", first - 3 * DAY - 3_600_000);
        putLong("KEY_LAST_LAUNCH_TIME", last - 3 * DAY);
        putBoolean("KEY_DEACTIVATE_PROMOTIONS", true);
        TestSupport.launch();
        assertEquals(first - 3 * DAY - 3_600_000, getLong("KEY_FIRST_LAUNCH_TIME", 0));
        last = getLong("KEY_LAST_LAUNCH_TIME", 0);
        assertTrue(last >= before);
        alarms = alarms();
        assertEquals(Set.of(101, 107, 205, 210), alarms.keySet());
        assertEquals(morning(last, 5), (long) alarms.get(205));
        assertEquals(morning(last, 10), (long) alarms.get(210));
    }

    /** Switch off cancels the due reminder and promotions, counts inactivity from now; on reschedules. */
    @Test
    public void drawerSwitchOffCancelsDueRemindersAndPromotions() {
        MainActivity activity = TestSupport.launch().get();
        long before = System.currentTimeMillis();
        putLong("KEY_FIRST_LAUNCH_TIME", before - 3 * DAY - 3_600_000);
        putLong("KEY_LAST_LAUNCH_TIME", before - 3 * DAY);
        putBoolean("KEY_DEACTIVATE_PROMOTIONS", true);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // Each call toggles the switch through the drawer menu, as a user tap would.
        menu.performIdentifierAction(R.id.nav_switch_notifications, 0);
        assertFalse(getBoolean("KEY_NOTIFICATIONS_ENABLED", true));
        long last = getLong("KEY_LAST_LAUNCH_TIME", 0);
        assertTrue(last >= before);
        Map<Integer, Long> alarms = alarms();
        assertEquals(Set.of(101, 107, 205, 210), alarms.keySet());
        assertEquals(morning(last, 5), (long) alarms.get(205));

        menu.performIdentifierAction(R.id.nav_switch_notifications, 0);
        assertTrue(getBoolean("KEY_NOTIFICATIONS_ENABLED", false));
        // Switching back on brings 103 back but not the promotions, because they stay deactivated.
        assertEquals("no promotions once deactivated", Set.of(101, 103, 107, 205, 210), alarms().keySet());
    }

    /** A fired alarm posts its notification on the channel with a tap intent, only while enabled. */
    @Test
    public void receiverShowsOnlyWhileEnabled() {
        TestSupport.launch();
        // Firing 101 makes the receiver post notification id 101.
        fire(101);
        Notification shown = notifications.getNotification(101);
        assertEquals("music_theory_channel", shown.getChannelId());
        assertEquals("music_theory_channel", notifications.getNotificationChannels().get(0).getId());
        assertEquals("Continue Learning", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("Music theory is waiting"));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("open_notification_day_1", tap.getStringExtra("event"));
        assertEquals("comeback", tap.getStringExtra("type"));

        putBoolean("KEY_NOTIFICATIONS_ENABLED", false);
        fire(103);
        // With the switch off, firing 103 adds nothing, so the count stays at 1.
        assertEquals(1, notifications.size());
    }

    /** A push flags a topics update or shows its notification; one without a type is dropped. */
    @Test
    public void pushMessages() {
        // This push type only sets the update flag. It posts no notification.
        push("type", "topics_require_update");
        assertTrue(getBoolean("KEY_TOPICS_REQUIRE_UPDATE", false));
        assertEquals(0, notifications.size());

        push("title", "Sale", "body", "Now", "event", "push_sale", "type", "promocode");
        // The promocode push is posted under id 0.
        Notification shown = notifications.getNotification(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("push_sale", tap.getStringExtra("event"));
        assertEquals("promocode", tap.getStringExtra("type"));

        // Clearing everything first means the count checks only the next push.
        app.getSystemService(NotificationManager.class).cancelAll();
        push("title", "Sale", "body", "Now");
        assertEquals(0, notifications.size());
    }

    /** A tapped comeback notification opens MainActivity: event logged, comeback dialog shown. */
    @Test
    public void tapIntentOpensMainActivity() {
        TestSupport.launch();
        fire(101);
        Intent tap = shadowOf(notifications.getNotification(101).contentIntent).getSavedIntent();
        // Clearing the log first means only the new activity's events are checked.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        TestSupport.idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("logEvent open_notification_day_1 ")));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.fancy_title);
        assertEquals(app.getString(R.string.dialog_comeback_title), title.getText().toString());
    }

    /** onAppOpened skips times already past and, once deactivated, the promotions. */
    @Test
    public void appOpenedSkipsPastTimesAndDeactivatedPromotions() {
        // With the first launch 30 days back, every first-launch time is already past, so only the
        // inactivity reminders based on now remain. Moving the first launch to now with promotions
        // deactivated brings back 101 to 107 but no 3xx ids.
        long now = System.currentTimeMillis();
        putLong("KEY_FIRST_LAUNCH_TIME", now - 30 * DAY);
        putLong("KEY_LAST_LAUNCH_TIME", now);
        NotificationScheduler.onAppOpened(app);
        assertEquals(Set.of(205, 210), alarms().keySet());

        putLong("KEY_FIRST_LAUNCH_TIME", now);
        putBoolean("KEY_DEACTIVATE_PROMOTIONS", true);
        NotificationScheduler.onAppOpened(app);
        assertEquals(Set.of(101, 103, 107, 205, 210), alarms().keySet());
    }

    /**
     * A TreeMap keeps the ids sorted. If two alarms share an id, the later one in the list
     * replaces the earlier.
     */
    private Map<Integer, Long> alarms() {
        Map<Integer, Long> byId = new TreeMap<>();
        scheduled.getScheduledAlarms().forEach(a -> byId.put(id(a), a.triggerAtTime));
        return byId;
    }

    /**
     * Fires every scheduled alarm with that id, then idles so the receiver's work finishes.
     */
    private void fire(int id) {
        scheduled.getScheduledAlarms().stream().filter(a -> id(a) == id).forEach(scheduled::fireAlarm);
        TestSupport.idle();
    }

    private static int id(ScheduledAlarm alarm) {
        // Gives -1 when the saved intent has no notification_id.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", -1);
    }

    /**
     * The arguments are read as key/value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException. The message reaches the service as an intent through
     * create() and startCommand(), not through Firebase.
     */
    private void push(String... extras) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Adds days + 1 whole days to start, then sets the time to 10:00 in the default time zone,
     * keeping start's seconds and milliseconds. For example, a start of 15:30:12 on day D with
     * days 1 gives 10:00:12 on day D+2.
     */
    private static long morning(long start, int days) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(start + (days + 1) * DAY);
        date.set(Calendar.HOUR_OF_DAY, 10);
        date.set(Calendar.MINUTE, 0);
        return date.getTimeInMillis();
    }
}
