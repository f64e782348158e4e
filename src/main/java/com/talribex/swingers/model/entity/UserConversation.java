/*
 * Pairs a chat user with their EMConversation, keeping the conversation's last message, a
 * caller-supplied unread count and a flag for whether the friend relationship is removed.
 */
package com.talribex.swingers.model.entity;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class UserConversation {
    private static final long serialVersionUID = 1L;

    public User user;
    public EMConversation conversation;
    public EMMessage message;
    public int unreadCount;

    public boolean isRemoveRelationship = true;// 是否解除好友关系

    public UserConversation(User user, boolean isRemoveRelationship,
                            EMConversation conversation, int unreadCount) {
        this.user = user;
        this.conversation = conversation;
        // The last message is read once here, so later messages do not update this field, and a
        // null conversation throws at this line.
        this.message = conversation.getLastMessage();
        this.unreadCount = unreadCount;
        this.isRemoveRelationship = isRemoveRelationship;
    }
}
