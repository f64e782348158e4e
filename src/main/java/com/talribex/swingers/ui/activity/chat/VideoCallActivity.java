/*
 * Reuses the whole voice call flow and switches it to video through isVoiceCall.
 */
package com.talribex.swingers.ui.activity.chat;

/**
 * The video call screen: VoiceMatchActivity with video calls and its switch-camera button.
 */
public class VideoCallActivity extends VoiceMatchActivity {
	@Override
	protected boolean isVoiceCall() {
		return false;
	}
}
