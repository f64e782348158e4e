/*
 * Runs an audio or video call screen on top of the EMClient call manager. Call actions are posted
 * as message codes to a handler on a private background thread, and dispatchMessage turns each
 * code into a call-manager operation. While the screen exists, a push provider is registered: if
 * the callee is offline, it sends a flagged text message and then deletes it from the local
 * conversation. When a call ends, saveCallRecord writes a local text message describing the
 * outcome, picked from endReason. Subclasses supply the call type, the ringtone, the timer and the
 * normal-end text, and react to the record-audio permission through onAudioPermissionGranted.
 */
package com.talribex.swingers.ui.activity.chat;

import android.Manifest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ImageBrowser;
import com.talribex.swingers.util.PermissionHelper;
import com.talribex.swingers.util.ResourceUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.List;
import java.util.UUID;

public abstract class BaseCallActivity extends BaseActivity implements PermissionHelper.PermissionCallback {
    /**
     * Message codes handled by dispatchMessage. Subclasses post them through getHandler(). Each
     * must be a distinct constant so the switch can route it.
     */
    protected final int videoCallWhat = 0;
    protected final int voiceCallWhat = 1;
    protected final int answerWhat = 2;
    protected final int rejectWhat = 3;
    protected final int endWhat = 4;
    protected final int releaseWhat = 5;
    protected final int switchCameraWhat = 6;

    /**
     * Every call-manager operation reached through dispatchMessage runs on this thread.
     * releaseCall quits it.
     */
    private HandlerThread callThread;
    private CallHandler callHandler;

    private BaseUser user;
    private boolean incoming;
    private EMCallManager.EMCallPushProvider pushProvider;
    private AudioManager audioManager;
    private boolean answered;
    private final String[] requiredPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The peer and the direction come from the launching intent. user.uid is read later as the
        // call target and as the peer of the saved record.
        user = ImageBrowser.getUser(getIntent());
        incoming = ImageBrowser.getBooleanExtra(getIntent(), "is_incoming");
        // The thread must be started before getLooper(), because the handler needs its looper to
        // exist.
        callThread = new HandlerThread("call_thread");
        callThread.start();
        callHandler = new CallHandler(callThread.getLooper());

        pushProvider = new EMCallManager.EMCallPushProvider() {

            // Deletes the notice from the conversation keyed by its recipient, so the notice does
            // not stay in local chat history.
            void removeCallMessage(final EMMessage message, final String to) {
                EMClient.getInstance().chatManager().getConversation(message.getTo()).removeMessage(message.getMsgId());
            }

            @Override
            public void onRemoteOffline(final String to) {
                // Called by the call manager when the callee cannot be reached. The attributes
                // travel with the message so the receiver can tell that this is a call notice and
                // whether it is for voice.
                final EMMessage message = EMMessage.createTxtSendMessage("You have an incoming call", to);
                message.setAttribute("em_apns_ext", true);
                message.setAttribute("is_voice_call", isVoiceCall());
                // The message is removed on both success and error, so it never lingers in the
                // local history either way.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        removeCallMessage(message, to);
                    }

                    @Override
                    public void onError(int code, String error) {
                        removeCallMessage(message, to);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        };
        // Registered on the shared call manager. onDestroy clears it again.
        EMClient.getInstance().callManager().setPushProvider(pushProvider);

        // If the permission is already held, the subclass hook runs at once. Otherwise
        // hasRecordPermission issues the request, and the hook runs later from
        // onPermissionsGranted.
        if (hasRecordPermission()) {
            onAudioPermissionGranted();
        }
    }

    /**
     * Asks for the permission as a side effect when it is missing, and then returns false. Request
     * code 11 must match the checks in onPermissionsGranted and onPermissionsDenied.
     */
    protected boolean hasRecordPermission() {
        boolean hasPermission = PermissionHelper.hasPermissions(this, requiredPermissions);
        if (!hasPermission) {
            PermissionHelper.requestPermissions(this, ResourceUtil.getString(R.string.pstr_record_audio_to_voice),
                    11, requiredPermissions);
        }
        return hasPermission;
    }

    /**
     * Empty by default. It is reached either from onCreate or after a granted request with code
     * 11.
     */
    protected void onAudioPermissionGranted() {

    }

    /**
     * Invoked from CallHandler on the call thread, so these SDK operations stay off the UI thread.
     * Unknown codes fall through and are ignored.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case videoCallWhat:
                startVideoCall();
                break;
            case voiceCallWhat:
                startVoiceCall();
                break;
            case answerWhat:
                acceptCall();
                break;
            case rejectWhat:
                rejectCall();
                break;
            case endWhat:
                endCall();
                break;
            case releaseWhat:
                releaseCall();
                break;
            case switchCameraWhat:
                EMClient.getInstance().callManager().switchCamera();
                break;
            default:
                break;
        }
    }

    protected boolean isIncoming() {
        return incoming;
    }

    // Not getUser(): android-all, which the app compiles against, holds ContextWrapper.getUser().
    protected BaseUser getCallUser() {
        return user;
    }

    /**
     * Replaces the peer used by any later call start and by saveCallRecord.
     */
    protected void setUser(BaseUser user) {
        this.user = user;
    }

    /**
     * Runs on the call thread. On failure, the toast and finish are posted to the UI thread. Known
     * error codes select a string resource; for example, 801 selects the_other_is_on_the_phone.
     * Any other code shows the exception's own message.
     */
    private void startVideoCall() {
        try {
            EMClient.getInstance().callManager().makeVideoCall(user.uid);
        } catch (final EMServiceNotReadyException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = e.getMessage();
                    if(e.getErrorCode() == 802){
                        text = ResourceUtil.getString(R.string.the_other_is_not_online);
                    }else if(e.getErrorCode() == 201){
                        text = ResourceUtil.getString(R.string.is_not_yet_connected_to_the_server);
                    }else if(e.getErrorCode() == 101){
                        text = ResourceUtil.getString(R.string.illegal_user_name);
                    }else if(e.getErrorCode() == 801){
                        text = ResourceUtil.getString(R.string.the_other_is_on_the_phone);
                    }else if (e.getErrorCode() == 2){
                        text = ResourceUtil.getString(R.string.can_not_connect_chat_server_connection);
                    }

                    showToast(text);
                    finish();
                }
            });
        }
    }

    /**
     * Same error-to-text mapping as startVideoCall, but it places a voice call.
     */
    private void startVoiceCall() {
        try {
            EMClient.getInstance().callManager().makeVoiceCall(user.uid);
        } catch (final EMServiceNotReadyException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = e.getMessage();
                    if(e.getErrorCode() == 802){
                        text = ResourceUtil.getString(R.string.the_other_is_not_online);
                    }else if(e.getErrorCode() == 201){
                        text = ResourceUtil.getString(R.string.is_not_yet_connected_to_the_server);
                    }else if(e.getErrorCode() == 101){
                        text = ResourceUtil.getString(R.string.illegal_user_name);
                    }else if(e.getErrorCode() == 801){
                        text = ResourceUtil.getString(R.string.the_other_is_on_the_phone);
                    }else if (e.getErrorCode() == 2){
                        text = ResourceUtil.getString(R.string.can_not_connect_chat_server_connection);
                    }

                    showToast(text);
                    finish();
                }
            });
        }
    }

    /**
     * The ringtone stops first. answered becomes true only if answerCall returns without throwing.
     * On failure, the current endReason is recorded and the screen closes.
     */
    private void acceptCall() {
        stopRingtone();
        try {
            EMClient.getInstance().callManager().answerCall();
            answered = true;
        } catch (Exception e) {
            saveCallRecord();
            finish();
        }
    }

    private void rejectCall() {
        stopRingtone();
        // Set before the SDK call, so any record saved afterwards reads as refused even when
        // rejectCall throws.
        endReason = CallEndReason.REFUSED;
        try {
            EMClient.getInstance().callManager().rejectCall();
        } catch (Exception e) {
            saveCallRecord();
            finish();
        }
    }

    /**
     * The timer stops before the SDK end. On failure, the screen finishes and then the record is
     * saved.
     */
    private void endCall() {
        stopCallTimer();
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            finish();
            saveCallRecord();
        }
    }

    /**
     * Errors from ending are ignored. Pending messages are then dropped and the thread quits, so
     * codes posted to getHandler after this are not processed.
     */
    private void releaseCall() {
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception ignore) {}
        callHandler.removeCallbacksAndMessages(null);
        callThread.quit();
    }

    // *********************************  helper ******************************** //
    private CallEndReason endReason = CallEndReason.CANCELLED;
    /**
     * Builds a received message from the peer for incoming calls and a sent message to the peer
     * for outgoing ones. It marks the message successful and stores it only locally, without
     * sending it. Each call saves a separate message, so calling it from more than one path writes
     * more than one record.
     */
    protected void saveCallRecord() {
        EMMessage message;
        if (incoming) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(user.uid);
        } else {
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setTo(user.uid);
        }

        // set content
        EMTextMessageBody body;
        // For example, NORMAL uses the subclass text from getNormalCallText, while CANCELLED has
        // no case and takes has_been_cancelled.
        switch (endReason) {
            case NORMAL:
                body = new EMTextMessageBody(getNormalCallText());
                break;

            case REFUSED:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.refused));
                break;

            case BEREFUSED:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.the_other_has_refused_to));
                break;

            case OFFLINE:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.the_other_is_not_online));
                break;

            case BUSY:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.the_other_is_on_the_phone));
                break;

            case NO_RESPONSE:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.the_other_did_not_answer));
                break;

            case UNANSWERED:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.did_not_answer));
                break;

            case VERSION_NOT_SAME:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.call_version_inconsistent));
                break;

            default:
                body = new EMTextMessageBody(ResourceUtil.getString(R.string.has_been_cancelled));
                break;
        }
        if (isVoiceCall()) {
            message.setAttribute("is_voice_call", true);
        } else {
            message.setAttribute("is_video_call", true);
        }
        message.addBody(body);
        // A fresh random id keeps each saved record distinct from every other message.
        message.setMsgId(UUID.randomUUID().toString());
        message.setStatus(EMMessage.Status.SUCCESS);

        // save
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    /**
     * The end request is queued to the call thread and runs asynchronously. The record is saved
     * right away on the UI thread with whatever endReason is current.
     */
    @Override
    public void onBackPressed() {
        callHandler.sendEmptyMessage(endWhat);
        saveCallRecord();
        super.onBackPressed();
    }

    /**
     * Audio settings are reset only if enableSpeaker fetched the AudioManager. The push provider
     * is unregistered before releaseCall stops the call thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRingtone();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
        }

        if (pushProvider != null) {
            EMClient.getInstance().callManager().setPushProvider(null);
            pushProvider = null;
        }
        releaseCall();
    }

    /**
     * Fetches the AudioManager lazily and switches to speaker and communication mode. Failures are
     * only printed.
     */
    protected void enableSpeaker() {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            }
            if(!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // *********************************  impl PermissionHelper.PermissionCallback ******************************** //

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 11) {
            onAudioPermissionGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 11) {
            // On denial, offers the settings dialog with the same rationale text that was used for
            // the request.
            PermissionHelper.showSettingsDialog(this, ResourceUtil.getString(R.string.pstr_record_audio_to_voice), R.string.confirm, R.string.cancel, null, perms);
        }
    }

    // *********************************  getter setter ******************************** //
    protected Handler getHandler() {
        return callHandler;
    }

    protected Runnable getTimeoutTask() {
        return timeoutTask;
    }

    /**
     * Posts endWhat to the call thread. Subclasses obtain it through getTimeoutTask to schedule it
     * themselves.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            callHandler.sendEmptyMessage(endWhat);
        }
    };

    protected void setEndReason(CallEndReason endReason) {
        this.endReason = endReason;
    }

    protected CallEndReason getEndReason() {
        return endReason;
    }

    protected boolean isAnswered() {
        return answered;
    }

    // *********************************  inner class ******************************** //
    enum CallEndReason {
        CANCELLED, NORMAL, REFUSED, BEREFUSED, UNANSWERED, OFFLINE, NO_RESPONSE, BUSY, VERSION_NOT_SAME,
    }

    /**
     * Bound to the call thread's looper, so every message it receives is dispatched on that
     * thread.
     */
    private class CallHandler extends Handler {
        public CallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseCallActivity.this.dispatchMessage(msg);
        }
    }

    // *********************************  abstract method ******************************** //
    protected abstract boolean isVoiceCall();
    protected abstract String getNormalCallText();
    protected abstract void stopRingtone();
    protected abstract void stopCallTimer();
}
