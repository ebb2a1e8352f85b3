/*
 * Application class based on SugarApp that installs MultiDex as the base context attaches. On
 * create, it configures the Prefs helper over the default shared preferences in private mode and
 * turns on Firebase Realtime Database disk persistence.
 */
package com.privedor.musictheory;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.database.FirebaseDatabase;

import com.orm.SugarApp;
import com.pixplicity.easyprefs.library.Prefs;

public class App extends SugarApp
{
  @Override
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    Prefs.Builder builder = new Prefs.Builder();
    builder.setContext(this);
    builder.setMode(Context.MODE_PRIVATE);
    builder.setPrefsName(getPackageName());
    builder.setUseDefaultSharedPreference(true);
    builder.build();
    // Firebase only accepts this before any other use of the database instance, so it stays in
    // onCreate.
    FirebaseDatabase.getInstance().setPersistenceEnabled(true);
  }
}
