/*
 * Schedules reminder and promotion notifications relative to launch times kept in Prefs. Ids fall
 * in three ranges. 100 plus a day number gives comeback reminders counted from first launch. 200
 * plus a day number gives inactivity reminders counted from last launch. 300 plus a day number
 * gives promotions counted from first launch. The id minus its base is the day offset. Each id is
 * also the alarm request code, so rescheduling replaces earlier alarms rather than duplicating
 * them. onLaunch and rescheduleReminders use Prefs without building it, so Prefs must already be
 * built when they run.
 */
package com.privedor.musictheory.notifications;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NotificationScheduler {

    /**
     * Pool of title and body pairs for inactivity reminders; index 0 is the title and index 1 is
     * the body.
     */
    private static List<String[]> messages = new ArrayList<>();

    static {
        messages.add(new String[]{"Music Theory", "It's time to learn! \uD83D\uDE0E"});
        messages.add(new String[]{"Music Theory", "Do you want to become better?"});
        messages.add(new String[]{"Music Is Waiting \uD83D\uDE09", "Learn another concept of.. \uD83C\uDFB5"});
        messages.add(new String[]{"Learn Theory", "Music should express feelings.. \uD83D\uDE1D"});
        messages.add(new String[]{"Why have you stopped?", "Don't lose your tension.. \uD83D\uDE4F"});
        messages.add(new String[]{"Just Do It", "Don't let your dreams be dreams.. \uD83D\uDC4C"});
    }

    /**
     * Each call overwrites KEY_FIRST_LAUNCH_TIME, which restarts the comeback and promotion days
     * from now.
     */
    public static void onLaunch(Context context) {
        Prefs.putLong("KEY_FIRST_LAUNCH_TIME", System.currentTimeMillis());
        Prefs.putLong("KEY_LAST_LAUNCH_TIME", System.currentTimeMillis());

        scheduleComebackReminders(context);
        scheduleInactiveReminders(context);
        if (!Prefs.getBoolean("KEY_DEACTIVATE_PROMOTIONS", false)) schedulePromotions(context);
    }

    /**
     * Launch times are not updated here. Alarms are re-set from the stored times, and any that are
     * already in the past are skipped by NotificationHelper.
     */
    public static void onAppOpened(Context context) {
        scheduleComebackReminders(context);
        scheduleInactiveReminders(context);

        Prefs.Builder builder = new Prefs.Builder();
        builder.setContext(context);
        builder.setMode(Context.MODE_PRIVATE);
        builder.setPrefsName(context.getPackageName());
        builder.setUseDefaultSharedPreference(true);
        builder.build();
        boolean promotionsDeactivated = Prefs.getBoolean("KEY_DEACTIVATE_PROMOTIONS", false);
        if (!promotionsDeactivated) schedulePromotions(context);
    }

    /**
     * Moving the last launch time to now pushes both inactivity reminders forward. The comeback
     * reminders for the current and previous day are also cancelled, along with all three
     * promotions if they are deactivated.
     */
    public static void rescheduleReminders(Context context) {
        Prefs.putLong("KEY_LAST_LAUNCH_TIME", System.currentTimeMillis());
        scheduleInactiveReminders(context);
        {
            long firstLaunchTime = Prefs.getLong("KEY_FIRST_LAUNCH_TIME", System.currentTimeMillis());
            // The elapsed days are truncated. For example, 3.5 days after first launch gives 100 +
            // 3 = 103, so ids 102 and 103 are cancelled. Of these, only 103 is ever scheduled, and
            // its alarm falls at 10:00 on day 4.
            int notificationId = (int) (100 + TimeUnit.DAYS.convert((System.currentTimeMillis() - firstLaunchTime), TimeUnit.MILLISECONDS));
            NotificationHelper.cancelNotification(context, notificationId - 1);
            NotificationHelper.cancelNotification(context, notificationId);
        }
        boolean promotionsDeactivated = Prefs.getBoolean("KEY_DEACTIVATE_PROMOTIONS", false);
        if (promotionsDeactivated) {
            NotificationHelper.cancelNotification(context, 300 + 5);
            NotificationHelper.cancelNotification(context, 300 + 10);
            NotificationHelper.cancelNotification(context, 300 + 20);
        }
    }

    private static void schedulePromotions(Context context) {
        // When no first launch time is stored, now is used, so the day offsets count from this
        // call.
        long installTime = Prefs.getLong("KEY_FIRST_LAUNCH_TIME", System.currentTimeMillis());
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_promocode_day_5");
            bundle.putString("type", "promocode");
            // Id 305 with base 300 places this alarm exactly 5 days after installTime, at the same
            // clock time.
            scheduleAtDay(context, "Special Offer -50% \uD83D\uDD25", "Tap here to get this coupon!", installTime, 300 + 5, 300, bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_promocode_day_10");
            bundle.putString("type", "promocode");
            scheduleAtDay(context, "-50% Coupon \uD83D\uDD25", "Get it now! \uD83D\uDC4C", installTime, 300 + 10, 300, bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_promocode_day_20");
            bundle.putString("type", "promocode");
            scheduleAtDay(context, "Limited 50%-off \uD83D\uDD25", "Tap here to get it now!", installTime, 300 + 20, 300, bundle);
        }
    }

    private static void scheduleComebackReminders(Context context) {
        long installTime = Prefs.getLong("KEY_FIRST_LAUNCH_TIME", System.currentTimeMillis());
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_day_1");
            bundle.putString("type", "comeback");
            // scheduleAtMorning adds one day, so "day 1" fires two days after install at 10:00.
            // For example, an install on Monday at 15:00 gives Wednesday at 10:00.
            scheduleAtMorning(context, "Continue Learning", "Music theory is waiting for you.. \uD83C\uDFB5", installTime, 100 + 1, 100, bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_day_3");
            bundle.putString("type", "comeback");
            scheduleAtMorning(context, "Music Theory Is Simple \uD83C\uDFB5", "Learn music theory and become a pro", installTime, 100 + 3, 100, bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_day_7");
            bundle.putString("type", "comeback");
            scheduleAtMorning(context, "Learning = Power", "Come back to learn something new \uD83C\uDFB5", installTime, 100 + 7, 100, bundle);
        }
    }

    private static void scheduleInactiveReminders(Context context) {
        // Inactivity reminders count from the last launch, so each update to KEY_LAST_LAUNCH_TIME
        // moves them later.
        long lastLaunchTime = Prefs.getLong("KEY_LAST_LAUNCH_TIME", System.currentTimeMillis());
        Random random = new Random();
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_inactive_day_5");
            bundle.putString("type", "comeback");
            // Each reminder picks its message independently, so both reminders can get the same
            // pair.
            int randomMessage = random.nextInt(messages.size());
            scheduleAtMorning(context, messages.get(randomMessage)[0], messages.get(randomMessage)[1], lastLaunchTime, 200 + 5, 200, bundle);
        }
        {
            Bundle bundle = new Bundle();
            bundle.putString("event", "open_notification_inactive_day_10");
            bundle.putString("type", "comeback");
            int randomMessage = random.nextInt(messages.size());
            scheduleAtMorning(context, messages.get(randomMessage)[0], messages.get(randomMessage)[1], lastLaunchTime, 200 + 10, 200, bundle);
        }
    }

    // The id minus the base gives the number of days after the start time
    private static void scheduleAtDay(Context context, String title, String message, long startTime, int id, int base, Bundle extras) {
        // The result is long arithmetic because INTERVAL_DAY is long. For example, id 310 with
        // base 300 gives startTime plus 10 × 86,400,000 ms.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(startTime + ((id - base) * AlarmManager.INTERVAL_DAY));
        NotificationHelper.scheduleNotification(context, title, message, date, id, extras);
    }

    // Same day offset as scheduleAtDay plus one day, fixed at 10:00
    private static void scheduleAtMorning(Context context, String title, String message, long startTime, int id, int base, Bundle extras) {
        Calendar date = Calendar.getInstance();
        // Id 205 with base 200 gives 6 days after startTime. Hour and minute are then set to 10:00
        // local time, while seconds and milliseconds are kept from startTime.
        date.setTimeInMillis(startTime + ((id - base + 1) * AlarmManager.INTERVAL_DAY));
        date.set(Calendar.HOUR_OF_DAY, 10);
        date.set(Calendar.MINUTE, 0);
        NotificationHelper.scheduleNotification(context, title, message, date, id, extras);
    }
}
