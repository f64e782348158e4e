/*
 * Typed getters and setters over one private SharedPreferences file named "swingers", each pair
 * bound to a fixed key with its own default for when the key is unset. A single lazily created
 * instance, built on the application context, serves all callers.
 */
package com.talribex.swingers.provider.prefs;

import android.content.Context;

import com.talribex.swingers.SwingersApplication;

import java.util.Set;

public class AppPreferences extends BasePreferences {

	private AppPreferences(Context context, String name) {
		super(context, name);
	}
	
	/**
	 * The class loader initialises this holder only on the first getPrefs call, so the instance is
	 * built lazily and thread-safely. SwingersApplication.getInstance() must already return the
	 * application by then.
	 */
	private static class Holder {
		private static final AppPreferences instance = new AppPreferences(
				SwingersApplication.getInstance(), "swingers");
	}

	public static AppPreferences getPrefs() {
		return Holder.instance;
	}
	
	public int getVersionCodeNot2Update() {
		return getInt("version_code_not_2_update", 0);
	}
	
	public void setVersionCodeNot2Update(int versionCodeNot2Update) {
		putInt("version_code_not_2_update", versionCodeNot2Update);
	}
	
	public boolean isCreateShortcut() {
		return getBoolean("create_shortcut", true);
	}
	
	public void setCreateShortcut(boolean value) {
		putBoolean("create_shortcut", value);
	}

	public void setCurrentUserId(String id) {
		putString("current_user_id", id);
	}
	
	public String getCurrentUserId() {
		// Returns null rather than an empty string when no user is stored, unlike the token and
		// user name.
		return getString("current_user_id", null);
	}
	
	public String getToken() {
		return getString("token", "");
	}
	
	public void setToken(String token) {
		putString("token", token);
	}
	
	public void setJpushAlias(String alias) {
		putString("jpush_alias", alias);
	}
	
	public String getJpushAlias() {
		return getString("jpush_alias", "");
	}
	
	public void setJpushTags(Set<String> tags) {
		putStringSet("jpush_tags", tags);
	}
	
	public Set<String> getJpushTags() {
		return getStringSet("jpush_tags", null);
	}
	
	public void setUserName(String userName) {
		putString("user_name", userName);
	}
	
	public String getUserName() {
		return getString("user_name", "");
	}
	
	public int getKeyboardHeight() {
		// Returns -2 when no height has been saved, so callers can tell it apart from a stored 0.
		return getInt("keyboard_height", -2);
	}
	
	public void setKeyboardHeight(int height) {
		putInt("keyboard_height", height);
	}
	
	public void setLockPsw(String psw) {
		putString("lock_psw", psw);
	}
	
	public void setNotePsw(String psw) {
		putString("note_psw", psw);
	}
	
	public String getLockPsw() {
		return getString("lock_psw", null);
	}
	
	public String getNotePsw() {
		return getString("note_psw", null);
	}

	public void setNoteContent(String content) {
		putString("note_content", content);
	}

	public String getNoteContent() {
		return getString("note_content", null);
	}

	public void setLockInterval(int interval) {
		putInt("lock_interval", interval);
	}

	public int getLockInterval() {
		return getInt("lock_interval", 0);
	}

	public String getLastActId() {
		return getString("last_act_id", "");
	}

	public void setLastActId(String lastActId) {
		putString("last_act_id", lastActId);
	}
	/**
	 * Coordinates are stored as floats and widened to double on read, so precision beyond float's
	 * roughly seven significant digits is lost. 0 is returned when nothing was saved.
	 */
	public double getLastLat() {
		return getFloat("last_lat", 0);
	}
	public double getLastLng() {
		return getFloat("last_lng", 0);
	}

	public void setLastLat(float latitude) {
		putFloat("last_lat", latitude);
	}

	public void setLastLng(float longitude) {
		putFloat("last_lng", longitude);
	}
}
