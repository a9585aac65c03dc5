/*
 * Process-wide application object. onCreate builds the shared services once, in this order: it
 * registers every game protocol class with MessageCodecs, initializes LitePal, then creates the
 * user manager, HTTP api, helpers and game socket. Screens reach these services through the
 * getters. Static fields hold the main-thread handler, the central server URL and the
 * connected-to-server flag. showCommonMsg and disconnectServer act on that shared state.
 */
package com.gardatra.mobile9yin.app;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gardatra.mobile9yin.AppConfig;
import com.gardatra.mobile9yin.UserManager;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.protocol.*;
import com.gardatra.mobile9yin.net.NYApi;
import com.gardatra.mobile9yin.net.NYSocket;
import com.gardatra.mobile9yin.utils.Utils;
import com.snail.SnailApp;
import com.snail.util.PhoneUtil;

import org.litepal.LitePal;

/**
 * 应用入口: 进程内共享的用户、接口、连接和工具
 */
public class NYApp extends SnailApp {
	public static final boolean DEBUG = false;
	/** 中心服务器地址, 登录前由服务器列表给出 */
	public static String URL;
	/**
	 * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
	 * posts them.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Static, so every screen sees the same value; disconnectServer clears it.
	 */
	public static boolean isConnectedServer = false;

	private UserManager userManager;
	private NYApi api;
	private NYSocket socket;
	/**
	 * Package-private and read directly as app.utils, for example by NeiXiuQieHuanFragment.
	 */
	Utils utils;
	/**
	 * Stays 0 when the platform has no status_bar_height resource.
	 */
	int statusbarHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		// 协议类在 dex 中无法扫描, 逐个加载
		MessageCodecs.loadProtocol(
				ActFacultyOnce.class, ActFacultyOnceResp.class, AddFriend.class, AddFriendAnswer.class,
				AddFriendAnswerResp.class, AddFriendAnswerToResp.class, AddFriendResp.class,
				AddFriendToResp.class, AddGuildInfoResp.class, AppServerNotify.class,
				ChangeNormalFaculty.class, ChangeNormalFacultyResp.class, CheckPlayer.class,
				CheckPlayerResp.class, ChitChat.class, ChitChatMobileResp.class, ChitChatResp.class,
				DelGuildInfoResp.class, GuildChat.class, GuildChatMobileResp.class, GuildChatResp.class,
				Ping.class, PingResp.class, PlayGameMsg.class, PlayGameMsgResp.class,
				PlayGameMsg_BuyCount.class, PlayGameMsg_BuyCountResp.class, PlayGameMsg_HC_Select.class,
				PlayGameMsg_HC_SelectResp.class, PlayGameMsg_HC_Start.class, PlayGameMsg_HC_StartResp.class,
				PlayGameMsg_Info.class, PlayGameMsg_InfoResp.class, PlayGameMsg_Join.class,
				PlayGameMsg_JoinResp.class, PlayGameMsg_OverResp.class, PlayGameMsg_PJ_KP.class,
				PlayGameMsg_PJ_KPResp.class, PlayGameMsg_PrizeResp.class, PlayGameMsg_Query_Player_Info.class,
				PlayGameMsg_Query_Player_InfoResp.class, PlayGameMsg_SZ_KP.class, PlayGameMsg_SZ_KPResp.class,
				PlayGameMsg_ZJ_Select.class, PlayGameMsg_ZJ_SelectResp.class, PlayGameMsg_ZJ_Start.class,
				PlayGameMsg_ZJ_StartResp.class, PlayerContinue.class, PlayerDisconnect.class,
				PlayerStoreExit.class, PushPhoneInfo.class, QueryActFaculty.class, QueryActFacultyResp.class,
				QueryBuddyInfo.class, QueryBuddyInfoResp.class, QueryFriendInfo.class,
				QueryFriendInfoResp.class, QueryGuildInfo.class, QueryGuildInfoResp.class, QueryMoney.class,
				QueryMoneyResp.class, QueryNormalFaculty.class, QueryNormalFacultyResp.class,
				QueryPlayerByAccount.class, QueryPlayerByAccountResp.class, QueryPlayerInfo.class,
				QueryPlayerInfoResp.class, QueryPlayerSkillInfo.class, QueryPlayerSkillInfoResp.class,
				QueryPlayerSkillList.class, QueryPlayerSkillListResp.class, QuerySkillPara.class,
				QuerySkillParaResp.class, QueryTeamFaculty.class, QueryTeamFacultyResp.class,
				ReciveGameInfo.class, Register.class, RegisterResp.class, ResumePlayer.class,
				ResumePlayerReady.class, ReturnGivePrizeResp.class, SignGivePrizeResp.class, Spy.class,
				SpyFailResp.class, SpyResp.class, TZChitChat.class, TZChitChatResp.class,
				TeamFacultyCompleted.class, TeamFacultyCompletedResp.class, TrapTriggerResp.class,
				UpdateBuddyInfoResp.class, UpdateFriendInfoResp.class, UpdateGuildInfoResp.class);
		// DataHolder (NYSocket 构造时取得) 需要数据库
		LitePal.initialize(this);
		// The user manager is created and given its client token (app version name plus device
		// UUID) before the api, utils and socket are constructed with this application.
		userManager = new UserManager();
		userManager.setClientToken(getVersionName(), PhoneUtil.getDeviceUUID());
		api = new NYApi(this);
		utils = new Utils(this);
		socket = new NYSocket(this);
		// getIdentifier returns 0 when the resource is missing, so the id > 0 check skips the
		// lookup in that case.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusbarHeight = getResources().getDimensionPixelSize(id);
		}
	}

	/**
	 * Returns an empty string instead of failing if the package info cannot be found, so the
	 * client token still gets built.
	 */
	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public NYApi getApi() {
		return api;
	}

	public NYSocket getSocket() {
		return socket;
	}

	public Utils getUtils() {
		return utils;
	}

	/**
	 * Holds no state of its own; it returns the AppConfig singleton, which SplashActivity fills
	 * before login.
	 */
	public AppConfig getAppConfig() {
		return AppConfig.getInstance();
	}

	/** 服务器要求断开: 关闭游戏服连接 */
	public void disconnectServer() {
		// The flag is cleared before the socket is closed.
		isConnectedServer = false;
		socket.close();
	}

	/** 显示服务器通知, 能翻译时显示译文 */
	public void showCommonMsg(final String eventInfo) {
		// Posted to the main-thread handler so callers on any thread can use this method; a Toast
		// needs a Looper thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// readStr gives translated text or null. On null the raw eventInfo is shown
				// unchanged.
				String text = utils.readStr(eventInfo);
				Toast.makeText(NYApp.this, text != null ? text : eventInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
