package com.peltevio.weatherplus.db;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The temperature unit, kept in the app's preferences file beside the default city.
 */
public class SavePreferencesParam {

	public static boolean isFahrenheit(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isFahrenheit", false);
	}

	public static void setFahrenheit(Context context, boolean fahrenheit) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFahrenheit", fahrenheit).commit();
	}
}
