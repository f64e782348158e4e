// Stand-in for the JPush client (not served): its broadcast actions and extras, and the report of
// opened notifications, kept here so a check can read them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.ACTION_REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.ACTION_MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.ACTION_NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.ACTION_NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.api.EXTRA_MSG_ID";

    public static final List<String> reportedOpenedIds = new CopyOnWriteArrayList<>();

    /**
     * Only adds the id to reportedOpenedIds and ignores the context, unlike the JPush SDK, which
     * reports the opened notification to its server.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
        reportedOpenedIds.add(msgId);
    }
}
