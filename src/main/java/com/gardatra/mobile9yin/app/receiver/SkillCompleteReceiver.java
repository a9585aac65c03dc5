/*
 * Raises a notification when the skill-complete broadcast arrives. A tap on it opens a screen
 * chosen from the app's state at that moment. It goes to NeiXiuActivity while
 * NYApp.isConnectedServer is set, to ChooseServerActivity while that screen reports itself active,
 * and to SplashActivity otherwise.
 */
package com.gardatra.mobile9yin.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.ChooseServerActivity;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.app.NeiXiuActivity;
import com.gardatra.mobile9yin.app.SplashActivity;

/**
 * 技能完成的广播接收器
 *
 */
public class SkillCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAG", "skill completed");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent openIntent;
        // Order matters, because a live server connection takes precedence over the choose-server
        // screen.
        if (NYApp.isConnectedServer) {
            openIntent = new Intent(context, NeiXiuActivity.class);
        } else if (ChooseServerActivity.isActive) {
            openIntent = new Intent(context, ChooseServerActivity.class);
        } else {
            openIntent = new Intent(context, SplashActivity.class);
        }


        // Request code 0 and notification id 0 are fixed. A later completion therefore replaces
        // both the pending intent and the notification already shown.
        PendingIntent pending = PendingIntent.getActivity(context, 0, openIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notice = getNotification(context.getString(R.string.neixiu_complete_notification));
        notice.setLatestEventInfo(context, context.getString(R.string.ny_message), context.getString(R.string.neixiu_complete_details), pending);
        manager.notify(0, notice);
    }

    /**
     * 设置notification的属性。
     */
    private Notification getNotification(String message) {

        Notification notice = new Notification();
        notice.icon = R.drawable.logo_notification;
        notice.tickerText = message;
        notice.when = System.currentTimeMillis();
        // Sets a green LED that blinks 1 ms on and 1 ms off. flags is assigned rather than OR-ed,
        // so FLAG_SHOW_LIGHTS is the only flag it holds.
        notice.ledARGB = Color.GREEN;
        notice.ledOnMS = 1;
        notice.ledOffMS = 1;
        notice.flags = Notification.FLAG_SHOW_LIGHTS;
        notice.defaults = Notification.DEFAULT_ALL;
        return notice;
    }
}
