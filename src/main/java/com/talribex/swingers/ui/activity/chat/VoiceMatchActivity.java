/*
 * Runs a voice or video call on top of BaseCallActivity, whose handler receives the answer,
 * reject, call and switch-camera messages. Without a user, it first asks user/match for one. The
 * call is placed only once both a user and audio permission exist, whichever comes last. An
 * outgoing call that stays unanswered is ended by noAnswerTask, which stopCallTimer and onDestroy
 * cancel, and the chronometer measures talk time from the answer.
 */
package com.talribex.swingers.ui.activity.chat;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiService;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.subscriber.ApiSubscriber;
import com.talribex.swingers.util.ResourceUtil;
import com.talribex.swingers.util.ViewUtil;

/** The voice call screen; without a user it asks the server for a match first. */
public class VoiceMatchActivity extends BaseCallActivity {
	/** An outgoing call that nobody answers ends after this. */
	static final long NO_ANSWER_TIMEOUT = 30000;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private TextView tvName;
	private Chronometer chronometer;
	private Ringtone ringtone;
	/**
	 * Read by match's onData, so a match that arrives after the permission places the call there.
	 */
	private boolean audioGranted;

	/**
	 * Posted on the main looper by placeCall; it marks the call as unanswered, runs the base
	 * timeout task, saves the record and closes the screen.
	 */
	private final Runnable noAnswerTask = () -> {
		setEndReason(CallEndReason.NO_RESPONSE);
		getTimeoutTask().run();
		saveCallRecord();
		finish();
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voice_match;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvName = findViewById(R.id.name);
		chronometer = findViewById(R.id.timer);
		// Answer and reject are shown only for incoming calls; hang-up is always shown, and
		// switch-camera only for video.
		setupButton(R.id.answer, isIncoming(), v -> getHandler().sendEmptyMessage(answerWhat));
		setupButton(R.id.reject, isIncoming(), v -> getHandler().sendEmptyMessage(rejectWhat));
		setupButton(R.id.hang_up, true, v -> onBackPressed());
		setupButton(R.id.switch_camera, !isVoiceCall(), v -> getHandler().sendEmptyMessage(switchCameraWhat));
		if (getCallUser() != null) {
			tvName.setText(getCallUser().nickname);
		} else {
			match();
		}
	}

	private void setupButton(int id, boolean visible, View.OnClickListener listener) {
		View button = findViewById(id);
		ViewUtil.setVisible(button, visible);
		button.setOnClickListener(listener);
	}

	private void match() {
		// checked turns a non-zero code into an error, so a failed match ends the screen through
		// onError.
		ApiService.call(ApiService.checked(SwingersApplication.getInstance().getApi().match()))
				.subscribe(new ApiSubscriber<UserResponse>(this) {
					@Override
					public void onData(UserResponse response) {
						setUser(response.user);
						tvName.setText(response.user.nickname);
						if (audioGranted) {
							placeCall();
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						finish();
					}
				});
	}

	@Override
	protected void onAudioPermissionGranted() {
		// Incoming calls only ring; an outgoing call is placed here if the user is already known,
		// otherwise match places it later.
		audioGranted = true;
		if (isIncoming()) {
			ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			// getRingtone may return null, and then no ring is played.
			if (ringtone != null) {
				ringtone.play();
			}
		} else if (getCallUser() != null) {
			placeCall();
		}
	}

	private void placeCall() {
		enableSpeaker();
		getHandler().sendEmptyMessage(isVoiceCall() ? voiceCallWhat : videoCallWhat);
		// The timer starts with the call: 30000 ms, that is 30 s, after placing, noAnswerTask runs
		// unless it is removed first.
		uiHandler.postDelayed(noAnswerTask, NO_ANSWER_TIMEOUT);
	}

	/** Follows the answer and reject actions of the call thread on the screen. */
	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		if (msg.what == answerWhat && isAnswered()) {
			// runOnUiThread keeps the view work on the UI thread, whichever thread dispatches the
			// message.
			runOnUiThread(this::onAnswered);
		} else if (msg.what == rejectWhat && !isFinishing()) {
			runOnUiThread(() -> {
				saveCallRecord();
				finish();
			});
		}
	}

	private void onAnswered() {
		setEndReason(CallEndReason.NORMAL);
		enableSpeaker();
		ViewUtil.setVisible(findViewById(R.id.answer), false);
		ViewUtil.setVisible(findViewById(R.id.reject), false);
		// Rebasing at the answer makes the elapsed time, and so getNormalCallText, count talk time
		// only.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	@Override
	public void onBackPressed() {
		// Before a match there is no call and no one to keep a record for.
		if (getCallUser() == null) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Removed so a pending timeout cannot call finish or save a record after the screen is
		// gone.
		uiHandler.removeCallbacks(noAnswerTask);
		super.onDestroy();
	}

	@Override
	protected boolean isVoiceCall() {
		return true;
	}

	@Override
	protected String getNormalCallText() {
		// For example, 125000 ms since the base gives 125 s, which formatElapsedTime renders as
		// 02:05.
		long seconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
		return ResourceUtil.formatString(R.string.call_duration, DateUtils.formatElapsedTime(seconds));
	}

	@Override
	protected void stopRingtone() {
		if (ringtone != null) {
			ringtone.stop();
		}
	}

	@Override
	protected void stopCallTimer() {
		// Both touch UI-thread objects, so they run there; removing the task here keeps an
		// answered or ended call from timing out.
		runOnUiThread(() -> {
			uiHandler.removeCallbacks(noAnswerTask);
			chronometer.stop();
		});
	}
}
