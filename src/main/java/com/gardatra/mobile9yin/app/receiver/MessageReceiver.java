/*
 * Stores incoming private-chat and guild messages and raises a notification for each. Both
 * branches follow one path. First they find the matching MemberInfo row in the LitePal database by
 * name, type, passport and server id, then save a Conversation linked to it and update or create
 * the RecentConversation row for that contact. After that they reload DataHolder's recent list and
 * broadcast UPDATE_MEMBER_INFO. Finally they replace that member's notification with a new one. A
 * message with no matching MemberInfo row is dropped without being stored or notified.
 */
package com.gardatra.mobile9yin.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.MessageDispatchActivity;
import com.gardatra.mobile9yin.domain.Conversation;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.domain.RecentConversation;
import com.gardatra.mobile9yin.utils.ContextManager;
import com.gardatra.mobile9yin.utils.DataHolder;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 接收聊天，帮会等消息的广播接收器
 *
 */
public class MessageReceiver extends BroadcastReceiver {

    private final String TAG = "MessageReceiver";
    private final String UPDATE_MEMBER_INFO = "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO";
    private final String GUILD_NAME = "guild_name";
    private final String MESSAGE_CONTENT = "message_content";
    private final String MESSAGE_SENDER = "message_sender";
    private final String PASSPORT = "passport";
    private final String SERVER_ID = "server_id";
    private final String MEMBER_INFO_ID = "member_info_id";
    private final String RECEIVE_GUILD_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_GUILD_MESSAGE";
    private final String RECEIVE_CHIT_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_CHIT_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "comes action is " + intent.getAction());

        // 如果接收到聊天消息的广播，存入数据库，并弹出notification
        if (RECEIVE_CHIT_MESSAGE.equals(intent.getAction())) {
            String messageContent = intent.getStringExtra(MESSAGE_CONTENT);
            String messageSender = intent.getStringExtra(MESSAGE_SENDER);
            String passport = intent.getStringExtra(PASSPORT);
            String serverId = intent.getStringExtra(SERVER_ID);
            LogUtil.d(TAG, "message content is " + messageContent);
            LogUtil.d(TAG, "message sender is " + messageSender);
            LogUtil.d(TAG, "passport is " + passport);
            // Query arguments are strings, so the type numbers go through String.valueOf. When
            // several rows match, only the first is used.
            List<MemberInfo> memberInfos = DataSupport.where("displayname = ? and " +
                    "(type = ? or type = ? or type = ?) and passport = ? and serverid = ?",
                    messageSender, String.valueOf(2), String.valueOf(1), String.valueOf(3), passport,
                    serverId).execute(MemberInfo.class);
            if (memberInfos.size() > 0) {
                MemberInfo memberInfo = memberInfos.get(0);
                Conversation con = new Conversation();
                con.setMessage(messageContent);
                con.setSender(messageSender);
                con.setType(1);
                con.setSendTime(System.currentTimeMillis());
                con.setMemberInfo(memberInfo);
                con.save();
                // Recent conversations are matched by display name, the isGroup flag ("0" here),
                // passport and server. A row that already exists gets only its last message and
                // time updated and keeps its original member link.
                List<RecentConversation> recentCons = DataSupport.where("displayname = ? and " +
                        "isGroup = ? and passport = ? and serverid = ?", messageSender, "0", passport,
                        serverId).execute(RecentConversation.class);
                if (recentCons.size() > 0) {
                    RecentConversation recentCon = recentCons.get(0);
                    recentCon.setLastMessage(messageContent);
                    recentCon.setTime(System.currentTimeMillis());
                    recentCon.save();
                } else {
                    RecentConversation recentCon = new RecentConversation();
                    recentCon.setDisplayName(messageSender);
                    recentCon.setLastMessage(messageContent);
                    recentCon.setGroup(false);
                    recentCon.setPassport(passport);
                    recentCon.setServerId(serverId);
                    recentCon.setMemberInfoId(memberInfo.getId());
                    recentCon.setTime(System.currentTimeMillis());
                    recentCon.save();
                }
                // Runs after both rows are saved. The update broadcast follows it.
                DataHolder.getInstance().queryRecentCon(passport, serverId);
                Intent i = new Intent(UPDATE_MEMBER_INFO);
                context.sendBroadcast(i);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The member id serves as the notification id, so each contact keeps at most one
                // notification. The old one is cancelled and the new one is posted under the same
                // id.
                manager.cancel(memberInfo.getId());
                Intent dispatchIntent = new Intent(context, MessageDispatchActivity.class);
                dispatchIntent.putExtra(MEMBER_INFO_ID, memberInfo.getId());
                // Uses the member id as the request code so contacts don't share one
                // PendingIntent. FLAG_CANCEL_CURRENT makes sure the extra always carries the
                // current id.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, memberInfo.getId(), dispatchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notice = getNotification(messageContent);
                // Replaces the plain-message ticker set by getNotification with one that names the
                // sender.
                notice.tickerText = context.getString(R.string.message_form) + messageSender + context.getString(R.string.message_huifu);
                notice.setLatestEventInfo(context, context.getString(R.string.ny_message), messageContent, pendingIntent);
                manager.notify(memberInfo.getId(), notice);
            }
        // 如果接收到帮会消息的广播，存入数据库，并弹出notification
        } else if (RECEIVE_GUILD_MESSAGE.equals(intent.getAction())) {
            String guildName = intent.getStringExtra(GUILD_NAME);
            String messageContent = intent.getStringExtra(MESSAGE_CONTENT);
            String messageSender = intent.getStringExtra(MESSAGE_SENDER);
            String passport = intent.getStringExtra(PASSPORT);
            String serverId = intent.getStringExtra(SERVER_ID);
            LogUtil.d(TAG, "guild name is " + guildName);
            LogUtil.d(TAG, "message content is " + messageContent);
            LogUtil.d(TAG, "message sender is " + messageSender);
            LogUtil.d(TAG, "passport is " + passport);
            List<MemberInfo> memberInfos = DataSupport.where("displayname = ? and " +
                    "type = ? and passport = ? and serverid = ?", guildName, String.valueOf(0), passport,
                    serverId).execute(MemberInfo.class);
            if (memberInfos.size() > 0) {
                MemberInfo memberInfo = memberInfos.get(0);
                Conversation con = new Conversation();
                con.setMessage(messageContent);
                con.setSender(messageSender);
                con.setType(1);
                con.setSendTime(System.currentTimeMillis());
                con.setMemberInfo(memberInfo);
                con.save();
                // Guild rows are stored with the guild name plus the banghui string as display
                // name and with isGroup "1". The lookup here and the creation below must build
                // that name the same way, or each message would add a new row.
                List<RecentConversation> recentCons = DataSupport.where("displayname = ? and " +
                        "isGroup = ? and passport = ? and serverid = ?", guildName + ContextManager.getContext().getString(R.string.banghui),
                        "1", passport, serverId).execute(RecentConversation.class);
                if (recentCons.size() > 0) {
                    RecentConversation recentCon = recentCons.get(0);
                    recentCon.setLastMessage(messageContent);
                    recentCon.setTime(System.currentTimeMillis());
                    recentCon.save();
                } else {
                    RecentConversation recentCon = new RecentConversation();
                    recentCon.setDisplayName(guildName + ContextManager.getContext().getString
                            (R.string.banghui));
                    recentCon.setLastMessage(messageContent);
                    recentCon.setGroup(true);
                    recentCon.setPassport(passport);
                    recentCon.setServerId(serverId);
                    recentCon.setMemberInfoId(memberInfo.getId());
                    recentCon.setTime(System.currentTimeMillis());
                    recentCon.save();
                }
                DataHolder.getInstance().queryRecentCon(passport, serverId);
                Intent i = new Intent(UPDATE_MEMBER_INFO);
                context.sendBroadcast(i);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(memberInfo.getId());
                Intent dispatchIntent = new Intent(context, MessageDispatchActivity.class);
                dispatchIntent.putExtra(MEMBER_INFO_ID, memberInfo.getId());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, memberInfo.getId(), dispatchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notice = getNotification(messageContent);
                // The ticker names the guild, not the sender.
                notice.tickerText = context.getString(R.string.message_form) + guildName + context.getString(R.string.message_banghui);
                notice.setLatestEventInfo(context, context.getString(R.string.ny_message), messageContent, pendingIntent);
                manager.notify(memberInfo.getId(), notice);
            }
        }
    }

    /**
     * 设置notification的属性。
     */
    private Notification getNotification(String message) {

        // DEFAULT_ALL asks for the default sound, vibration and lights together.
        Notification notice = new Notification();
        notice.icon = R.drawable.logo_notification;
        notice.tickerText = message;
        notice.when = System.currentTimeMillis();
        notice.defaults = Notification.DEFAULT_ALL;
        return notice;
    }
}
