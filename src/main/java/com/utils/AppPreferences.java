package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the app's shared preferences, such as the "date" of the last interstitial
 * shown.
 */
public class AppPreferences {
	private static final String PREFERENCES_NAME = "app_preferences";
	private static AppPreferences appPreferences;

	private final Context context;
	private final SharedPreferences sharedPreferences;

	private AppPreferences(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AppPreferences getAppPreferences(Context context) {
		Context appContext = context.getApplicationContext();
		// A new application (a new process) gets its own instance.
		if (appPreferences == null || appPreferences.context != appContext) {
			appPreferences = new AppPreferences(appContext);
		}
		return appPreferences;
	}

	public long getLong(String key, long defaultValue) {
		return sharedPreferences.getLong(key, defaultValue);
	}

	public void putLong(String key, long value) {
		sharedPreferences.edit().putLong(key, value).apply();
	}
}
