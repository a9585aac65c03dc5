/*
 * Keeps one Netty TCP connection to the game server and turns each line it receives into a decoded
 * LogicMessage that updates the shared DataHolder, sends broadcasts or shows toasts and
 * notifications. Calls are synchronous: sendMsg and connectServer write a line and then poll the
 * volatile req field until the inner SocketHandler stores the next decoded message, or an empty
 * RegisterResp when the channel closes. connectServer must run before sendMsg, because the
 * Register message is sent from channelConnected. requestTime and requestCount are shared between
 * the sending threads and the Netty reader thread to detect slow replies. Each RegisterResp is
 * also passed to the optional CallbackListener on a fresh thread.
 */
package com.gardatra.mobile9yin.net;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gardatra.fishnet.utils.Codecs;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.LoginActivity;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.app.TimeOutListener;
import com.gardatra.mobile9yin.app.receiver.ForceOfflineReceiver;
import com.gardatra.mobile9yin.domain.CallbackListener;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.domain.Server;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.AddFriendAnswerToResp;
import com.gardatra.mobile9yin.game.protocol.AddFriendToResp;
import com.gardatra.mobile9yin.game.protocol.AddGuildInfoResp;
import com.gardatra.mobile9yin.game.protocol.AppServerNotify;
import com.gardatra.mobile9yin.game.protocol.ChitChatMobileResp;
import com.gardatra.mobile9yin.game.protocol.DelGuildInfoResp;
import com.gardatra.mobile9yin.game.protocol.GuildChatMobileResp;
import com.gardatra.mobile9yin.game.protocol.Register;
import com.gardatra.mobile9yin.game.protocol.RegisterResp;
import com.gardatra.mobile9yin.game.protocol.ReturnGivePrizeResp;
import com.gardatra.mobile9yin.game.protocol.SignGivePrizeResp;
import com.gardatra.mobile9yin.game.protocol.SpyFailResp;
import com.gardatra.mobile9yin.game.protocol.TrapTriggerResp;
import com.gardatra.mobile9yin.game.protocol.UpdateBuddyInfoResp;
import com.gardatra.mobile9yin.game.protocol.UpdateFriendInfoResp;
import com.gardatra.mobile9yin.game.protocol.UpdateGuildInfoResp;
import com.gardatra.mobile9yin.utils.DataHolder;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.SecrityUtil;
import com.gardatra.mobile9yin.utils.SortGroupUtil;
import com.gardatra.mobile9yin.utils.SortUtil;
import com.gardatra.mobile9yin.utils.Utils;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;

public class NYSocket implements TimeOutListener.OnTimeOutListener {
	public static final String TAG = "NYSocket";
	/**
	 * Poll interval in milliseconds for both blocking waits, so every synchronous reply is seen up
	 * to this much later than it arrives.
	 */
	private int SLEEP_TIME = 300;
	/**
	 * Written by the Netty reader thread and polled by the caller's thread, so it must stay
	 * volatile for the waiting loop to see the change; null means a reply is still awaited.
	 */
	private volatile LogicMessage req = null;
	private Bootstrap bootstrap;
	/**
	 * Assigned both in channelConnected and after connect completes in connectServer; every write
	 * first checks that it is non-null and connected.
	 */
	private Channel channel;
	private NYApp app;
	private DataHolder dataHolder;
	/**
	 * Static and public; set to true when a ReturnGivePrizeResp arrives, and nothing in this class
	 * sets it back.
	 */
	public static boolean isReturn = false;

	public long requestTime;// 网络请求发送时间
	/**
	 * Raised by each sendMsg, lowered by each received message and reset to 1 by connectServer, so
	 * it reaches 0 when every sent request has had a message back. For example: connect sets 1 and
	 * the Register reply makes it 0; a sendMsg makes it 1, and if its reply arrives 16000 ms after
	 * requestTime the count is 0 again and the slow-network toast appears.
	 */
	public static int requestCount = 1;// 网络请求计数
	// 广播 action 与 extra 名称
	private final String UPDATE_MEMBER_INFO = "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO";
	private final String GUILD_NAME = "guild_name";
	private final String MESSAGE_CONTENT = "message_content";
	private final String MESSAGE_SENDER = "message_sender";
	private final String PASSPORT = "passport";
	private final String SERVER_ID = "server_id";
	private final String RECEIVE_GUILD_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_GUILD_MESSAGE";
	private final String RECEIVE_CHIT_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_CHIT_MESSAGE";
	private final String RECEIVE_ADDFRIEND_MESSAGE = "com.gardatra.mobile9yin.net.RECEIVE_ADDFRIEND_MESSAGE";
	private final String CITAN_ITEM_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_CITAN_MESSAGE";
	/**
	 * Last raw Message decoded by the handler, overwritten by every received line and exposed
	 * through getMessage.
	 */
	private Message message;
	/**
	 * Holds the text extracted by setMessageContent; it keeps its previous value when a new
	 * message's content does not match the expected pattern.
	 */
	private String mMessageContent;

	/**
	 * No connection is opened here; connectServer must be called before any sendMsg can reach the
	 * server.
	 */
	public NYSocket(NYApp app) {
		super();
		this.app = app;
		dataHolder = DataHolder.getInstance();
	}

	/**
	 * Receives only RegisterResp messages, delivered through callback.
	 */
	private CallbackListener mListener;

	public void setCallbackListener(CallbackListener listener) {
		this.mListener = listener;
	}

	/**
	 * A new thread per message keeps the listener off the Netty reader thread; a listener that
	 * called sendMsg on that thread would block the thread that has to deliver its reply, so the
	 * wait would not end.
	 */
	private void callback(final LogicMessage message) {
		if (mListener != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (message != null)
						mListener.doCallbackAction(message);
				}
			}).start();

		}
	}

	/**
	 * Counters and requestTime are updated even when the channel is down. In that case nothing is
	 * sent, and the answer of a closed connection (an empty RegisterResp) is returned at once.
	 */
	public LogicMessage sendMsg(final LogicMessage message) {
		requestTime = System.currentTimeMillis();
		requestCount++;
		// Cleared before writing so that a reply left over from an earlier call cannot end this
		// call's wait.
		req = null;
		String msg = null;
		if (channel != null && channel.isConnected()) {
			msg = message.encode(true);
			LogUtil.d(TAG, "发送--message is " + msg);
			// The encoded text goes through SecrityUtil before it is written, and the handler
			// reverses the same scheme on each received line.
			msg = SecrityUtil.encodeScoketData(msg);
			// The trailing newline ends the frame, matching the line-based framer used for
			// incoming data; the write is asynchronous and is not awaited.
			channel.write(msg + "\n");
			LogUtil.d("sendMes", "发送成功");

		} else {
			LogUtil.d(TAG, "send Msg Error msg -->" + message.encode(true));
			req = new RegisterResp();
		}
		// The loop ends only when req is assigned: by the handler, from the next decoded message
		// or from channelClosed, or above when nothing was sent. Any incoming message ends the
		// wait, including a server push, so the returned value is whatever arrives next. It is
		// polled every SLEEP_TIME (300 ms), which blocks the calling thread.
		while (req == null) {
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "发消息后等待对消息的接收出错");
			}
		}
		return req;
	}

	/**
	 * Unlike sendMsg, it neither clears req nor touches requestTime or requestCount, and it
	 * returns at once; any reply is still decoded and dispatched by the handler and lowers
	 * requestCount.
	 */
	public void sendLogoutMsg(final LogicMessage message) {
		ChannelFuture future;
		String msg = null;
		if (channel != null && channel.isConnected()) {
			msg = message.encode(true);
			LogUtil.d(TAG, "message is " + msg);
			msg = SecrityUtil.encodeScoketData(msg);
			future = channel.write(msg + "\n");
			// isSuccess only reports whether the asynchronous write had already completed at this
			// moment.
			LogUtil.d(TAG, "send msg " + future.isSuccess() + "-->" + msg);

		} else {
			LogUtil.d(TAG, "send Msg Error msg -->" + message.encode(true));
		}
	}

	/**
	 * Blocks until the first message from the new connection arrives and returns it; it returns
	 * null when that message is an AppServerNotify carrying PLAYER_EXIST_EVENT, after asking the
	 * app to disconnect.
	 */
	public LogicMessage connectServer(final Server server) {
		requestTime = System.currentTimeMillis();
		if (channel != null && channel.isConnected()) {
			// The old connection's handler goes first, so its late close cannot end the wait below.
			channel.getPipeline().remove("handler");
			channel.close();
		}
		// Cleared after closing any previous channel, so the wait below ends on the first message
		// from the new connection. That message is normally the reply to the Register sent in
		// channelConnected. The count starts again, so that reply brings it to 0 on every connect.
		req = null;
		requestCount = 1;
		// A new bootstrap is built on each call, with blocking (OIO) sockets and a cached thread
		// pool that provides the reader thread for the connection.
		ClientBootstrap bootstrap = new ClientBootstrap(
				new OioClientSocketChannelFactory(
						Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				// Splits the byte stream on CR LF or LF and strips the delimiter; a line longer
				// than 655530 bytes is rejected by the decoder instead of being passed on.
				pipeline.addLast("framer", new DelimiterBasedFrameDecoder(
						655530, Delimiters.lineDelimiter()));
				// Decoder and encoder share one charset so text written and text read map to the
				// same bytes.
				pipeline.addLast("decoder", new StringDecoder(MessageCodecs.DEFAULT_CHARSET));
				pipeline.addLast("encoder", new StringEncoder(MessageCodecs.DEFAULT_CHARSET));
				// The name "handler" is what connectServer uses to detach this handler from an
				// older channel.
				pipeline.addLast("handler", new SocketHandler(null));
				return pipeline;
			}
		});
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(
				server.getHost(), server.getPort()));
		// awaitUninterruptibly blocks until the connect attempt finishes; by then channelConnected
		// may already have stored the same channel and written the Register line.
		channel = future.awaitUninterruptibly().getChannel();
		this.bootstrap = bootstrap;
		while (req == null) {
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e1) {
				LogUtil.d(TAG, "接收消息过程中，线程sleep出错");
			}
		}
		// Only the first message is checked here; eventId is held as a string, so the constant is
		// turned into a string before comparing.
		if (req instanceof AppServerNotify) {
			AppServerNotify asn = (AppServerNotify) req;
			if (String.valueOf(AppServerNotify.PLAYER_EXIST_EVENT).equals(asn.eventId)) {
				// The notify that blocks login ends the connection through the app and gives no
				// result to the caller.
				app.disconnectServer();
				return null;
			} else
				app.showCommonMsg(asn.eventInfo);
		}

		// Any other notify has its eventInfo shown and is still returned as the result, as is
		// every other message type.
		return req;
	}

	/**
	 * With the handler still attached, closing fires channelClosed, which sets req and releases
	 * any thread waiting in sendMsg.
	 */
	public void close() {
		if (channel != null)
			channel.close();
	}

	/**
	 * One instance per pipeline; as an inner class it writes NYSocket's req, channel and message
	 * fields directly.
	 */
	class SocketHandler extends SimpleChannelUpstreamHandler {
		Register register;

		SocketHandler(Register reg) {
			register = reg;
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
				throws Exception {
			super.channelClosed(ctx, e);
			// Gives any waiting caller an empty RegisterResp so its polling loop ends instead of
			// waiting for a message that cannot come.
			req = new RegisterResp();
			LogUtil.d(TAG, "socket is disconnected");
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
				throws Exception {
			// Lowered before decoding, so every received frame counts against the outstanding
			// requests, whether it is a reply or a push.
			requestCount--;
			Long nowTime = System.currentTimeMillis();
			// Both conditions must hold: a push that arrives late while another request is still
			// pending leaves the count above 0 and shows nothing.
			if (nowTime - requestTime > 15000 && requestCount == 0)
				showToastToUI("网络请求超过 15 秒");

			String source = (String) e.getMessage();
			// The raw frame is given to Codecs.aesDecryptHex both as the data and, through
			// SecrityUtil.deodeSocketData, as its second argument; the result is the plain text
			// that MessageCodecs parses.
			source = Codecs
					.aesDecryptHex(source, SecrityUtil.deodeSocketData(source));
			LogUtil.d(TAG, "接收--decode source is " + source);
			// Stores the raw Message in the field before it is turned into its typed LogicMessage;
			// the local req below shadows the field of the same name.
			message = MessageCodecs.decodeMessage(source);
			LogicMessage req = MessageCodecs.decodeLogicMessage(message);
			setMessageContent(message.getContent());
			if (req instanceof AppServerNotify) {
				AppServerNotify appServerNotify = (AppServerNotify) req;
				// eventId is a string and must parse as an integer here, or this method throws
				// before req is assigned.
				int eventId = Integer.valueOf(appServerNotify.eventId);
				String msg = appServerNotify.eventInfo;
				// Ids from 1000 to 1099 inclusive force the user offline: for example 1005 sends
				// the offline broadcast, while 1100 causes no action here and is only stored as
				// the reply.
				if (eventId >= 1000 && eventId < 1100) {
					LogUtil.d(TAG, msg + "=>" + app.getUtils().readStr(msg));
					// Broadcasts the text returned by readStr when it is non-null, and otherwise
					// the raw eventInfo.
					if (app.getUtils().readStr(msg) != null)
						msg = app.getUtils().readStr(msg);
					ForceOfflineReceiver.sendOfflineBroadcast(app, msg);
				}
			} else if (req instanceof UpdateFriendInfoResp) {
				LogUtil.d(TAG, "UpdateFriendInfoResp resp is " + req.toString());
				updateFriendInfo(req);
			} else if (req instanceof UpdateBuddyInfoResp) {
				LogUtil.d(TAG, "UpdateBuddyInfoResp resp is " + req.toString());
				updateBuddyInfo(req);
			} else if (req instanceof UpdateGuildInfoResp) {
				LogUtil.d(TAG, "UpdateGuildInfoResp resp is " + req.toString());
				updateGuildInfo(req);
			} else if (req instanceof AddGuildInfoResp) {
				LogUtil.d(TAG, "AddGuildInfoResp resp is " + req.toString());
				addGuildInfoResp(req);
			} else if (req instanceof DelGuildInfoResp) {
				LogUtil.d(TAG, "DelGuildInfoResp resp is " + req.toString());
				delGuildInfoResp(req);
			} else if (req instanceof ChitChatMobileResp) {
				LogUtil.d(TAG, "ChitChatMobileResp resp is " + req.toString());
				chitChatMobileResp(req);
			} else if (req instanceof GuildChatMobileResp) {
				LogUtil.d(TAG, "GuildChatMobileResp resp is " + req.toString());
				guildChatMobileResp(req);

			} else if (req instanceof SignGivePrizeResp) {
				/** 签到功能界面 */
				LogUtil.d(TAG, "月签到功能消息");
				final SignGivePrizeResp signGivePrizeResp = (SignGivePrizeResp) req;
				LogUtil.d(TAG, " 设备时间 =" + signGivePrizeResp.now
						+ "玩家名=" + signGivePrizeResp.roleName.toString()
						+ "ID=83");
				showToastResp(req);
			} else if (req instanceof ReturnGivePrizeResp) {
				/** 回归功能界面 */
				LogUtil.d(TAG, "回归发奖功能消息");
				// Set before the toast is posted, so the flag is already true when the toast
				// appears.
				isReturn = true;
				final ReturnGivePrizeResp returnGivePrizeResp = (ReturnGivePrizeResp) req;
				showToastResp(req);
				LogUtil.d(TAG, " 设备时间 =" + returnGivePrizeResp.now
						+ "玩家名=" + returnGivePrizeResp.roleName.toString()
						+ "ID=92");
			} else if (req instanceof AddFriendToResp) {
				LogUtil.d(TAG, "别人添加我为好友发来的消息");
				AddFriendToResp addFriendToResp = (AddFriendToResp) req;

				// An empty heName produces the R.string.send_req_success toast; a non-empty heName
				// is broadcast to the app with that name in the "msg" extra.
				if (addFriendToResp.heName == null || addFriendToResp.heName.equals("")) {
					showToastResp(req);

				} else {
					Intent intent = new Intent(RECEIVE_ADDFRIEND_MESSAGE);
					// setPackage limits delivery to receivers inside this application.
					intent.setPackage(app.getPackageName());
					intent.putExtra("msg", addFriendToResp.heName.toString());
					app.sendBroadcast(intent);
					LogUtil.d("AddFriendToResp", "自己的名称=" + addFriendToResp.roleName
							+ "玩家的名称=" + addFriendToResp.heName.toString());
				}

			} else if (req instanceof AddFriendAnswerToResp) {
				LogUtil.d("TAG", "发出去的添加好友请求 对方是否同意的结果");
				AddFriendAnswerToResp addFriendAnswerToResp = (AddFriendAnswerToResp) req;
				LogUtil.d("AddFriendAnswerToResp", addFriendAnswerToResp.heName.toString()
						+ "result=" + addFriendAnswerToResp.result);
				showToastResp(req);

			} else if (req instanceof SpyFailResp) {
				LogUtil.d("TAG", "刺探超时消息");
				// Only a broadcast is sent; the receivers decide what to show.
				citanMessage();
			} else if (req instanceof TrapTriggerResp) {
				LogUtil.d("TAG", "陷阱消息");
				showTrapTrigger();
			}
			

			// Assigned last, after the dispatch above, so a thread waiting in sendMsg or connectServer
			// resumes only after the side effects for this message have run. The local req shadows
			// the field, so the outer reference is needed here.
			NYSocket.this.req = req;
			// The RegisterResp listener starts only now, so this assignment cannot end the wait of
			// its first sendMsg.
			if (req instanceof RegisterResp)
				callback(req);
		}

		@Override
		public void channelConnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			// Sent as soon as the socket connects, before any caller can use sendMsg. The account,
			// client token and login response must already be set in the user manager.
			// The channel is kept first: the reply may start a listener's sendMsg before
			// connectServer has stored the channel itself.
			channel = e.getChannel();
			Register reg = new Register();
			// Every Register field comes from the user manager, which must already hold the
			// sequence, account, client token and login response, or this method throws before
			// anything is sent.
			reg.sequence = app.getUserManager().getSequence();
			reg.roleName = new WString(app.getUserManager().getAccount()
					.getRoleName());
			reg.passport = app.getUserManager().getAccount().getPassport();
			reg.appInfo = app.getUserManager().getClientToken();
			reg.token = app.getUserManager().getLoginResp().getT();

			String msg = reg.encode(true);
			ChannelFuture future;
			LogUtil.d(TAG, "socket is connected");
			msg = SecrityUtil.encodeScoketData(msg);
			LogUtil.d(TAG, e.getChannel().getRemoteAddress() + " reg --->  ");
			// Written through the event's channel, which at this point is the same channel just
			// stored in the field.
			future = e.getChannel().write(msg + "\n");
			LogUtil.d(TAG, "reg send " + future.isSuccess());

		}

		@Override
		public void channelDisconnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			// Only logs; waiting callers are released by channelClosed, which follows a
			// disconnect.
			super.channelDisconnected(ctx, e);
			LogUtil.d("TAG", "Socket  is  channelDisconnected" + e);

		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
				throws Exception {
			// The channel is neither closed nor is req set here; the user sees a toast and waiting
			// callers continue until another message or a close arrives.
			super.exceptionCaught(ctx, e);
			Log.e("TAG", "netty  conection is  Exception");
			showToastToUI("网络断开或者连接出错了");

		}

	}

	@Override
	public void timeOut() {
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param messageContent
	 */
	private void setMessageContent(String messageContent) {

		// Example: content "5 $a\x20b" splits into "5" and "$a\x20b"; the first token is numeric,
		// so the second loses its "$" and the literal \x20 becomes a space, giving "a b". Content
		// "5 hello" gives "hello"; "hello" or "x y" leaves the previous value.
		if (!TextUtils.isEmpty(messageContent)) {
			String[] messages = messageContent.split(" ");
			// Only the second space-separated token is kept, which is why spaces inside a "$"
			// token are written as the escape \x20.
			if (messages.length > 1 && messages[0].matches("\\d+")) {
				mMessageContent = messages[1];
				if (mMessageContent.startsWith("$")) {
					mMessageContent = mMessageContent.substring(1);
					mMessageContent = mMessageContent.replace("\\x20", " ");
				}
			}
		}
	}

	public String getMessageContent() {
		return mMessageContent;
	}

	/**
	 * Expects friendInfo text "A,B" with display name A and status B; text with one part or with
	 * three or more parts is ignored and no broadcast is sent.
	 */
	private void updateFriendInfo(LogicMessage logicMessage) {
		UpdateFriendInfoResp updateFriendInfoResp = (UpdateFriendInfoResp) logicMessage;
		String buddy = updateFriendInfoResp.friendInfo.toString();
		String[] friendInfos = buddy.split(",");
		if (friendInfos != null && friendInfos.length == 2) {
			String displayName = friendInfos[0];
			String status = friendInfos[1];
			// Built with getMemberInfoIfExists and type 1, then stamped with the current account's
			// passport and server id before it is added.
			MemberInfo friendInfo = Utils.getMemberInfoIfExists(displayName,
					status, 1);
			friendInfo.setPassport(app.getUserManager().getAccount()
					.getPassport());
			friendInfo.setServerId(app.getUserManager().getAccount()
					.getServerId());
			dataHolder.addFriendCon(friendInfo);
			// The list is re-sorted after each insert, then recent contacts are queried again for
			// the current account before listeners are told to refresh.
			Collections.sort(dataHolder.getFriendConList(),
					new SortGroupUtil());
			dataHolder.queryRecentCon(
					app.getUserManager().getAccount().getPassport(), app
							.getUserManager().getAccount().getServerId());
			Intent intent = new Intent(UPDATE_MEMBER_INFO);
			app.sendBroadcast(intent);
		}
	}

	/**
	 * Same flow as updateFriendInfo with type 2, but the entry is built with getMemberInfo instead
	 * of getMemberInfoIfExists.
	 */
	private void updateBuddyInfo(LogicMessage logicMessage) {
		UpdateBuddyInfoResp updateBuddyInfoResp = (UpdateBuddyInfoResp) logicMessage;
		String buddy = updateBuddyInfoResp.buddyInfo.toString();
		String[] buddyInfos = buddy.split(",");
		if (buddyInfos != null && buddyInfos.length == 2) {
			String displayName = buddyInfos[0];
			String status = buddyInfos[1];
			MemberInfo buddyInfo = Utils.getMemberInfo(displayName, status,
					2);
			buddyInfo.setPassport(app.getUserManager().getAccount()
					.getPassport());
			buddyInfo.setServerId(app.getUserManager().getAccount()
					.getServerId());
			dataHolder.addBuddyCon(buddyInfo);
			Collections.sort(dataHolder.getBuddyConList(),
					new SortGroupUtil());
			dataHolder.queryRecentCon(
					app.getUserManager().getAccount().getPassport(), app
							.getUserManager().getAccount().getServerId());
			Intent intent = new Intent(UPDATE_MEMBER_INFO);
			app.sendBroadcast(intent);
		}
	}

	/**
	 * Existing guild entries are updated in place rather than replaced, and a name not found in
	 * the list is not added.
	 */
	private void updateGuildInfo(LogicMessage logicMessage) {
		UpdateGuildInfoResp updateGuildInfoResp = (UpdateGuildInfoResp) logicMessage;
		String guild = updateGuildInfoResp.memberInfo.toString();
		String[] guildInfos = guild.split(",");
		if (guildInfos != null && guildInfos.length == 2) {
			String displayName = guildInfos[0];
			String status = guildInfos[1];
			MemberInfo memberInfo = Utils.getMemberInfoIfExists(displayName,
					status, 3);
			memberInfo.setPassport(app.getUserManager().getAccount()
					.getPassport());
			memberInfo.setServerId(app.getUserManager().getAccount()
					.getServerId());
			// The loop does not stop at the first match, so every entry with that display name
			// gets the new online and mobile flags.
			for (int i = 0; i < dataHolder.getGuildMemberList().size(); i++) {
				if (memberInfo.getDisplayName().equals(
						dataHolder.getGuildMemberList().get(i).getDisplayName())) {
					if (memberInfo.isOnline()) {
						dataHolder.getGuildMemberList().get(i).setOnline(true);
					} else
						dataHolder.getGuildMemberList().get(i).setOnline(false);
					if (memberInfo.isMobile()) {
						dataHolder.getGuildMemberList().get(i).setMobile(true);
					} else
						dataHolder.getGuildMemberList().get(i).setMobile(false);
				}
			}
			Collections.sort(dataHolder.getGuildMemberList(), new SortUtil());
			dataHolder.queryRecentCon(
					app.getUserManager().getAccount().getPassport(), app
							.getUserManager().getAccount().getServerId());
			Intent intent = new Intent(UPDATE_MEMBER_INFO);
			app.sendBroadcast(intent);
		}
	}

	/**
	 * Parses "A,B" like the update methods; the entry gets the passport but no server id, and no
	 * broadcast is sent.
	 */
	private void addGuildInfoResp(LogicMessage logicMessage) {
		AddGuildInfoResp addGuildInfoResp = (AddGuildInfoResp) logicMessage;
		String guild = addGuildInfoResp.memberInfo.toString();
		String[] guildInfos = guild.split(",");
		if (guildInfos != null && guildInfos.length == 2) {
			String displayName = guildInfos[0];
			String status = guildInfos[1];
			MemberInfo memberInfo = Utils.getMemberInfo(displayName, status,
					3);
			memberInfo.setPassport(app.getUserManager().getAccount()
					.getPassport());
			dataHolder.addGuildMember(memberInfo);
			Collections.sort(dataHolder.getGuildMemberList(), new SortUtil());
		}
	}

	/**
	 * The whole memberInfo text is compared with each display name, without splitting on a comma.
	 * Example: list [X, Y, Z] and text "Y" give mark 1, and Y is removed; no match leaves mark at
	 * -1 and removes nothing.
	 */
	private void delGuildInfoResp(LogicMessage logicMessage) {
		DelGuildInfoResp delGuildInfoResp = (DelGuildInfoResp) logicMessage;
		String guild = delGuildInfoResp.memberInfo.toString();
		final int size = dataHolder.getGuildMemberList().size();
		int mark = -1;
		for (int i = 0; i < size; i++) {
			MemberInfo info = dataHolder.getGuildMemberList().get(i);
			if (info.getDisplayName().equals(guild)) {
				mark = i;
				// Setting i to size ends the loop, so only the first matching entry is removed.
				i = size;
			}
		}

		if (mark >= 0 && mark < size) {
			dataHolder.getGuildMemberList().remove(mark);
		}
	}

	/**
	 * Sent as an ordered broadcast, limited to this package, so receivers run one after another by
	 * priority and any of them may stop the rest.
	 */
	private void guildChatMobileResp(LogicMessage logicMessage) {
		GuildChatMobileResp guildChatMobileResp = (GuildChatMobileResp) logicMessage;
		String receivedMessage = Utils.getMessageContent(guildChatMobileResp.messageContent.toString());
		LogUtil.d(TAG, "received message is " + receivedMessage);
		Intent intent = new Intent(RECEIVE_GUILD_MESSAGE);
		intent.setPackage(app.getPackageName());
		intent.putExtra(GUILD_NAME, guildChatMobileResp.guildName.toString());
		intent.putExtra(MESSAGE_CONTENT, receivedMessage);
		intent.putExtra(MESSAGE_SENDER, guildChatMobileResp.sender.toString());
		intent.putExtra(PASSPORT, app.getUserManager().getAccount().getPassport());
		intent.putExtra(SERVER_ID, app.getUserManager().getAccount().getServerId());
		app.sendOrderedBroadcast(intent, null);
	}

	/**
	 * Same flow as guildChatMobileResp, without the guild name extra.
	 */
	private void chitChatMobileResp(LogicMessage logicMessage) {
		ChitChatMobileResp chitChatMobileResp = (ChitChatMobileResp) logicMessage;
		String receivedMessage = Utils.getMessageContent(chitChatMobileResp.messageContent.toString());
		LogUtil.d(TAG, "received message is " + receivedMessage);
		Intent intent = new Intent(RECEIVE_CHIT_MESSAGE);
		intent.setPackage(app.getPackageName());
		intent.putExtra(MESSAGE_CONTENT, receivedMessage);
		intent.putExtra(MESSAGE_SENDER, chitChatMobileResp.sender.toString());
		intent.putExtra(PASSPORT, app.getUserManager().getAccount().getPassport());
		intent.putExtra(SERVER_ID, app.getUserManager().getAccount().getServerId());
		app.sendOrderedBroadcast(intent, null);
	}

	/** 网络线程里不能直接调用 Toast，转到主线程弹出 */
	private void showToastToUI(final String message) {
		NYApp.handler.post(new Runnable() {
			public void run() {
				Toast.makeText(app, message, Toast.LENGTH_SHORT).show();

			}
		});
	}
	/** 刺探超时发送广播 */
	private void citanMessage() {
		Intent intent = new Intent(CITAN_ITEM_MESSAGE);
		app.sendBroadcast(intent);
	}
	/**
	 * Runs the branch for the message's type on the main thread; an AddFriendAnswerToResp shows a
	 * toast only for result 0 (refused) or 1 (accepted) with a non-empty heName, and any other
	 * value shows nothing.
	 */
	private void showToastResp(final LogicMessage logicMessage) {
		// 直接运行在主线程
		NYApp.handler.post(new Runnable() {

			@Override
			public void run() {
				if (logicMessage instanceof SignGivePrizeResp) {
					/** 签到功能界面 */
					Toast.makeText(app,
							app.getString(R.string.signgiveprize_ok),
							Toast.LENGTH_SHORT).show();
				} else if (logicMessage instanceof AddFriendToResp) {
					Toast.makeText(app,
							app.getString(R.string.send_req_success),
							Toast.LENGTH_SHORT).show();

				} else if (logicMessage instanceof AddFriendAnswerToResp) {
					AddFriendAnswerToResp addFriendAnswerToResp = (AddFriendAnswerToResp) logicMessage;

					if (addFriendAnswerToResp.heName != null
							&& !addFriendAnswerToResp.heName.toString().equals("")
							&& (addFriendAnswerToResp.result == 0)) {
						LogUtil.d("TAG", "添加好友被拒绝");
						Toast.makeText(app, app.getString(R.string.refused_add_friend),
								Toast.LENGTH_SHORT).show();
					} else if (addFriendAnswerToResp.heName != null
							&& !addFriendAnswerToResp.heName.toString().equals("")
							&& (addFriendAnswerToResp.result == 1)) {
						LogUtil.d("TAG", "添加好友成功");
						Toast.makeText(app, app.getString(R.string.add_friend_success),
								Toast.LENGTH_SHORT).show();
					}

				} else if (logicMessage instanceof ReturnGivePrizeResp) {
					/** 回归功能界面 */
					Toast.makeText(app,
							app.getString(R.string.returngiveprize_ok),
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	/** 陷阱消息提示：前台时弹出 Toast，后台时发通知 */
	public void showTrapTrigger() {
		NYApp.handler.post(new Runnable() {
			public void run() {

				// The foreground check runs when the posted task executes on the main thread, not
				// when the message arrives.
				if (isRunningForeGround()) {
					Toast.makeText(app, "陷阱消息", Toast.LENGTH_LONG).show();
				} else {// 当前程序不在前台
					NotificationManager manager = (NotificationManager) app
							.getSystemService(Context.NOTIFICATION_SERVICE);// 通知管理者
					Intent loginIntent = new Intent(app, LoginActivity.class);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 0 with flags 0 means repeated calls get the same PendingIntent,
					// which opens LoginActivity in a new task.
					PendingIntent contentIntent = PendingIntent.getActivity(app,
							0, loginIntent, 0);// 用来处理通知栏动作

					Notification noti = new Notification(
							R.drawable.logo_notification, "today",
							System.currentTimeMillis());
					noti.setLatestEventInfo(app, "标题", "内容", contentIntent);
					// Notification id 0 is reused, so a new trap notification replaces the
					// previous one instead of adding another.
					manager.notify(0, noti);
				}

			}
		});
		

		
	}
	
	/**
	 * 判断应用程序是否运行在前台：取当前最顶层的 Activity，判断其类名是否以本应用包名开头。
	 * 需要 GET_TASKS 权限。
	 */
	public boolean isRunningForeGround() {
		// Example: with package "com.gardatra.mobile9yin" and top activity
		// "com.gardatra.mobile9yin.app.LoginActivity", the prefix matches and the result is true;
		// a null package or top activity gives false.
		String currentPackageName = NYApp.getContext().getPackageName();
		String topActivityClassName = getTopActivity();
		if (currentPackageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(currentPackageName)) {
			return true;
		} else {
			return false;
		}
	}

	public String getTopActivity() {
		String topActivityClassName = null;

		ActivityManager activityManager = (ActivityManager) (app
				.getSystemService(Context.ACTIVITY_SERVICE));
		// Asks for at most one task, the most recent one, whose top activity is the one currently
		// shown.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}

		return topActivityClassName;
	}

	/* 判断当前应用程序后台运行还是对前台运行 */
	public boolean isRunningForeGround(String pkgName) {
		// Checks running processes instead of tasks: true when a process named exactly pkgName has
		// foreground importance.
		ActivityManager am = (ActivityManager) (app.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> appList = am
				.getRunningAppProcesses();

		if (appList.size() == 0)
			return false;

		for (ActivityManager.RunningAppProcessInfo processInfo : appList) {

			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& processInfo.processName.equals(pkgName)) {
				return true;
			}
		}
		return false;

	}

}
