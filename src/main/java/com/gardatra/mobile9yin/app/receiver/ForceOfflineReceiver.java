/*
 * Carries a forced-logout notice. sendOfflineBroadcast puts a dialog message into a broadcast with
 * the offline action. When onReceive gets that action, it clears NYApp.isConnectedServer and opens
 * ForceOfflineActivity with the same message.
 */
package com.gardatra.mobile9yin.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardatra.mobile9yin.app.ForceOfflineActivity;
import com.gardatra.mobile9yin.app.NYApp;

/**
 * Description：强制下线广播接受者
 *
 */
public class ForceOfflineReceiver extends BroadcastReceiver {

    public static final String OFFLINE_NOTIFICATION = "com.gardatra.mobile9yin.app.receiver.offline_notification";
    public static final String DIALOG_MESSAGE = "dialog_message";

    private final String TAG = "ForceOfflineReceiver";

    public static void sendOfflineBroadcast(Context context, String dialogMessage) {
        Intent intent = new Intent(
                ForceOfflineReceiver.OFFLINE_NOTIFICATION);
        intent.putExtra(
                ForceOfflineReceiver.DIALOG_MESSAGE,
                dialogMessage);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the constant on the left, an intent that has no action is simply ignored.
        if (OFFLINE_NOTIFICATION.equals(intent.getAction())) {
            NYApp.isConnectedServer = false;
            String dialogMessage = intent.getStringExtra(DIALOG_MESSAGE);
            Intent offlineIntent = new Intent(context,
                    ForceOfflineActivity.class);
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            offlineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            offlineIntent.putExtra(DIALOG_MESSAGE, dialogMessage);
            context.startActivity(offlineIntent);
        }
    }
}
