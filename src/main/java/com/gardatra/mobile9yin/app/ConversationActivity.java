/*
 * Shows one chat thread, either a guild chat or a private chat with one role, chosen by the
 * MemberInfo id in the launching intent. initViews loads that member and its stored Conversation
 * rows into the list adapter. Sending stores the message, updates the matching RecentConversation
 * row, refreshes DataHolder and broadcasts UPDATE_MEMBER_INFO before handing the packet to the
 * game socket on a worker thread. Incoming messages arrive as broadcasts to ConversationReceiver,
 * which is registered in onResume and unregistered in onPause, so they are only appended while the
 * screen is in the foreground. isGroupChat and mMemberInfo, set in initViews, steer every send and
 * receive branch.
 */
package com.gardatra.mobile9yin.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.ConversationAdapter;
import com.gardatra.mobile9yin.domain.Conversation;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.domain.RecentConversation;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.ChitChat;
import com.gardatra.mobile9yin.game.protocol.ChitChatResp;
import com.gardatra.mobile9yin.game.protocol.GuildChat;
import com.gardatra.mobile9yin.game.protocol.GuildChatResp;
import com.gardatra.mobile9yin.utils.DataHolder;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ConversationActivity extends BaseActivity {
	
	private final String TAG = "ConversationActivity";
	
	/**
	 * Actions of the chat broadcasts the receiver listens for: the chit action carries private
	 * messages and the guild action guild messages, both with sender and content extras.
	 */
	private final String RECEIVE_CHIT_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_CHIT_MESSAGE";
	private final String RECEIVE_GUILD_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_GUILD_MESSAGE";
	// Held only by this app (signature level), so other apps cannot send these actions here.
	private final String CHAT_MESSAGE_PERMISSION = "com.gardatra.mobile9yin.permission.CHAT_MESSAGE";
	
	private final String GUILD_NAME = "guild_name";
	/**
	 * Extra keys read from incoming chat broadcasts.
	 */
	private final String MESSAGE_CONTENT = "message_content";
	private final String MESSAGE_SENDER = "message_sender";
	private final String PASSPORT = "passport";
	private final String SERVER_ID = "server_id";
	/**
	 * Broadcast after every sent or received message that updates a RecentConversation row.
	 */
	private final String UPDATE_MEMBER_INFO = "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO";
    
	/**
	 * Intent extra holding the MemberInfo row id; the same value is used as the notification id
	 * cancelled when the thread opens.
	 */
	private static final String MEMBER_INFO_ID = "member_info_id";
	
	private DataHolder dataHolder;
    private Button send;
    private EditText textInput;
    private ListView conversationListView;
    private List<Conversation> conversationList = new ArrayList<Conversation>();
    private ConversationReceiver conversationReceiver;
    private IntentFilter intentFilter;
    /**
     * True when the MemberInfo type is 0; picks guild or private handling in sending, receiving
     * and the title button.
     */
    private boolean isGroupChat;
    private String displayName;
    private NYApp app;
    
    private MemberInfo mMemberInfo;
    private ConversationAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		// A receiver left from an earlier resume is dropped first; unregisterReceiver throws
		// IllegalArgumentException if it is no longer registered, as after onPause, which is
		// caught and logged.
		if (conversationReceiver != null) {
			try {
				unregisterReceiver(conversationReceiver);
			} catch (IllegalArgumentException e) {
				LogUtil.d("TAG", "释放广播出现错误" + conversationReceiver);
				conversationReceiver = null;
				e.printStackTrace();
			}
		}
        intentFilter = new IntentFilter();
		intentFilter.addAction(RECEIVE_CHIT_MESSAGE);
		intentFilter.addAction(RECEIVE_GUILD_MESSAGE);
		// Priority 100 puts this receiver ahead of lower-priority receivers of an ordered
		// broadcast, so its abortBroadcast calls keep them from also handling a message shown
		// here.
		intentFilter.setPriority(100);
		conversationReceiver = new ConversationReceiver();
		// Only broadcasts from senders holding CHAT_MESSAGE_PERMISSION are delivered; the null
		// handler makes onReceive run on the main thread, which the list and adapter updates in
		// the receiver rely on.
		registerReceiver(conversationReceiver, intentFilter, CHAT_MESSAGE_PERMISSION, null);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.conversation_layout);
        super.initViews();

        
        int memberInfoId = getIntent().getIntExtra(MEMBER_INFO_ID, 0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Using the member id as the notification id means opening the thread clears its
        // notification.
        manager.cancel(memberInfoId);
        
        
        mMemberInfo = DataSupport.find(MemberInfo.class, memberInfoId);
        // An unknown member closes the screen at once, and none of the views below are set up.
        if (mMemberInfo == null) {
        	showToast(getString(R.string.conversation_is_invliad));
        	finish();
        } else {
            // Online state is not taken from the stored row but from the launching intent,
            // defaulting to offline; private sends and the title button check it.
            mMemberInfo.setOnline(getIntent().getBooleanExtra("isOnline", false));
            //判断是否是群组聊天
            if(mMemberInfo.getType() == 0){
            	isGroupChat = true;
            }else{
                isGroupChat = false;
            }
            
    		displayName = mMemberInfo.getDisplayName();
    		getRightButton().setBackgroundResource(R.drawable.group_icon);
    		if (isGroupChat) {
    			// Guild titles and their RecentConversation display names get the banghui suffix,
    			// so guild "X" shows as X followed by that string.
    			getTitleText().setText(displayName + getString(R.string.banghui));
    		} else {
    			getTitleText().setText(displayName);
    		}
    		
    		send = (Button) findViewById(R.id.send);
    		textInput = (EditText) findViewById(R.id.text_input);
    		conversationListView = (ListView) findViewById(R.id.conversation_list_view);
    		adapter = new ConversationAdapter(this, 0, conversationList);
    		conversationListView.setAdapter(adapter);
    		send.setOnClickListener(this);
    		
    		initConversationList();
        }
    }
    
	private void initConversationList() {
		conversationList.clear();
		// Loads every stored message of this member and refills the same list in place, so the
		// adapter keeps its backing list.
		conversationList.addAll(DataSupport.where("memberinfo_id = ?", String.valueOf(mMemberInfo.getId())).execute(Conversation.class));
		// Selecting position size scrolls the list to its newest end.
		conversationListView.setSelection(conversationList.size());
		adapter.notifyDataSetChanged();
	}
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			onSend();
			break;
			
		// The title's right button, given the group icon in initViews, leads to personMessage.
		case R.id.title_right:
			personMessage();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	
	private void onSend() {
		String sendText = textInput.getText().toString();
		// Empty input does nothing; guild messages are always sent, private ones only when the
		// intent marked the target online.
		if (!TextUtils.isEmpty(sendText))
			if (isGroupChat) {
				sendGuildChat(sendText);
			} else if (!mMemberInfo.isOnline()) {
				Toast.makeText(app, R.string.msg_target_offline, Toast.LENGTH_SHORT).show();
			} else {
				sendChitChat(sendText);
			}
    }

	private void sendGuildChat(final String sendText) {
		// The message is stored and shown before the server replies; type 0 with sender "Me" marks
		// an outgoing row, while received rows use type 1.
		Conversation conversation = new Conversation();
		conversation.setMessage(sendText);
		conversation.setSender("Me");
		conversation.setType(0);
		conversation.setSendTime(System.currentTimeMillis());
		conversation.setMemberInfo(mMemberInfo);
		conversation.save();
		
		// Finds the guild's recent entry by suffixed name, isGroup 1 and the current account's
		// passport and server; the first match is updated, otherwise a new row is saved, which
		// later sends then find.
		List<RecentConversation> list = DataSupport
				.where("displayname = ? and isGroup = ? and passport = ? and serverid = ?", 
						displayName + getString(R.string.banghui),
						"1", app.getUserManager().getAccount().getPassport(),
						app.getUserManager().getAccount().getServerId())
				.execute(RecentConversation.class);
		if (list.size() > 0) {
			RecentConversation recent = list.get(0);
			recent.setLastMessage(sendText);
			recent.setTime(System.currentTimeMillis());
			recent.save();
		} else {
			RecentConversation recent = new RecentConversation();
			recent.setDisplayName(displayName + getString(R.string.banghui));
			recent.setLastMessage(sendText);
			recent.setGroup(true);
			recent.setServerId(app.getUserManager().getAccount().getServerId());
			recent.setPassport(app.getUserManager().getAccount().getPassport());
			recent.setMemberInfoId(mMemberInfo.getId());
			recent.setTime(System.currentTimeMillis());
			recent.save();
		}
    	// Reloads DataHolder's recent-conversation data for this account, then broadcasts
    	// UPDATE_MEMBER_INFO.
    	DataHolder.getInstance().queryRecentCon(app.getUserManager().getAccount()
				.getPassport(), app.getUserManager().getAccount().getServerId());
		Intent intent = new Intent(UPDATE_MEMBER_INFO);
		sendBroadcast(intent);
		
		conversationList.add(conversation);
		adapter.notifyDataSetChanged();
		conversationListView.setSelection(conversationList.size());
		textInput.setText("");
		
        // sendMsg returns the server reply, so the socket call runs on its own thread; the reply
        // is only logged, and the stored message stays as is whatever comes back.
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				GuildChat guildChat = new GuildChat();
				guildChat.sequence = app.getUserManager().getSequence();
				guildChat.roleName = new WString(app.getUserManager().getAccount().getRoleName());
				guildChat.passport = app.getUserManager().getAccount().getPassport();
				// The packet carries the plain guild name, not the suffixed display name used for
				// RecentConversation.
				guildChat.guildName = new WString(displayName);
				guildChat.messageContent = new WString(sendText);
				
				LogicMessage logicMessage = app.getSocket().sendMsg(guildChat);
				if (logicMessage instanceof GuildChatResp) {
					GuildChatResp resp = (GuildChatResp) logicMessage;
					LogUtil.d("TAG", "GuildChatResp resp is " + resp.toString());
				} 
			}
		}).start();
	}

	/**
	 * Same steps as sendGuildChat for a private chat: the recent row uses the plain name and
	 * isGroup 0, and the packet names the target role.
	 */
	private void sendChitChat(final String sendText) {
		Conversation conversation = new Conversation();
		conversation.setMessage(sendText);
		conversation.setSender("Me");
		conversation.setType(0);
		conversation.setSendTime(System.currentTimeMillis());
		conversation.setMemberInfo(mMemberInfo);
		conversation.save();

		List<RecentConversation> list = DataSupport
				.where("displayname = ? and isGroup = ? and passport = ? and serverid = ?", 
						displayName,
						"0", app.getUserManager().getAccount().getPassport(),
						app.getUserManager().getAccount().getServerId())
				.execute(RecentConversation.class);
		if (list.size() > 0) {
			RecentConversation recent = list.get(0);
			recent.setLastMessage(sendText);
			recent.setTime(System.currentTimeMillis());
			recent.save();
		} else {
			RecentConversation recent = new RecentConversation();
			recent.setDisplayName(displayName);
			recent.setLastMessage(sendText);
			recent.setGroup(false);
			recent.setServerId(app.getUserManager().getAccount().getServerId());
			recent.setPassport(app.getUserManager().getAccount().getPassport());
			recent.setMemberInfoId(mMemberInfo.getId());
			recent.setTime(System.currentTimeMillis());
			recent.save();
		}
		DataHolder.getInstance().queryRecentCon(app.getUserManager().getAccount()
				.getPassport(), app.getUserManager().getAccount().getServerId());
		Intent intent = new Intent(UPDATE_MEMBER_INFO);
		sendBroadcast(intent);
		
		conversationList.add(conversation);
		adapter.notifyDataSetChanged();
		conversationListView.setSelection(conversationList.size());
		textInput.setText("");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ChitChat chitChat = new ChitChat();
				chitChat.sequence = app.getUserManager().getSequence();
				chitChat.roleName = new WString(app.getUserManager().getAccount().getRoleName());
				chitChat.passport = app.getUserManager().getAccount().getPassport();
				chitChat.targetRoleName = new WString(displayName);
				chitChat.messageContent = new WString(sendText);
				LogicMessage logicMessage = app.getSocket().sendMsg(chitChat);
				if (logicMessage instanceof ChitChatResp) {
					ChitChatResp resp = (ChitChatResp) logicMessage;
					LogUtil.d("ConversationActivity", "ChitChatResp resp is " + resp.toString());
				} 
			}
		}).start();
	}
    
    /**
     * Each accepted message is stored as an incoming type 1 row and updates the recent entry the
     * same way sending does, then is appended to the list.
     */
    class ConversationReceiver extends BroadcastReceiver {

    	@Override
		public void onReceive(Context context, Intent intent) {
    		LogUtil.d("ConversationActivity", "comes action is " + intent.getAction());
    		if (RECEIVE_CHIT_MESSAGE.equals(intent.getAction())) {
				// Private messages are shown only in a private chat and only when sent by the role
				// this screen shows; others are not aborted and pass on to the next receiver.
				if (!isGroupChat) {
					String sender = intent.getStringExtra(MESSAGE_SENDER);
					if (sender.equals(displayName)) {
						String messageContent = intent.getStringExtra(MESSAGE_CONTENT);
						Conversation conversation = new Conversation();
						conversation.setMessage(messageContent);
						conversation.setSender(sender);
						conversation.setType(1);
						conversation.setSendTime(System.currentTimeMillis());
						conversation.setMemberInfo(mMemberInfo);
						conversation.save();
						List<RecentConversation> list = DataSupport
								.where("displayname = ? and isGroup = ? and passport = ? and serverid = ?", 
										displayName, "0", app.getUserManager().getAccount().getPassport(),
										app.getUserManager().getAccount().getServerId())
								.execute(RecentConversation.class);
						if (list.size() > 0) {
							RecentConversation recent = list.get(0);
							recent.setLastMessage(messageContent);
							recent.setTime(System.currentTimeMillis());
							recent.save();
						} else {
							RecentConversation recent = new RecentConversation();
							recent.setDisplayName(displayName);
							recent.setLastMessage(messageContent);
							recent.setGroup(false);
							recent.setServerId(app.getUserManager().getAccount().getServerId());
							recent.setPassport(app.getUserManager().getAccount().getPassport());
							recent.setMemberInfoId(mMemberInfo.getId());
							recent.setTime(System.currentTimeMillis());
							recent.save();
						}
				    	DataHolder.getInstance().queryRecentCon(app.getUserManager().getAccount()
								.getPassport(), app.getUserManager().getAccount().getServerId());
						Intent i = new Intent(UPDATE_MEMBER_INFO);
						sendBroadcast(i);
						
						conversationList.add(conversation);
						adapter.notifyDataSetChanged();
						conversationListView.setSelection(conversationList.size());
						
						// Aborting only after the message is shown here keeps lower-priority
						// receivers from handling it too; abortBroadcast has effect only on
						// ordered broadcasts.
						abortBroadcast();
					}
				}
			} else if (RECEIVE_GUILD_MESSAGE.equals(intent.getAction())) {
				// In a private chat, guild broadcasts are left untouched and not aborted.
				if (isGroupChat) {
					String sender = intent.getStringExtra(MESSAGE_SENDER);
					String roleName = app.getUserManager().getAccount().getRoleName();
					LogUtil.d(TAG, "role name is " + roleName + ", sender is " + sender);
					// Messages sent under the account's own role name are not added, since
					// sendGuildChat already stores and shows outgoing guild messages.
					if (!sender.equals(roleName)) {
						String messageContent = intent.getStringExtra(MESSAGE_CONTENT);
						Conversation conversation = new Conversation();
						conversation.setMessage(messageContent);
						conversation.setSender(sender);
						conversation.setType(1);
						conversation.setSendTime(System.currentTimeMillis());
						conversation.setMemberInfo(mMemberInfo);
						conversation.save();
						List<RecentConversation> list = DataSupport
								.where("displayname = ? and isGroup = ? and passport = ? and serverid = ?", 
										displayName + getString(R.string.banghui),
										"1", app.getUserManager().getAccount().getPassport(),
										app.getUserManager().getAccount().getServerId())
								.execute(RecentConversation.class);
						if (list.size() > 0) {
							RecentConversation recent = list.get(0);
							recent.setLastMessage(messageContent);
							recent.setTime(System.currentTimeMillis());
							recent.save();
						} else {
							RecentConversation recent = new RecentConversation();
							recent.setDisplayName(displayName + getString(R.string.banghui));
							recent.setLastMessage(messageContent);
							recent.setGroup(true);
							recent.setServerId(app.getUserManager().getAccount().getServerId());
							recent.setPassport(app.getUserManager().getAccount().getPassport());
							recent.setMemberInfoId(mMemberInfo.getId());
							recent.setTime(System.currentTimeMillis());
							recent.save();
						}
				    	DataHolder.getInstance().queryRecentCon(app.getUserManager().getAccount()
								.getPassport(), app.getUserManager().getAccount().getServerId());
						Intent i = new Intent(UPDATE_MEMBER_INFO);
						sendBroadcast(i);
						
						conversationList.add(conversation);
						adapter.notifyDataSetChanged();
						conversationListView.setSelection(conversationList.size());
					}
					// Unlike the private branch, every guild message is aborted while a guild chat
					// is open, including skipped own ones.
					abortBroadcast();
				} 
			}
		}
    	
    }

	public boolean isGroupChat() {
		return isGroupChat;
	}
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so broadcasts arriving while paused are not
        // handled here.
        if (conversationReceiver != null) {
        	unregisterReceiver(conversationReceiver);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
	 * 私聊消息
	 */
	private void personMessage() {
		// Every branch finishes this screen; a guild chat goes to GroupListActivity and a private
		// one to PersonMsgActivity, both given the member's display name as "Name".
		if(isGroupChat){
			Class<?> action = GroupListActivity.class;
			Intent intent = new Intent(this, action);
			intent.putExtra("Name", mMemberInfo.getDisplayName());
			startActivity(intent);
			finish();
		}else{
			Class<?> action = PersonMsgActivity.class;
			dataHolder = DataHolder.getInstance();
			// An offline private target only gets a toast before the screen closes.
			if (!mMemberInfo.isOnline()) {
				Toast.makeText(app, R.string.conversation_offline, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Intent intent = new Intent(this, action);
				intent.putExtra("Name", mMemberInfo.getDisplayName());
				startActivity(intent);
				finish();
			}
		}
	}
}
