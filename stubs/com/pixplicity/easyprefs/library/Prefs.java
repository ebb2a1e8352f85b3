// Stand-in for the EasyPrefs preference library (Prefs): the app's one preference store over
// SharedPreferences. Builder.build() chooses the SharedPreferences that the static getters and
// putters use from then on.
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs {
    private static SharedPreferences preferences;

    private Prefs() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Before build() this throws NullPointerException; the real Prefs throws a
        // RuntimeException asking for the Builder.
        return preferences.getBoolean(key, defaultValue);
    }

    /** Applied: the in-memory value changes at once, so a following read sees it. */
    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static class Builder {
        private Context context;
        private int mode;
        private String name;
        private boolean useDefault;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            this.useDefault = useDefault;
            return this;
        }

        /** The default preferences of the context, or those of the name and mode. */
        public void build() {
            preferences = useDefault
                    ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(name, mode);
        }
    }
}
