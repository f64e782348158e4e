/*
 * Thin base that gives subclasses typed reads and writes on a named SharedPreferences file opened
 * in private mode. Every call looks the file up again through the stored context. Each put uses
 * its own editor and applies it at once.
 */
package com.talribex.swingers.provider.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public abstract class BasePreferences {

	private Context context;
	private int mode;
	private String name;
	
	public BasePreferences(Context context, String name) {
		this.context = context;
		this.name = name;
		this.mode = Context.MODE_PRIVATE;
	}
	
	/**
	 * Looked up on each access instead of cached, because the platform returns the same instance
	 * for the same name within a process.
	 */
	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(name, mode);
	}
	
	public String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}
	
	public Set<String> getStringSet(String key, Set<String> defValue){
		return getPrefs().getStringSet(key, defValue);
	}
	
	public int getInt(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public float getFloat(String key, float defValue) {
		return getPrefs().getFloat(key, defValue);
	}
	
	public SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}
	
	/**
	 * apply updates memory at once and writes to disk in the background, so an immediate read sees
	 * the value, but a failed write goes unreported.
	 */
	public void putString(String key, String value) {
		getEditor().putString(key, value).apply();
	}
	
	public void putStringSet(String key, Set<String> value) {
		getEditor().putStringSet(key, value).apply();
	}
	
	public void putInt(String key, int value) {
		getEditor().putInt(key, value).apply();
	}
	
	public void putBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value).apply();
	}

	public void putFloat(String key, float value) {
		getEditor().putFloat(key, value).apply();
	}
}
