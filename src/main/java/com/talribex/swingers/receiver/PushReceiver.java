/*
 * Receives JPush broadcasts and, when the user taps a notification, opens a screen chosen from the
 * JSON in the notification's extra data. Only the opened action does real work; other known
 * actions are logged or ignored, and unknown ones are logged as errors. A tap falls back to the
 * splash screen when push is disallowed, when the extra is missing or unparseable, or when its
 * type is unknown. The open is then reported back to JPush.
 */
package com.talribex.swingers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.JsonUtil;
import com.talribex.swingers.util.LogUtil;
import com.talribex.swingers.util.PushSettings;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without extras are dropped entirely, including notification opens, so no screen
        // is launched and nothing is reported.
        if(null != bundle) {
            String action = intent.getAction();
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
                LogUtil.d("JPush", "ACTION_REGISTRATION_ID");

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
                LogUtil.d("JPush", "ACTION_MESSAGE_RECEIVED");

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
                LogUtil.d("JPush", "ACTION_NOTIFICATION_RECEIVED");
                onNotificationReceived(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
                LogUtil.d("JPush", "ACTION_NOTIFICATION_OPENED");
                onNotificationOpened(context, bundle);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {

            } else {
                LogUtil.e("JPush", "[MyReceiver] Unhandled intent - " + action);
            }
        }
    }

    private void onNotificationReceived(Context context, Bundle extras) {

    }

    private void onNotificationOpened(Context context, Bundle extras) {
        boolean result = false;
        boolean isAllowPush = PushSettings.isAllowPush();
        // With push disallowed the payload is skipped, and the tap only brings up the splash
        // screen.
        if(extras.containsKey(JPushInterface.EXTRA_EXTRA) && isAllowPush) {
            String str = extras.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject obj = new JSONObject(str);
                String type = JsonUtil.getString(obj, "type");
                
                // The user-info-updated broadcast goes out before the type is checked, so it is
                // sent even for an unknown type that ends on the splash screen.
                if(JsonUtil.getBoolean(obj, "ru")) {
                    BroadcastUtil.sendBroadcast(context, SwingersApplication.ACTION_USER_INFO_UPDATED);
                }
                
                // Only counts as handled once the target screen was started without error
                if("my_album".equals(type)) {
                    openPhotoManage(context);
                    result = true;
                } else if("party".equals(type)) {
                	String actId = JsonUtil.getString(obj, "id");
                    // A party push without an id is not handled and falls through to the splash
                    // screen. For example, {"type":"party"} opens SplashActivity.
                    if(!TextUtils.isEmpty(actId)) {
                        openActDetail(context, actId);
                        result = true;
                    }
                } else if("voice".equals(type)) {
					openVoiceMatch(context);
					result = true;
				}
            } catch (Exception e) {
                // Malformed JSON, or a launch that throws, leaves result false, so the splash
                // screen still opens.
                e.printStackTrace();
            }
        }
        
        if(!result) {
            openSplash(context);
        }

        // The open is reported whether the tap led to a target screen or to the splash screen.
        JPushInterface.reportNotificationOpened(context, extras.getString(JPushInterface.EXTRA_MSG_ID));
    }
    
    private void openPhotoManage(Context context) {
        Intent intent = new Intent(context, PhotoManageActivity.class);
        // A receiver has no activity task of its own, so each launch needs FLAG_ACTIVITY_NEW_TASK.
        // setFlags also replaces any other flags on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }
    
    private void openSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The MAIN action and launcher category make this intent match the one used for a launch
        // from the home screen.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }
    
    private void openActDetail(Context context, String actId) {
        Intent intent = new Intent(context, ActDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("act", actId);
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }

	private void openVoiceMatch(Context context) {
		Intent intent = new Intent(context, VoiceMatchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from_push", true);
		context.startActivity(intent);
	}
}
