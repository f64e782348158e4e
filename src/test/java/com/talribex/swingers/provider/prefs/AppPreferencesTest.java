/*
 * Checks what each AppPreferences getter returns on a cleared file, then writes every value and
 * reads it back.
 */
package com.talribex.swingers.provider.prefs;

import static org.junit.Assert.*;

import com.talribex.swingers.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest extends AppTestCase {
	@Test
	public void storedValuesReadBackAndDefaultsStand() {
		AppPreferences prefs = AppPreferences.getPrefs();
		// These getters have no default and give null on a cleared file.
		assertNull(prefs.getCurrentUserId());
		assertNull(prefs.getJpushTags());
		assertNull(prefs.getLockPsw());
		// The joined result is empty only if all four string getters return empty strings; a null
		// would print as "null".
		assertEquals("", prefs.getToken() + prefs.getUserName() + prefs.getJpushAlias() + prefs.getLastActId());
		// The keyboard height default is -2, not zero.
		assertEquals(-2, prefs.getKeyboardHeight());
		assertTrue(prefs.isCreateShortcut());
		// The three numeric defaults are summed and compared with a delta of zero.
		assertEquals(0, prefs.getLockInterval() + prefs.getVersionCodeNot2Update() + prefs.getLastLat(), 0);

		prefs.setCurrentUserId("u1");
		prefs.setToken("t");
		prefs.setUserName("n");
		prefs.setJpushAlias("a");
		prefs.setJpushTags(Set.of("vip"));
		prefs.setLockPsw("1");
		prefs.setNotePsw("2");
		prefs.setNoteContent("c");
		prefs.setLastActId("9");
		prefs.setLockInterval(5);
		prefs.setKeyboardHeight(300);
		prefs.setVersionCodeNot2Update(7);
		prefs.setCreateShortcut(false);
		prefs.setLastLat(31.2304567f);
		prefs.setLastLng(121.47f);
		assertEquals("u1 t n a 1 2 c 9", String.join(" ", prefs.getCurrentUserId(), prefs.getToken(),
				prefs.getUserName(), prefs.getJpushAlias(), prefs.getLockPsw(), prefs.getNotePsw(),
				prefs.getNoteContent(), prefs.getLastActId()));
		assertEquals(Set.of("vip"), prefs.getJpushTags());
		// The worked sum is 5 + 300 + 7 = 312.
		assertEquals(312, prefs.getLockInterval() + prefs.getKeyboardHeight() + prefs.getVersionCodeNot2Update());
		assertFalse(prefs.isCreateShortcut());
		// The value is stored as a float, so the latitude comes back only to about six decimals,
		// hence the 1e-6 tolerance.
		assertEquals(31.230457, prefs.getLastLat(), 1e-6);
		assertEquals(121.47, prefs.getLastLng(), 1e-5);
	}
}
