package com.ixtalix.internet.commontools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalix.internet.commontools.App;

import java.util.HashMap;
import java.util.Map;

/**
 * One private SharedPreferences file per name, from App.getContext().
 */
public class PreferenceUtils {
	private static final Map<String, PreferenceUtils> instances = new HashMap<String, PreferenceUtils>();
	private final SharedPreferences prefs;

	private PreferenceUtils(String name) {
		prefs = App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils getInstance(String name) {
		PreferenceUtils instance = instances.get(name);
		if (instance == null) {
			instance = new PreferenceUtils(name);
			instances.put(name, instance);
		}
		return instance;
	}

	public String getPrefString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * A null value removes the key.
	 */
	public void setPrefString(String key, String value) {
		if (value == null) {
			prefs.edit().remove(key).apply();
		} else {
			prefs.edit().putString(key, value).apply();
		}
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
