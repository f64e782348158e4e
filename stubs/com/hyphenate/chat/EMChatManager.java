// Stand-in for the Hyphenate chat SDK (not served): keeps messages in memory, one conversation per
// peer id. There is no server, so a sent message is stored and reported sent at once.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    /** Returns null while nothing was sent to or received from this peer. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized void saveMessage(EMMessage message) {
        String peer = message.received ? message.getFrom() : message.getTo();
        conversations.computeIfAbsent(peer, id -> new EMConversation()).messages.add(message);
    }

    public void sendMessage(EMMessage message) {
        saveMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.callback != null) {
            message.callback.onSuccess();
        }
    }
}
