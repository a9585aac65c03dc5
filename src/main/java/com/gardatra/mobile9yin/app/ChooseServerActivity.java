/*
 * Lets a logged-in account pick a game server and log in to it, with a paging news banner shown
 * above the server list. The list holds the servers from the login response whose ids match the
 * big-server list passed in the intent. A preference-backed shortcut reopens the last server used
 * by the same passport. Picking a server runs two socket connections in turn: queryPlayerInfo
 * connects with a temporary listener to look up the role, then connectServer reconnects with the
 * activity as listener, so doCallbackAction drives loginServer through CheckPlayer and, when
 * needed, ResumePlayer. Three Timers post codes 1, 2 and 3 to one Handler, so the timeout, the
 * delayed reconnect and banner paging all run on the main thread.
 */
package com.gardatra.mobile9yin.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.UserManager;
import com.gardatra.mobile9yin.app.adapter.ImageAdapter;
import com.gardatra.mobile9yin.app.adapter.LoginServerListAdapter;
import com.gardatra.mobile9yin.domain.Account;
import com.gardatra.mobile9yin.domain.BigServer;
import com.gardatra.mobile9yin.domain.CallbackListener;
import com.gardatra.mobile9yin.domain.News;
import com.gardatra.mobile9yin.domain.NewsResp;
import com.gardatra.mobile9yin.domain.Server;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.CheckPlayer;
import com.gardatra.mobile9yin.game.protocol.CheckPlayerResp;
import com.gardatra.mobile9yin.game.protocol.PlayerDisconnect;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerByAccount;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerByAccountResp;
import com.gardatra.mobile9yin.game.protocol.RegisterResp;
import com.gardatra.mobile9yin.game.protocol.ResumePlayer;
import com.gardatra.mobile9yin.game.protocol.ResumePlayerReady;
import com.gardatra.mobile9yin.net.NYSocket;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.ContextManager;
import com.gardatra.mobile9yin.utils.ImageHolder;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.Logger;
import com.gardatra.mobile9yin.utils.SnailUtil;
import com.gardatra.mobile9yin.widget.PageScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the screen and the socket callback: replies on the second connection arrive in
 * doCallbackAction, and swipes on the banner arrive in onPageChange.
 */
public class ChooseServerActivity extends BaseActivity implements
		PageScrollView.OnPageChangeListener, CallbackListener {
	LinearLayout dotsLayout;
	/**
	 * Servers from the login response that match a big-server game id, in login-response order;
	 * they back the list adapter.
	 */
	private List<Server> shownServers;
	private List<BigServer> bigServers;
	private String selectedServerName;
	private String school;
	private ListView lvSerList;
	PageScrollView pageScrollView;
	TextView newsTitle;
	/**
	 * Server of the current attempt, set by a list click or by the recent-login lookup; the
	 * connect, login and save steps all read it.
	 */
	Server server;
	List<News> newsData;
	private NYApp app;
	private UserManager userManager;
	private final String TAG = "ChooseServerActivity";
	/**
	 * Raw result of the last CheckPlayerResp. loginServer writes it on the socket callback thread
	 * and loginSuccess reads it on the main thread.
	 */
	int checkPlayerResult;
	/**
	 * Banner paging timer, started by startAutoPlay and firing every 5 seconds.
	 */
	Timer myTimer;
	/**
	 * One-shot timer from readyReConnect that posts code 2 after 5 seconds.
	 */
	Timer reConnTimer;
	/**
	 * One-shot 10 second connection timeout from readyCloseLoadingWin. A new Timer is stored here
	 * each time it is armed, and cancelling affects only the one the field holds at that moment.
	 */
	Timer closeTimer;

	// 是否已经选择大区
	private final String RECENT_LOGIN_EXISTS = "recent_login_exists";
	// 记录最近登录服务器名
	private final String RECENT_LOGIN_SERVER_NAME = "recent_login_server_name";
	// 记录最近登录服务器ID
	private final String RECENT_LOGIN_SERVER_ID = "recent_login_server_id";

	/**
	 * Message being handled. doCallbackAction stores the RegisterResp here, and loginServer then
	 * overwrites it with each later reply.
	 */
	LogicMessage respMsg = null;
	/**
	 * Set in onDestroy so that a reconnect timer firing after the screen is gone does not open a
	 * new connection.
	 */
	private boolean isfinish = false;
	/**
	 * Runs timer events on the main thread: code 1 is the connection timeout, code 2 the delayed
	 * reconnect after a kick, and code 3 moves the banner to the page given in arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (closeTimer != null) {
					closeTimer.cancel();
				}
				closeLoadingWin();
				break;
			case 2:
				if (reConnTimer != null) {
					reConnTimer.cancel();
				}
				if (!isfinish) {
					connectServer();
				}

				break;
			case 3:
				autoPage(msg.arg1);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = (NYApp) getApplication();
		userManager = app.getUserManager();
		// The no-title feature has to be requested before any content view is set, which happens
		// in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		isActive = true;
		// Shows a loading dialog while the news is fetched in the background; the banner is built
		// only when the fetch succeeds.
		startRequestNews();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.choose_server);
		super.initViews();
		dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
		newsTitle = (TextView) findViewById(R.id.news_title);
		getTitleLayout().setBackgroundResource(R.drawable.actionbar_bg);
		getRightButton().setVisibility(View.INVISIBLE);
		// The "list" extra is a parcelable list whose first element is itself the big-server list,
		// so a missing extra or an empty outer list throws here.
		bigServers = (List) getIntent().getExtras().getParcelableArrayList("list").get(0);
		LogUtil.d("TAG", "新选择的大区列表数量==" + bigServers.size());
		setServerList();
	}

	public static boolean isActive = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so the shortcut reflects whatever the preferences hold at that
		// time.
		setRecentLoginView();
		MobclickAgent.onResume(this);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs from handler code 3. It moves the pager, then keeps the title and the dots in step with
	 * the new index.
	 */
	public void autoPage(int page) {
		pageScrollView.setPageIndex(page);
		newsTitle.setText(newsData.get(page).getTitle());
		refreshDotsStatus(page);
	}

	/**
	 * Arms the 10 second timeout. When it fires, code 1 closes the dialog, shows the timeout toast
	 * and re-enables the list.
	 */
	public void readyCloseLoadingWin() {
		closeTimer = new Timer();
		closeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 10 * 1000);
	}

	/**
	 * After a kick, code 2 starts connectServer again 5 seconds later unless the activity has been
	 * destroyed.
	 */
	public void readyReConnect() {
		Logger.d("readyReConnect.....");
		reConnTimer = new Timer();
		reConnTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}, 5 * 1000);
	}

	public void closeLoadingWin() {
		closeProgressDialog();
		showToast(getString(R.string.connect_server_timeout));
		enableLogin();
	}

	/**
	 * Requests up to 5 news items, passing the count 5 and offset 0 as strings, and saves each
	 * kept item through News.save on the background thread.
	 */
	private void startRequestNews() {
		new GenericTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.loading));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				String path = NYApp.URL + ContextManager.getString(R.string.news);
				NewsResp newsResp = app.getApi().requestNews(path,
						String.valueOf(5), String.valueOf(0));

				// Success needs return code 0 and at least one item. Example: a reply with 8 items
				// keeps the first 5 through subList, while a reply with 3 keeps all 3.
				if (newsResp != null && newsResp.getReturn_code() == 0
						&& newsResp.getData().size() > 0) {
					if (newsResp.getData().size() > 5) {
						newsData = newsResp.getData().subList(0, 5);
					} else {
						newsData = newsResp.getData();
					}
					for (News news : newsData) {
						news.save();
					}
					return TaskResult.OK;
				}
				// Left null on failure, so initPicData skips building the banner.
				newsData = null;
				return TaskResult.FAILED;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				if (result == TaskResult.OK) {
					initPicData();
				} else {
					showToast(app.getUtils().readStr("error_common"));
				}
			}

		}.execute();
	}

	public void initPicData() {
		if (newsData != null) {
			// The display width is passed to the pager as the width of one page.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			ImageAdapter imageAdapter = new ImageAdapter(this, newsData);

			pageScrollView = (PageScrollView) findViewById(R.id.pageScrollView);
			pageScrollView.setOnPageChangeListener(this);
			pageScrollView.setAdapter(imageAdapter, width);
		}
		startAutoPlay();
	}

	/**
	 * Fires at once and then every 5000 ms on the timer thread, which only computes the index and
	 * posts it. Example: with 3 items on page 2, 2 + 1 >= 3, so the next page is 0.
	 */
	public void startAutoPlay() {
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				int currPage = pageScrollView.getCurrentPageIndex();
				int nextPage;
				if (currPage + 1 >= newsData.size()) {
					nextPage = 0;

				} else {
					nextPage = currPage + 1;
				}
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = nextPage;
				handler.sendMessage(msg);
			}
		}, 0, 5000);
	}

	/**
	 * Builds the list only when a login response exists. Each big-server game id is parsed as an
	 * int and compared with a server id; a server matched by two big-server entries is added
	 * twice.
	 */
	private void setServerList() {
		lvSerList = (ListView) findViewById(R.id.server_list);
		shownServers = new ArrayList<Server>();
		if (userManager != null && userManager.getLoginResp() != null) {
			List<Server> serverList = userManager.getLoginResp()
					.getServer_list();
			if (serverList != null && serverList.size() > 0
					&& bigServers != null && bigServers.size() > 0) {
				for (Server s : serverList) {
					for (BigServer bs : bigServers) {
						if (Integer.parseInt(bs.getGameServerId()) == s.getId()) {
							shownServers.add(s);
						}
					}
				}
			}
			LogUtil.d("TAG", "要显示的列表数据  == " + shownServers.size());
			LoginServerListAdapter adapter = new LoginServerListAdapter(this,
					shownServers);
			lvSerList.setAdapter(adapter);
			lvSerList.setOnItemClickListener(itemClicker);
		}
	}

	/**
	 * Preference keys are suffixed with the passport, so each account keeps its own recent server.
	 */
	private void setRecentLoginView() {
		View recentLoginLayout = findViewById(R.id.recent_login_layout);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String passport = app.getUserManager().getAccount().getPassport();
		if (prefs.getBoolean(RECENT_LOGIN_EXISTS + "_" + passport, false)) {
			recentLoginLayout.setVisibility(View.VISIBLE);
			String serverName = prefs.getString(RECENT_LOGIN_SERVER_NAME + "_"
					+ passport, "");
			int serverId = prefs.getInt(RECENT_LOGIN_SERVER_ID + "_" + passport,
					0);

			TextView recentServer = (TextView) findViewById(R.id.recent_server);
			recentServer.setText(serverName);
			List<Server> serverList = userManager.getLoginResp()
					.getServer_list();
			// Looks up the saved id in the current server list, and the last match wins. If no
			// server matches, the field keeps its earlier value, and while that is null a click
			// only shows unable_login.
			for (Server ser : serverList) {
				if (ser.getId() == serverId) {
					server = ser;
				}
			}
			// Does the same account setup as a list click, then starts the role lookup.
			recentLoginLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (server != null) {
						selectedServerName = server.getName();
						school = server.getSchool();
						if (userManager != null) {
							userManager.getAccount().setServerId(
									String.valueOf(server.getId()));
							userManager.getAccount().setRoleName(
									SnailUtil.getIMEICode());
							userManager.setSequence(String.valueOf(server
									.getId()));
						}
						queryPlayerInfo();
					} else {
						showToast(getString(R.string.unable_login));
					}
				}
			});
		} else {
			recentLoginLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * First connection, used only to look up the role for the chosen server. A 10 second timeout
	 * is armed first. The temporary listener is installed before connectServer so it is in place when the
	 * RegisterResp arrives.
	 */
	private void queryPlayerInfo() {
		readyCloseLoadingWin();
		showProgressDialog(getString(R.string.query_player_info), false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The sequence is set again on the worker thread from the chosen server id before
				// connecting.
				app.getUserManager()
						.setSequence(String.valueOf(server.getId()));
				app.getSocket().setCallbackListener(new CallbackListener() {
					@Override
					public void doCallbackAction(LogicMessage message) {
						if (message != null
								&& message instanceof RegisterResp) {
							cancelTimer();
							int serverId = server.getId();
							QueryPlayerByAccount queryPlayer = new QueryPlayerByAccount();
							LogUtil.d("ChooseServerActivity", "account is "
									+ app.getUserManager().getAccount()
											.getPassport());
							queryPlayer.account = app.getUserManager()
									.getAccount().getPassport();
							LogUtil.d("ChooseServerActivity", "sequence is "
									+ app.getUserManager().getSequence());
							queryPlayer.sequence = app.getUserManager()
									.getSequence();
							queryPlayer.roleName = new WString(
									SnailUtil.getIMEICode());
							LogUtil.d("ChooseServerActivity", "rolename is "
									+ queryPlayer.roleName.toString());
							queryPlayer.serverId = (long) serverId;
							LogUtil.d("ChooseServerActivity", "serverid is "
									+ queryPlayer.serverId);
							// Arms a new 10 second timeout to cover the blocking sendMsg round
							// trip.
							readyCloseLoadingWin();
							LogicMessage logicMsg = app.getSocket().sendMsg(
									queryPlayer);
							// The lookup is over, answered or not: its timeout must not fire.
							closeTimer.cancel();
							if (logicMsg != null) {
								if (logicMsg instanceof QueryPlayerByAccountResp) {
									QueryPlayerByAccountResp resp = (QueryPlayerByAccountResp) logicMsg;
									// Result 31 is the only value that goes on to the second
									// connection. A null result is treated as a failure and
									// becomes 0 below.
									if (resp.result == null
											|| resp.result.longValue() != 31L) {
										LogUtil.d("ChooseServerActivity",
												"response result is "
														+ resp.result);
										final int result = resp.result == null ? 0 : Integer
												.parseInt(resp.result
														.toString());
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												String msg = "";
												// 27 to 30 have their own messages. Any other non-31
												// value, or none (0 here), shows the generic unknown error.
												switch (result) {
												case 29:
													msg = getString(R.string.no_role_on_server);
													break;
												case 28:
													msg = getString(R.string.account_not_legal);
													break;
												case 27:
													msg = getString(R.string.server_id_not_match);
													break;
												case 30:
													msg = getString(R.string.data_error);
													break;
												default:
													msg = getString(R.string.unknow_error);
												}

												closeProgressDialog();
												showToast(msg);
											}
										});
									} else {
										// The role found on the server replaces the IMEI-based
										// role name set at click time. The second connection is
										// then started from the main thread.
										if (userManager != null) {
											String roleId = resp.roleId;
											String roleName = resp.roleName
													.toString();
											LogUtil.d("ChooseServerActivity",
													"roleId is " + roleId);
											LogUtil.d("ChooseServerActivity",
													"roleName is " + roleName);
											LogUtil.d("ChooseServerActivity",
													"serverId is " + serverId);
											userManager.getAccount().setRoleId(
													roleId);
											userManager.getAccount()
													.setRoleName(roleName);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													cancelTimer();
													connectServer();
												}
											});
										}
									}
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										closeProgressDialog();
										showToast(getString(R.string.server_return_error));
									}
								});
							}
						}
					}
				});
				// The connect is made after the listener is installed, so the RegisterResp reaches
				// the listener above.
				app.getSocket().connectServer(server);
			}
		}).start();
	}

	/**
	 * Second connection, which logs in with the role found earlier. The activity becomes the
	 * listener, so replies on this connection go to doCallbackAction.
	 */
	private void connectServer() {
		LogUtil.d("ChooseServerActivity", "connect ....");
		readyCloseLoadingWin();
		beforeLogin();
		new Thread(new Runnable() {
			@Override
			public void run() {
				app.getUserManager()
						.setSequence(String.valueOf(server.getId()));
				app.getSocket().setCallbackListener(ChooseServerActivity.this);
				app.getSocket().connectServer(server);
			}
		}).start();
	}

	/**
	 * Disables the list and shows a non-cancelable dialog, so another server cannot be picked
	 * mid-login.
	 */
	private void beforeLogin() {
		disableLogin();
		showProgressDialog(getString(R.string.login_status_logging_in), false);
	}

	/**
	 * Called from the socket callback thread, so all UI work and navigation are posted to the main
	 * thread.
	 */
	private void loginSuccess() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// checkPlayerResult == 5 means the role is still held by the server. It is kicked with
				// PlayerDisconnect and the whole connect is retried through handler code 2. The
				// kick is sent from its own thread, as sendMsg writes to the socket and waits.
				if (checkPlayerResult == 5) {
					final PlayerDisconnect playerDisconnect = new PlayerDisconnect();
					if (userManager != null) {
						playerDisconnect.sequence = userManager.getSequence();
						Account account = userManager.getAccount();
						playerDisconnect.roleName = new WString(
								account.getRoleName());
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							app.getSocket().sendMsg(playerDisconnect);
							readyReConnect();
						}
					}).start();
				} else {
					// For any result other than 5, all timers stop and the next screen opens.
					// NYSocket.isReturn sends the user to UpdateIntrlduction once and is then
					// cleared.
					cancelTimer();
					NYApp.isConnectedServer = true;
					Bundle bundle = new Bundle();
					bundle.putInt("server_id", server.getId());
					bundle.putString("serverName", selectedServerName);
					bundle.putString("host", server.getHost());
					bundle.putInt("port", server.getPort());
					if (userManager != null) {
						bundle.putString("playerName", userManager.getAccount()
								.getRoleName());
					}
					bundle.putString("school", school);
					Intent i;
					if (NYSocket.isReturn) {
						i = new Intent(ChooseServerActivity.this,
								UpdateIntrlduction.class);
						i.putExtras(bundle);
						Log.e("NYSOCKET IS ==", "true");
						NYSocket.isReturn = false;
					} else {
						i = new Intent(ChooseServerActivity.this,
								ChooseFunctionActivity.class);
						i.putExtras(bundle);
						Log.e("NYSOCKET IS ==", "false");
					}

					startActivity(i);
					// Records the server so setRecentLoginView can offer it next time, before this
					// screen finishes.
					saveLoginInfo();
					finish();
				}
				// Runs after both branches, so the list is re-enabled and the dialog closed even
				// while a kick and reconnect are pending.
				enableLogin();
				closeProgressDialog();
			}
		});

	}

	/**
	 * Cancels the current timeout and re-enables the list on the main thread.
	 */
	private void loginFailed() {
		closeTimer.cancel();
		handler.post(new Runnable() {
			@Override
			public void run() {
				enableLogin();
			}
		});
	}

	/**
	 * Stops the banner paging as well as the reconnect and timeout timers.
	 */
	private void cancelTimer() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		if (reConnTimer != null) {
			reConnTimer.cancel();
		}
		if (closeTimer != null) {
			closeTimer.cancel();
		}
	}

	/**
	 * Writes the three passport-keyed values that setRecentLoginView reads back; commit writes
	 * them synchronously.
	 */
	private void saveLoginInfo() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		String passport = app.getUserManager().getAccount().getPassport();
		editor.putBoolean(RECENT_LOGIN_EXISTS + "_" + passport, true);
		editor.putString(RECENT_LOGIN_SERVER_NAME + "_" + passport, selectedServerName);
		editor.putInt(RECENT_LOGIN_SERVER_ID + "_" + passport, server.getId());
		editor.commit();
	}

	private void disableLogin() {
		lvSerList.setEnabled(false);
	}

	private void enableLogin() {
		closeProgressDialog();
		lvSerList.setEnabled(true);
	}

	/**
	 * Runs on the socket callback thread, and each sendMsg returns its reply directly. A
	 * RegisterResp with result 1 leads to CheckPlayer. Result 3 sends ResumePlayer and needs a
	 * ResumePlayerReady back, while results 6 and 5 return OK at once. Example: result 4 posts the
	 * result_player_online_clinet toast and returns FAILED.
	 */
	private TaskResult loginServer() {
		RegisterResp registerResp = (RegisterResp) respMsg;
		LogUtil.d("ChooseServerActivity", "registerResp result is "
				+ registerResp.result);
		if (registerResp != null && registerResp.result != null
				&& registerResp.result.longValue() == 1L) {
			CheckPlayer checkPlayer = new CheckPlayer();
			checkPlayer.sequence = registerResp.getSequence();
			checkPlayer.roleName = registerResp.roleName;
			if (userManager != null) {
				Account account = userManager.getAccount();
				checkPlayer.passport = account.getPassport();
				app.getUserManager().getAccount()
						.setRoleName(registerResp.roleName.toString());
			}
			respMsg = app.getSocket().sendMsg(checkPlayer);
			if (respMsg != null && respMsg instanceof CheckPlayerResp) {
				CheckPlayerResp checkPlayerResp = (CheckPlayerResp) respMsg;
				// checkPlayerResult keeps the raw CheckPlayer result. loginSuccess reads it later on the main
				// thread, so it must be set before OK is returned.
				checkPlayerResult = checkPlayerResp.result.intValue();
				if (checkPlayerResp.result.longValue() == 3L
						|| checkPlayerResp.result.longValue() == 6L) {
					if (checkPlayerResp.result.longValue() == 3L) {
						ResumePlayer resumePlayer = new ResumePlayer();
						resumePlayer.sequence = checkPlayerResp.getSequence();
						resumePlayer.roleName = checkPlayerResp.roleName;
						if (userManager != null) {
							Account account = userManager.getAccount();
							resumePlayer.passport = account.getPassport();
						}
						respMsg = app.getSocket().sendMsg(resumePlayer);
						if (respMsg != null
								&& respMsg instanceof ResumePlayerReady) {
							return TaskResult.OK;
						}
						return TaskResult.FAILED;
					}
					return TaskResult.OK;
				} else if (checkPlayerResp.result.longValue() == 5L) {
					return TaskResult.OK;
				}
				// Results with no case leave msg empty, so an empty toast is shown.
				final int result = Integer.valueOf(checkPlayerResp.result
						.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						String msg = "";
						switch (result) {
						case 2:
							msg = getString(R.string.result_player_delete);
							break;
						case 4:
							msg = getString(R.string.result_player_online_clinet);
							break;
						case 1:
							msg = getString(R.string.result_player_not_exsit);
							break;
						case 5:
							msg = getString(R.string.result_player_online_offline);
							break;
						case 71:
							msg = getString(R.string.result_deny_entry_scene);
							break;
						}
						showToast(msg);
					}
				});
				return TaskResult.FAILED;
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showToast(getString(R.string.query_role_status_failed));
					}
				});

				return TaskResult.FAILED;
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});

			return TaskResult.FAILED;
		}
	}

	/**
	 * Rebuilds one equal-weight dot per news item on each call and highlights only the one at
	 * selectedIndex.
	 */
	public void refreshDotsStatus(int selectedIndex) {
		dotsLayout.removeAllViews();
		for (int i = 0; i < newsData.size(); i++) {
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			linearParams.weight = 1;
			RelativeLayout relativeLayout = new RelativeLayout(this);

			ImageView image = new ImageView(this);
			if (i == selectedIndex) {
				image.setBackgroundResource(R.drawable.item_dot_selected);
			} else {
				image.setBackgroundResource(R.drawable.item_dot_unselected);
			}
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeLayout.addView(image, relativeParams);

			dotsLayout.addView(relativeLayout, linearParams);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.choose_server, menu);
		return true;
	}

	/**
	 * Sets isfinish so that a pending code 2 does not reconnect, cancels all three timers, and
	 * clears the shared image cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isfinish = true;
		if (myTimer != null) {
			myTimer.cancel();
		}
		if (reConnTimer != null) {
			reConnTimer.cancel();
		}
		if (closeTimer != null) {
			closeTimer.cancel();
		}
		ImageHolder.getInstance().clearImageCache();
		isActive = false;
	}

	/**
	 * Reads the index the pager reports after a swipe and updates the title and dots from it.
	 */
	@Override
	public void onPageChange() {
		newsTitle.setText(newsData.get(pageScrollView.getCurrentPageIndex())
				.getTitle());
		refreshDotsStatus(pageScrollView.getCurrentPageIndex());
	}

	/**
	 * Stores the chosen server, sets the account's server id, an IMEI-based role name and the
	 * sequence from the server id, then starts the role lookup.
	 */
	private AdapterView.OnItemClickListener itemClicker = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			server = (Server) parent.getItemAtPosition(position);
			selectedServerName = server.getName();
			school = server.getSchool();
			if (userManager != null) {

				userManager.getAccount().setServerId(
						String.valueOf(server.getId()));
				userManager.getAccount()
						.setRoleName(SnailUtil.getIMEICode());
				userManager.setSequence(String.valueOf(server.getId()));
			}
			queryPlayerInfo();
		}
	};

	/**
	 * Runs for each message that arrives while the activity is the listener. After an OK login the
	 * listener is cleared, so later messages no longer reach it.
	 */
	@Override
	public void doCallbackAction(LogicMessage message) {
		respMsg = message;
		if (respMsg != null && respMsg instanceof RegisterResp) {
			if (loginServer() == TaskResult.OK) {
				app.getSocket().setCallbackListener(null);
				loginSuccess();
			}
		}
		loginFailed();
	}

	/**
	 * The positive button disables the list, sends PlayerDisconnect with the current sequence and
	 * role name, and arms the 5 second reconnect. The negative button only logs.
	 */
	public class MyClick implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				disableLogin();
				Logger.d("yes");
				PlayerDisconnect playerDisconnect = new PlayerDisconnect();
				if (userManager != null) {
					playerDisconnect.sequence = userManager.getSequence();
					Account account = userManager.getAccount();
					playerDisconnect.roleName = new WString(
							account.getRoleName());
				}
				app.getSocket().sendMsg(playerDisconnect);
				readyReConnect();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				Logger.d("no");
				break;

			}
		}

	}

}
