/*
 * Typed getters and setters over one named private SharedPreferences file; getters return the
 * default for a missing key.
 */
package com.ixtalix.internet.commontools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalix.internet.commontools.App;

/**
 * One private SharedPreferences file per name, from App.getContext().
 */
public class PreferenceUtils {
	private final SharedPreferences prefs;

	private PreferenceUtils(String name) {
		prefs = App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A new wrapper per call, but the platform returns one SharedPreferences per name in a
	 * process, so wrappers for one name share values.
	 */
	public static PreferenceUtils getInstance(String name) {
		return new PreferenceUtils(name);
	}

	public String getPrefString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * A null value removes the key.
	 */
	public void setPrefString(String key, String value) {
		// apply() updates memory at once and writes to disk in the background.
		prefs.edit().putString(key, value).apply();
	}

	public int getPrefInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void setPrefInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public boolean getPrefBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setPrefBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
