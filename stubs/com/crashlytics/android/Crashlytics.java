// Stand-in for Crashlytics crash reporting: log lines and exceptions go to the log, tag
// "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private Crashlytics() {
    }

    /** Logs a line. */
    public static void log(String message) {
        // Only logcat; nothing is kept for crash reports.
        Log.d("Crashlytics", String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
