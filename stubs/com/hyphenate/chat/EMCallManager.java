// Stand-in for the Hyphenate call SDK (not served). There is no peer device here, so every callee
// is offline: a call reaches the push provider, which may wake the callee; the call then rings
// until it is ended. ringIn stands for the far side calling this device.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.exceptions.EMServiceNotReadyException;

public class EMCallManager {
    public interface EMCallPushProvider {
        void onRemoteOffline(String to);
    }

    private EMCallPushProvider pushProvider;
    private String peer;
    private boolean incoming;

    public void setPushProvider(EMCallPushProvider pushProvider) {
        this.pushProvider = pushProvider;
    }

    public void makeVoiceCall(String to) throws EMServiceNotReadyException {
        makeCall(to, "voice");
    }

    public void makeVideoCall(String to) throws EMServiceNotReadyException {
        makeCall(to, "video");
    }

    private void makeCall(String to, String kind) throws EMServiceNotReadyException {
        synchronized (this) {
            if (to == null || to.isEmpty()) {
                throw new EMServiceNotReadyException(101, "illegal user name");
            }
            if (peer != null) {
                throw new EMServiceNotReadyException(801, "a call is going on");
            }
            if (pushProvider == null) {
                throw new EMServiceNotReadyException(802, to + " is offline");
            }
            peer = to;
            incoming = false;
        }
        Log.d("EMCallManager", kind + " call to " + to);
        pushProvider.onRemoteOffline(to);
    }

    public synchronized void ringIn(String from) {
        peer = from;
        incoming = true;
    }

    public synchronized void answerCall() throws EMServiceNotReadyException {
        if (peer == null || !incoming) {
            throw new EMServiceNotReadyException(803, "no incoming call");
        }
        incoming = false;
    }

    public void rejectCall() throws EMServiceNotReadyException {
        answerCall();
        endCall();
    }

    public synchronized void endCall() throws EMServiceNotReadyException {
        if (peer == null) {
            throw new EMServiceNotReadyException(803, "no call");
        }
        peer = null;
    }

    /**
     * Only logs the calling thread and switches no camera, unlike the Hyphenate SDK, which
     * switches between the device's cameras.
     */
    public void switchCamera() {
        Log.d("EMCallManager", "switchCamera on " + Thread.currentThread().getName());
    }
}
