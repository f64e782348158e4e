// Stand-in for the Hyphenate chat SDK (not served): a chat message.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT }

    public enum Status { CREATE, SUCCESS }

    final boolean received;
    private String from, to, msgId = UUID.randomUUID().toString();
    private Status status = Status.CREATE;
    private EMTextMessageBody body;
    private final Map<String, Boolean> attributes = new HashMap<>();
    EMCallBack callback;

    private EMMessage(boolean received) {
        this.received = received;
    }

    /**
     * The type argument is ignored in this stub, unlike the Hyphenate SDK, which builds the
     * message for the given type.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(false);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(true);
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.setTo(to);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void addBody(EMTextMessageBody body) {
        this.body = body;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Boolean value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
