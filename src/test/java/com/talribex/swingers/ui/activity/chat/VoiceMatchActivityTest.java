/*
 * Exercises the voice and video call screens against the call and chat managers of EMClient. It
 * covers placing, answering and rejecting calls and the no-answer timeout. It also covers error
 * toasts, the microphone permission request, the call records written into each peer's
 * conversation, and the audio and thread cleanup on leaving.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceMatchActivityTest extends AppTestCase {
	/**
	 * Holds the last started screen, so leave() tears down that screen.
	 */
	private ActivityController<? extends VoiceMatchActivity> controller;

	/**
	 * Grants RECORD_AUDIO only when asked, sets the call direction, and attaches a peer only for a
	 * non-null uid. A null uid leaves the screen to find a peer itself, as the match test shows.
	 */
	private <T extends VoiceMatchActivity> T start(Class<T> screen, String uid, boolean incoming, boolean granted) {
		if (granted) {
			shadowOf(getApplication()).grantPermissions(RECORD_AUDIO);
		}
		Intent intent = new Intent(getApplication(), screen).putExtra("is_incoming", incoming);
		if (uid != null) {
			BaseUser user = new BaseUser();
			user.uid = uid;
			intent.putExtra("user", user);
		}
		ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
		controller = started;
		return started.get();
	}

	private static EMCallManager calls() {
		return EMClient.getInstance().callManager();
	}

	private static EMConversation conversation(String peer) {
		return EMClient.getInstance().chatManager().getConversation(peer);
	}

	/**
	 * This throws if the peer has no conversation or no message yet.
	 */
	private static String lastText(String peer) {
		return conversation(peer).getLastMessage().getBody().getMessage();
	}

	private static boolean logged(String msg) {
		// Matches whole messages logged under the EMCallManager tag.
		return ShadowLog.getLogsForTag("EMCallManager").stream().anyMatch(item -> item.msg.equals(msg));
	}

	private void leave() {
		// Pause, stop and destroy run in lifecycle order, so the screen's release code runs as on
		// a real exit.
		controller.pause().stop().destroy();
	}

	@Test
	public void matchedPeerIsCalledOfflineAndTheUnansweredCallEnds() throws Exception {
		// The first other user on the stub server becomes the matched peer, m1.
		server.others.get(0).put("uid", "m1");
		VoiceMatchActivity activity = start(VoiceMatchActivity.class, null, false, true);
		// The conversation with m1 exists before any call record is written, as the next assertion
		// shows.
		waitFor(() -> conversation("m1") != null);
		assertEquals("Lily", text(activity.findViewById(R.id.name)));
		assertNull(conversation("m1").getLastMessage());

		// Advancing the main looper by the full NO_ANSWER_TIMEOUT fires the timeout, which writes
		// the unanswered record and finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VoiceMatchActivity.NO_ANSWER_TIMEOUT));
		assertEquals("对方未接听", lastText("m1"));
		assertTrue(activity.isFinishing());
		leave();
	}

	@Test
	public void callErrorsAreShownAndCloseTheScreen() throws Exception {
		// An empty uid is refused, its error is shown as a toast, and then the screen closes.
		VoiceMatchActivity activity = start(VoiceMatchActivity.class, "", false, true);
		waitFor(activity::isFinishing);
		assertEquals("非法用户名", toast());
		leave();

		// An incoming ring from e1 keeps the call manager occupied, so the call to e2 fails with
		// the busy toast.
		calls().ringIn("e1");
		VoiceMatchActivity busy = start(VoiceMatchActivity.class, "e2", false, true);
		waitFor(busy::isFinishing);
		assertEquals("对方正在通话中", toast());
		leave();
	}

	@Test
	public void incomingCallRingsIsAnsweredAndTimedOrRejected() throws Exception {
		Context app = getApplication();
		// Gives the default ringtone a 60-second length, so it is still playing when checked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A nonzero ring volume is set before the screen opens, so the ringtone can sound.
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		calls().ringIn("i1");
		VoiceMatchActivity activity = start(VoiceMatchActivity.class, "i1", true, true);
		// The private field ringtone is read by reflection.
		Ringtone ringtone = ReflectionHelpers.getField(activity, "ringtone");
		assertTrue(ringtone.isPlaying());
		activity.findViewById(R.id.answer).performClick();
		// Answering hides the answer button, and the ringtone must stop with it.
		waitFor(() -> activity.findViewById(R.id.answer).getVisibility() == View.GONE);
		assertFalse(ringtone.isPlaying());
		// These five seconds on the main looper are what the recorded duration of 00:05 counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		activity.findViewById(R.id.hang_up).performClick();
		assertEquals("通话时长 00:05", lastText("i1"));
		// For an incoming call the record is sent from the caller.
		assertEquals("i1", conversation("i1").getLastMessage().getFrom());
		leave();

		calls().ringIn("i2");
		VoiceMatchActivity rejected = start(VoiceMatchActivity.class, "i2", true, true);
		// Rejecting writes a record from the caller and finishes the screen.
		rejected.findViewById(R.id.reject).performClick();
		waitFor(() -> conversation("i2") != null);
		assertEquals("已拒绝", lastText("i2"));
		assertEquals("i2", conversation("i2").getLastMessage().getFrom());
		assertTrue(rejected.isFinishing());
		leave();
	}

	@Test
	public void videoScreenPlacesVideoCallsAndSwitchesTheCamera() throws Exception {
		VideoCallActivity activity = start(VideoCallActivity.class, "v1", false, true);
		// The placed video call is seen only through the call manager's log line.
		waitFor(() -> logged("video call to v1"));
		activity.findViewById(R.id.switch_camera).performClick();
		// The switch is logged as running on call_thread, not on the main thread.
		waitFor(() -> logged("switchCamera on call_thread"));
		activity.findViewById(R.id.hang_up).performClick();
		// Hanging up before an answer records a cancelled call flagged with is_video_call.
		EMMessage record = conversation("v1").getLastMessage();
		assertEquals("已取消", record.getBody().getMessage());
		assertTrue(record.getBooleanAttribute("is_video_call", false));
		leave();
	}

	@Test
	public void recordAudioIsAskedAndTheCallWaitsForIt() throws Exception {
		// Without the grant, the screen asks for permission with request code 11 and places no
		// call.
		VoiceMatchActivity activity = start(VoiceMatchActivity.class, "r1", false, false);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(11, request.requestCode);
		// A denial shows the explanation dialog and still places no call; granting afterwards lets
		// the call start.
		activity.onRequestPermissionsResult(11, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.pstr_record_audio_to_voice),
				dialogMessage());
		assertNull(conversation("r1"));
		activity.onRequestPermissionsResult(11, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		waitFor(() -> conversation("r1") != null);
		leave();
	}

	@Test
	public void leavingRestoresTheAudioAndReleasesTheCall() throws Exception {
		VoiceMatchActivity activity = start(VoiceMatchActivity.class, "l1", false, true);
		waitFor(() -> conversation("l1") != null);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// Audio is in communication mode while the call is up.
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		// Leaving restores normal mode and releases the call manager, so later calls throw
		// not-ready with error code 802.
		leave();
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertThrows(EMServiceNotReadyException.class, () -> calls().endCall());
		assertEquals(802, assertThrows(EMServiceNotReadyException.class,
				() -> calls().makeVoiceCall("l2")).getErrorCode());
		// The screen's private call thread must end within two seconds of leaving.
		HandlerThread callThread = ReflectionHelpers.getField(activity, "callThread");
		callThread.join(2000);
		assertFalse(callThread.isAlive());
	}
}
