package com.talribex.swingers.provider.prefs;

import android.content.Context;

import com.talribex.swingers.SwingersApplication;

import java.util.Set;

/**
 * Typed accessors over the "swingers" preference file. Every setter applies asynchronously.
 */
public class AppPreferences extends BasePreferences {

	private AppPreferences(Context context, String name) {
		super(context, name);
	}
	
	/**
	 * Created on the first getPrefs call; SwingersApplication.getInstance() must already return
	 * the application then.
	 */
	private static class Holder {
		private static final AppPreferences instance = new AppPreferences(
				SwingersApplication.getInstance(), "swingers");
	}

	public static AppPreferences getPrefs() {
		return Holder.instance;
	}
	
	public int getVersionCodeNot2Update() {
		return getInt2("version_code_not_2_update", 0);
	}
	
	public void setVersionCodeNot2Update(int versionCodeNot2Update) {
		putInt2("version_code_not_2_update", versionCodeNot2Update);
	}
	
	public boolean isCreateShortcut() {
		return getBoolean2("create_shortcut", true);
	}
	
	public void setCreateShortcut(boolean value) {
		putBoolean2("create_shortcut", value);
	}

	public void setCurrentUserId(String id) {
		putString2("current_user_id", id);
	}
	
	/**
	 * Returns null when no user is stored, unlike token and user name, which default to "".
	 */
	public String getCurrentUserId() {
		return getString2("current_user_id", null);
	}
	
	public String getToken() {
		return getString2("token", "");
	}
	
	public void setToken(String token) {
		putString2("token", token);
	}
	
	public void setJpushAlias(String alias) {
		putString2("jpush_alias", alias);
	}
	
	public String getJpushAlias() {
		return getString2("jpush_alias", "");
	}
	
	public void setJpushTags(Set<String> alias) {
		putStringSet2("jpush_tags", alias);
	}
	
	/**
	 * Returns null when no tags have been stored.
	 */
	public Set<String> getJpushTags() {
		return getStringSet2("jpush_tags", null);
	}
	
	public void setUserName(String aliasAccounts) {
		putString2("user_name", aliasAccounts);
	}
	
	public String getUserName() {
		return getString2("user_name", "");
	}
	
	/**
	 * Returns -2 until a height has been stored.
	 */
	public int getKeyboardHeight() {
		return getInt2("keyboard_height", -2);
	}
	
	public void setKeyboardHeight(int height) {
		putInt2("keyboard_height", height);
	}
	
	public void setLockPsw(String psw) {
		putString2("lock_psw", psw);
	}
	
	public void setNotePsw(String psw) {
		putString2("note_psw", psw);
	}
	
	public String getLockPsw() {
		return getString2("lock_psw", null);
	}
	
	public String getNotePsw() {
		return getString2("note_psw", null);
	}

	public void setNoteContent(String about) {
		putString2("note_content", about);
	}

	public String getNoteContent() {
		return getString2("note_content", null);
	}

	public void setLockInterval(int interval) {
		putInt2("lock_interval", interval);
	}

	public int getLockInterval() {
		return getInt2("lock_interval", 0);
	}

	public String getLastActId() {
		return getString2("last_act_id", "");
	}

	public void setLastActId(String lastActId) {
		putString2("last_act_id", lastActId);
	}
	/**
	 * Stored as float, so the double carries only float precision: 31.2304567 reads back as about
	 * 31.230457. Returns 0 when nothing is stored.
	 */
	public double getLastLat() {
		return getFloat2("last_lat", 0);
	}
	public double getLastLng() {
		return getFloat2("last_lng", 0);
	}

	public void setLastLat(float latitude) {
		putFloat2("last_lat", latitude);
	}

	public void setLastLng(float longitude) {
		putFloat2("last_lng", longitude);
	}
}
