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

    public static void sendOfflineBroadcast(Context context, String mDialogMsg) {
        Intent intent = new Intent(
                ForceOfflineReceiver.OFFLINE_NOTIFICATION);
        intent.putExtra(
                ForceOfflineReceiver.DIALOG_MESSAGE,
                mDialogMsg);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (OFFLINE_NOTIFICATION.equals(intent.getAction())) {
            NYApp.isConnectedServer = false;
            String mDialogMsg = intent.getStringExtra(DIALOG_MESSAGE);
            Intent mIntent = new Intent(context,
                    ForceOfflineActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra(DIALOG_MESSAGE, mDialogMsg);
            context.startActivity(mIntent);
        }
    }
}
