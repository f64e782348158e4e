// Stand-in for the Hyphenate chat SDK (not served): the messages exchanged with one peer.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
    final List<EMMessage> messages = new CopyOnWriteArrayList<>();

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void removeMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                messages.remove(message);
            }
        }
    }
}
