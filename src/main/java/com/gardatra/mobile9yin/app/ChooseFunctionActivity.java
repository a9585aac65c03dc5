/*
 * Serves as the function menu shown after a role is chosen. onCreate registers a balance receiver
 * and calls initPlayerMoney, which queries the coin balance over the app socket on a GenericTask
 * and then starts a chain of background threads that load friends, buddies, guild and recent
 * contacts, each thread starting the next and the last sending a broadcast. Every menu and popup
 * button is routed through the one onClick switch. moneyResp, filled by either money query, is
 * read by that switch, the login-info popup and the balance label. popupWindow holds whichever
 * popup was shown last, and each logout path sends PlayerDisconnect off the main thread before
 * changing screens.
 */
package com.gardatra.mobile9yin.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.Constant;
import com.gardatra.mobile9yin.domain.Account;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.PlayerDisconnect;
import com.gardatra.mobile9yin.game.protocol.QueryBuddyInfo;
import com.gardatra.mobile9yin.game.protocol.QueryBuddyInfoResp;
import com.gardatra.mobile9yin.game.protocol.QueryFriendInfo;
import com.gardatra.mobile9yin.game.protocol.QueryFriendInfoResp;
import com.gardatra.mobile9yin.game.protocol.QueryGuildInfo;
import com.gardatra.mobile9yin.game.protocol.QueryGuildInfoResp;
import com.gardatra.mobile9yin.game.protocol.QueryMoney;
import com.gardatra.mobile9yin.game.protocol.QueryMoneyResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.ActivityManagers;
import com.gardatra.mobile9yin.utils.DataHolder;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.Logger;
import com.gardatra.mobile9yin.utils.SortGroupUtil;
import com.gardatra.mobile9yin.utils.SortUtil;
import com.gardatra.mobile9yin.utils.Utils;

import java.util.Collections;

public class ChooseFunctionActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "ChooseFunctionActivity";
	private NYApp app;

	/**
	 * Action of the broadcast sent on the last contact-loading thread in queryGuildInfo, after
	 * every contact list has been refilled.
	 */
	private final String UPDATE_MEMBER_INFO = "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO";

	private String serverName;

	private String roleName;

	private String roleSchool;

	private Button newsButton;
	private Button gujiaoButton;
	private Button xiwuButton;
	private Button addMoreButton;
	private Button kuaihuolinButton;
	private Button citanBtn;
	/**
	 * Reassigned each time showCitanDialog inflates its popup, because the button lives in that
	 * popup's layout and not in choose_func.
	 */
	private Button itemCiTanBtn;

	/**
	 * Holds only the most recently created popup from showDialog, showCitanDialog or
	 * showXiWuDialog. Each new popup replaces the reference, and onResume and dialogClickListener
	 * dismiss whatever it holds.
	 */
	private PopupWindow popupWindow;

	/**
	 * Null until a money query succeeds, after which it keeps the last good reply because failed
	 * queries do not overwrite it. It is written on a task's background thread and read on the UI
	 * thread in onPostExecute and click handlers.
	 */
	private QueryMoneyResp moneyResp;

	/**
	 * serverId, host and port are read from the extras in initViews and are only used to hand the
	 * session over in the kuaihuolin_btn branch of onClick.
	 */
	private int serverId;

	private String host;

	private int port;

	/**
	 * The raw reply of the latest money query, checked for type before it is cast into moneyResp.
	 */
	private LogicMessage respMsg;

	private DataHolder dataHolder;

	/** TuanLianActivity sends QUERY_MONEY once tickets are spent: the coin count is read again. */
	private final BroadcastReceiver moneyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initPlayerMoney(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before a content view is set, so this call comes
		// before super.onCreate and everything after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();

		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "enter onCreate method");
		dataHolder = DataHolder.getInstance();
		// Registered before the early return below, so the unregisterReceiver call in onDestroy
		// always has a matching registration.
		registerReceiver(moneyReceiver, new IntentFilter("com.gardatra.mobile9yin.QUERY_MONEY"));
		Bundle bundle = getIntent().getExtras();
		// In DEBUG builds this test bundle only gets past the null check below. initViews reads
		// getIntent().getExtras() itself, so the displayed names still come from the real intent.
		if (NYApp.DEBUG) {
			bundle = new Bundle();
			bundle.putString("serverName", getString(R.string.test_serverName));
			bundle.putString("playerName", getString(R.string.test_playerName));
			bundle.putString("school", getString(R.string.test_school));
		} else {
			// Returning here skips initPlayerMoney, so moneyResp stays null and no contact list is
			// loaded for this screen.
			if (bundle == null) {
				Toast.makeText(this, getString(R.string.no_data_to_display),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Passing true makes the first load also run the contact chain; the receiver passes false
		// so that only the balance is refreshed.
		initPlayerMoney(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume so the swap follows the package being installed or removed
		// while this screen was hidden. Exactly one of kuaihuolinButton and addMoreButton is
		// visible afterwards.
		if (Utils.isInstalled("com.gardatra.mobile9yingame")) {
			kuaihuolinButton.setVisibility(View.VISIBLE);
			addMoreButton.setVisibility(View.GONE);
		} else {
			addMoreButton.setVisibility(View.VISIBLE);
			kuaihuolinButton.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
		// bitmapRecycle in onStop sets these five backgrounds to null, so any background found
		// null here is restored from its resource.
		if (newsButton.getBackground() == null) {
			newsButton.setBackgroundResource(R.drawable.news_btn_selector);
		}
		if (gujiaoButton.getBackground() == null) {
			gujiaoButton.setBackgroundResource(R.drawable.gujiao_btn_selector);
		}
		if (xiwuButton.getBackground() == null) {
			xiwuButton.setBackgroundResource(R.drawable.xiwu_btn_selector);
		}
		if (citanBtn.getBackground() == null) {
			citanBtn.setBackgroundResource(R.drawable.citan_btn_selector);
		}

		if (addMoreButton.getBackground() == null) {
			addMoreButton.setBackgroundResource(R.drawable.add_more);
		}

		// Closes a popup left open while another activity was on top, for example after a xiwu
		// popup button started TuanLianActivity.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		bitmapRecycle();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.choose_func);
		super.initViews();

		// Without extras an empty bundle leaves the fields unset, and onCreate then shows its toast.
		Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		serverName = bundle.getString("serverName");
		roleName = bundle.getString("playerName");
		roleSchool = bundle.getString("school");
		// Bundle.getInt returns 0 for a missing key, so serverId and port are 0 when the caller
		// did not supply them.
		serverId = bundle.getInt("server_id");
		host = bundle.getString("host");
		port = bundle.getInt("port");
		LogUtil.d(TAG, "passed host is " + host + " , port is " + port);
		TextView serverNameView = (TextView) findViewById(R.id.tv_serName);
		serverNameView.setText(serverName);

		String nameAndSchool;
		// For roleName "A" and roleSchool "B" the label reads "A(B)". With a null or empty school
		// it reads just "A".
		if (TextUtils.isEmpty(roleSchool)) {
			nameAndSchool = roleName;
		} else {
			nameAndSchool = roleName + "(" + roleSchool + ")";
		}
		TextView roleNameAndSchool = (TextView) findViewById(R.id.tv_nameAndSchool);
		roleNameAndSchool.setText(nameAndSchool);

		newsButton = (Button) findViewById(R.id.news_btn);
		newsButton.setOnClickListener(this);
		gujiaoButton = (Button) findViewById(R.id.gujiao_btn);
		gujiaoButton.setOnClickListener(this);

		xiwuButton = (Button) findViewById(R.id.xiwu_btn);
		xiwuButton.setOnClickListener(this);
		addMoreButton = (Button) findViewById(R.id.add_more_btn);
		addMoreButton.setOnClickListener(this);
		kuaihuolinButton = (Button) findViewById(R.id.kuaihuolin_btn);
		kuaihuolinButton.setOnClickListener(this);
		if (Utils.isInstalled("com.gardatra.mobile9yingame")) {
			kuaihuolinButton.setVisibility(View.VISIBLE);
			addMoreButton.setVisibility(View.GONE);
		} else {
			addMoreButton.setVisibility(View.VISIBLE);
			kuaihuolinButton.setVisibility(View.GONE);
		}

		Button configBtn = (Button) findViewById(R.id.config_btn);
		citanBtn = (Button) findViewById(R.id.citan_btn);
		citanBtn.setOnClickListener(this);
		configBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ChooseFunctionActivity.this,
						ConfigActivity.class);
				startActivity(i);
			}
		});

		Button shopBtn = (Button) findViewById(R.id.shop_btn);
		shopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ChooseFunctionActivity.this,
						ShopActivity.class);
				startActivity(i);
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		// Only the cases that open a plain activity set i; the others show a toast or a popup, or
		// leave the process, and i stays null.
		Intent i = null;
		switch (v.getId()) {
		case R.id.news_btn:
			Toast.makeText(this, "此功能暂不开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.gujiao_btn:
			i = new Intent(this, ChatRoomActivity.class);
			break;
		case R.id.xiwu_btn:
			onXiwu();
			break;
		// The popup's item_citan_btn is also wired to this method, so choosing it comes back
		// through the R.id.item_citan_btn case.
		case R.id.citan_btn:
			showCitanDialog();
			break;
		case R.id.kuaihuolin_btn:
			// The current session is logged out and every tracked activity is finished before the
			// intent carrying the server details, passport and session token is started. The
			// process is then killed, so nothing after startActivity in this branch ever returns
			// to the menu.
			PlayerDisconnect playerDisconnect = new PlayerDisconnect();
			playerDisconnect.sequence = app.getUserManager().getSequence();
			playerDisconnect.roleName = new WString(roleName);
			app.getSocket().sendLogoutMsg(playerDisconnect);

			ActivityManagers.finishAll();

			// hand the session over to the game app and quit this process
			Intent intent = new Intent("com.gardatra.mobile9yingame.LOGIN_GAME_SERVER");
			intent.setPackage("com.gardatra.mobile9yingame");
			intent.putExtra("auto_login", true);
			intent.putExtra("server_id", serverId);
			LogUtil.d(TAG, "server id is " + serverId);
			intent.putExtra("server_name", serverName);
			intent.putExtra("server_host", host);
			intent.putExtra("server_port", port);
			intent.putExtra("passport", app.getUserManager().getAccount()
					.getPassport());
			intent.putExtra("session_id", app.getUserManager().getLoginResp()
					.getT());
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			break;
		case R.id.add_more_btn:
			i = new Intent(ChooseFunctionActivity.this, MoreActivity.class);
			break;
		case R.id.item_citan_btn:
			i = new Intent(ChooseFunctionActivity.this, CiTanActivity.class);
			break;
		case R.id.tuanlian_btn:
			// Uses the balance cached by the last successful query. A coinCount of null or 0 shows
			// the warning toast, while 3 opens TuanLianActivity.
			if (moneyResp.coinCount == null || moneyResp.coinCount <= 0) {
				showToast(getString(R.string.need_daming_tongdian));
			} else {
				MobclickAgent.onEvent(this, "FunctionUse", "tuanlian");
				i = new Intent(ChooseFunctionActivity.this,
						TuanLianActivity.class);
			}
			break;
		case R.id.neixiu_btn:
			// Only a vip value of exactly 1 opens NeiXiuActivity. A null vip or any other value,
			// such as 0 or 2, shows the warning toast.
			if (moneyResp.vip == null || moneyResp.vip != 1) {
				showToast(getString(R.string.not_jianghu_mingjun));
			} else {
				MobclickAgent.onEvent(this, "FunctionUse", "neixiu");
				i = new Intent(ChooseFunctionActivity.this,
						NeiXiuActivity.class);
			}
			break;
		case R.id.yanwu_btn:
			MobclickAgent.onEvent(this, "FunctionUse", "yanwu");
			i = new Intent(ChooseFunctionActivity.this, YanWuActivity.class);
			break;
		}
		if (i != null) {
			startActivity(i);
		}
	}

	private void onXiwu() {
		showXiWuDialog();
	}

	/**
	 * Offers a choice between the shop and cancel, both handled by one MyClick instance.
	 */
	public void showAlert() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		MyClick mc = new MyClick();
		dialog.setButton(getString(R.string.forward), mc);
		dialog.setButton2(getString(R.string.Cancel), mc);
		dialog.setMessage(getString(R.string.no_daming_tongdian));
		dialog.show();
	}

	/**
	 * BUTTON1 corresponds to the button set with setButton and BUTTON2 to setButton2. Forward
	 * opens ShopActivity and finishes this screen, while cancel only writes a log line.
	 */
	public class MyClick implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON1:
				Intent i = new Intent(ChooseFunctionActivity.this,
						ShopActivity.class);
				startActivity(i);
				finish();
				break;
			case DialogInterface.BUTTON2:
				Logger.d("no");
				break;

			}
		}
	}

	/**
	 * Also called by onBackPressed with a null view, which is never read. _doInBackground returns
	 * null, so onPostExecute gets null, and the same steps follow whether or not the logout
	 * message got through.
	 */
	public void onClickReturn(View v) {
		new GenericTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.loging_out), false);
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				PlayerDisconnect playerDisconnect = new PlayerDisconnect();
				playerDisconnect.sequence = app.getUserManager().getSequence();
				playerDisconnect.roleName = new WString(roleName);
				app.getSocket().sendLogoutMsg(playerDisconnect);
				return null;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				// Marks the app as disconnected, cancels every notification of this app, opens
				// LoginActivity and finishes every tracked activity as well as this one.
				NYApp.isConnectedServer = false;

				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancelAll();
				System.gc();
				Intent i = new Intent(ChooseFunctionActivity.this,
						LoginActivity.class);
				startActivity(i);
				ActivityManagers.finishAll();
				finish();
			}

		}.execute();
	}

	/**
	 * The first tap with no cached reply runs queryPlayerMoney, which shows the dialog only if the
	 * query succeeds. Later taps reuse the cached moneyResp and do not refresh it.
	 */
	public void onClickShowLoginInfo(View v) {
		if (moneyResp != null) {
			showDialog();
		} else {
			queryPlayerMoney();
		}
	}

	/**
	 * Sets the coin count shown on screen, Constant.money and the ticket count, and leaves them
	 * unchanged when the query fails. With withContacts the contact queries follow.
	 */
	private void initPlayerMoney(final boolean withContacts) {
		new GenericTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.query_coin));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				QueryMoney queryMoney = new QueryMoney();
				queryMoney.sequence = app.getUserManager().getSequence();

				Account account = app.getUserManager().getAccount();
				// With no account nothing is sent and the task reports FAILED, so the displayed
				// balance keeps its old value.
				if (account != null) {
					String roleName = account.getRoleName();
					queryMoney.roleName = new WString(roleName);
					queryMoney.passport = app.getUserManager().getAccount()
							.getPassport();
					respMsg = app.getSocket().sendMsg(queryMoney);
					// A null reply or a reply of any other message type counts as failure and
					// leaves moneyResp as it was.
					if (respMsg == null || !(respMsg instanceof QueryMoneyResp)) {
						return TaskResult.FAILED;
					}
					moneyResp = (QueryMoneyResp) respMsg;
					return TaskResult.OK;
				}
				return TaskResult.FAILED;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				if (result == TaskResult.OK) {
					TextView tuanlianAmount = (TextView) findViewById(R.id.tuanlian_amount);
					// A coinCount of 12 shows "12" on screen and sets Constant.money to "12" and
					// the ticket count to 12. A null count shows "0" and leaves Constant.money and
					// the ticket count unchanged.
					if (moneyResp.coinCount != null) {
						Constant.money = moneyResp.coinCount.toString();
						tuanlianAmount.setText(moneyResp.coinCount.toString());
						app.getUserManager().setTicketCount(
								moneyResp.coinCount.intValue());
					} else {
						tuanlianAmount.setText("0");
					}
				}
				// With withContacts, whether or not the money query succeeded, this starts the
				// chain friends, then buddies, then guild, then recent contacts, ending in the
				// UPDATE_MEMBER_INFO broadcast.
				if (withContacts) {
					queryChatInfo();
				}
			}
		}.execute();
	}

	/**
	 * Sends the same request as initPlayerMoney, but on success it opens the login-info popup
	 * instead of updating the balance label, and it never starts the contact chain.
	 */
	private void queryPlayerMoney() {
		new GenericTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.query_coin));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				QueryMoney queryMoney = new QueryMoney();
				queryMoney.sequence = app.getUserManager().getSequence();

				Account account = app.getUserManager().getAccount();
				if (account != null) {
					String roleName = account.getRoleName();
					queryMoney.roleName = new WString(roleName);
					queryMoney.passport = app.getUserManager().getAccount()
							.getPassport();
					respMsg = app.getSocket().sendMsg(queryMoney);
					if (respMsg == null || !(respMsg instanceof QueryMoneyResp)) {
						return TaskResult.FAILED;
					}
					moneyResp = (QueryMoneyResp) respMsg;
					return TaskResult.OK;
				}
				return TaskResult.FAILED;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				if (result == TaskResult.OK) {
					showDialog();
				}
			}
		}.execute();
	}

	/**
	 * Callers must have a non-null moneyResp, since configDialogShow reads it; both
	 * onClickShowLoginInfo and queryPlayerMoney make sure of that. The popup is focusable and
	 * full-screen, centred on rl_func, and its empty BitmapDrawable background lets outside
	 * touches and the back key dismiss it.
	 */
	private void showDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.login_info_dialog, null, true);
		configDialogShow(view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation((View) findViewById(R.id.rl_func), Gravity.CENTER,
				0, 0);
		popupWindow.update();
	}
	
	/**
	 * Shows a popup 160 pixels high and the full width of the screen, anchored below citanBtn. Its
	 * single button reports to this activity's onClick.
	 */
	private void showCitanDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.citan_sub_layout, null, true);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				160, true);
		itemCiTanBtn = (Button) view.findViewById(R.id.item_citan_btn);
		itemCiTanBtn.setOnClickListener(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(citanBtn, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * Anchors the popup below xiwuButton with its three buttons routed to onClick, where the
	 * tuanlian and neixiu checks read the cached moneyResp.
	 */
	private void showXiWuDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.xiwu_sub_layout, null, true);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view.findViewById(R.id.tuanlian_btn).setOnClickListener(this);
		view.findViewById(R.id.neixiu_btn).setOnClickListener(this);
		view.findViewById(R.id.yanwu_btn).setOnClickListener(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(xiwuButton, 0, 0);
		popupWindow.update();
	}

	/**
	 * Fills the login-info layout from the account and from moneyResp. A null coin count is shown
	 * as 0 in both coin fields, and the listener is attached to the close, logout and
	 * change-server buttons.
	 */
	private void configDialogShow(ViewGroup view) {
		((TextView) view.findViewById(R.id.tv_tongXingZheng))
				.setText(app.getUserManager().getAccount().getPassport());

		((TextView) view.findViewById(R.id.tv_serverName)).setText(serverName);
		((TextView) view.findViewById(R.id.tv_role_name)).setText(roleName);
		TextView damingView = (TextView) view.findViewById(R.id.tv_daming);
		TextView coinView = (TextView) view.findViewById(R.id.coinCount);
		if (moneyResp.coinCount != null) {
			coinView.setText(String.format(
					getString(R.string.you_have_da_ming_count),
					moneyResp.coinCount));
			damingView.setText(String.valueOf(moneyResp.coinCount));
		} else {
			coinView.setText(String.format(
					getString(R.string.you_have_da_ming_count), 0));
			damingView.setText(String.valueOf(0));
		}

		// silver amounts are only valid when the server answers with result 23
		Long zhengYin = moneyResp.zhengSlive;
		Long suiYin = moneyResp.suiSlive;
		if (moneyResp.result != 23) {
			zhengYin = 0L;
			suiYin = 0L;
		}
		((TextView) view.findViewById(R.id.tv_zhengyin)).setText(Utils
				.handleMoney(zhengYin));
		((TextView) view.findViewById(R.id.tv_suiyin)).setText(Utils
				.handleMoney(suiYin));

		// For example, a vip of 1 shows vipDate, while a null vip or any other value shows the
		// nothing string.
		String str = getString(R.string.nothing);
		if (moneyResp.vip != null && moneyResp.vip == 1) {
			str = moneyResp.vipDate;
		}
		((TextView) view.findViewById(R.id.tv_jiangHuMingJun)).setText(str);
		view.findViewById(R.id.btn_close).setOnClickListener(dialogClickListener);
		view.findViewById(R.id.btn_logout).setOnClickListener(dialogClickListener);
		view.findViewById(R.id.btn_changeServer).setOnClickListener(dialogClickListener);
	}
	
	/**
	 * Logout goes back to LoginActivity and change server goes to ServerBigQuActivity, and each
	 * sends PlayerDisconnect first. Close falls into default. In every case the popup is dismissed
	 * right away, while a started task is still running.
	 */
	private android.view.View.OnClickListener dialogClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View clickView) {
			switch (clickView.getId()) {
			case R.id.btn_logout:
				new GenericTask() {
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showProgressDialog(getString(R.string.loging_out), false);
					}

					@Override
					protected TaskResult _doInBackground(
							TaskParams... params) {
						PlayerDisconnect playerDisconnect = new PlayerDisconnect();
						playerDisconnect.sequence = app.getUserManager().getSequence();
						playerDisconnect.roleName = new WString(roleName);
						app.getSocket().sendLogoutMsg(playerDisconnect);
						return null;
					}
					@Override
					protected void onPostExecute(TaskResult result) {
						super.onPostExecute(result);
						closeProgressDialog();
						finish();
						Intent i = new Intent(ChooseFunctionActivity.this,
								LoginActivity.class);
						startActivity(i);
					}
				}.execute();
				break;
			case R.id.btn_changeServer:
				MobclickAgent.onEvent(ChooseFunctionActivity.this,"ChangeServer");
				new GenericTask() {
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showProgressDialog(getString(R.string.loging_out), false);
					}

					@Override
					protected TaskResult _doInBackground(
							TaskParams... params) {
						PlayerDisconnect playerDisconnect = new PlayerDisconnect();
						playerDisconnect.sequence = app.getUserManager().getSequence();
						playerDisconnect.roleName = new WString(roleName);
						app.getSocket().sendLogoutMsg(playerDisconnect);
						return null;
					}
					@Override
					protected void onPostExecute(TaskResult result) {
						super.onPostExecute(result);
						closeProgressDialog();
						finish();
						Intent i = new Intent(ChooseFunctionActivity.this,
								ServerBigQuActivity.class);
						startActivity(i);
					}
				}.execute();
				break;
			default:
				break;
			}
			popupWindow.dismiss();
		}
	};

	@Override
	public void onBackPressed() {
		// Back never just closes this screen; it always runs the full logout in onClickReturn.
		onClickReturn(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call at the start of onCreate.
		unregisterReceiver(moneyReceiver);
	}

	/**
	 * Entry point of the contact chain. Each step runs on its own new thread, waits on a blocking
	 * sendMsg call, and starts the next step when it is done.
	 */
	private void queryChatInfo() {
		queryFriendInfo();
	}

	private void queryFriendInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				QueryFriendInfo friendQuery = new QueryFriendInfo();
				friendQuery.sequence = app.getUserManager().getSequence();
				Log.d("TAG", "ChooseFunctionActivity  queryFriendInfo app is "
						+ app.getUserManager().getAccount());
				friendQuery.roleName = new WString(app.getUserManager()
						.getAccount().getRoleName());
				LogicMessage logicMessage = app.getSocket().sendMsg(
						friendQuery);
				// A null or unexpected reply leaves the previous friend list in place, but the
				// chain still goes on to buddies below.
				if (logicMessage instanceof QueryFriendInfoResp) {
					// Emptied before parsing, as the guild query does, so another role's friends go.
					dataHolder.clearFriendCon();
					QueryFriendInfoResp resp = (QueryFriendInfoResp) logicMessage;
					Log.d("TAG", "resp is " + resp.toString());
					WString[] friendInfos = resp.friendInfos;
					for (WString friendInfo : friendInfos) {
						// each entry is "name,status"
						String[] infos = friendInfo.toString().split(",");
						// Only entries that split into exactly two parts are kept: "Li,1" is kept,
						// while "Li" and "a,b,c" are dropped. The type argument is 1 here, 2 for
						// buddies, 3 for guild members and 0 for the guild entry.
						if (infos.length == 2) {
							String displayName = infos[0];
							String status = infos[1];
							MemberInfo memberInfo = Utils
									.getMemberInfoIfExists(displayName, status,
											1);
							memberInfo.setPassport(app.getUserManager()
									.getAccount().getPassport());
							memberInfo.setServerId(app.getUserManager()
									.getAccount().getServerId());
							dataHolder.addFriendCon(memberInfo);

						}
					}
					// Sorted once after all entries have been added, using SortGroupUtil.
					Collections.sort(dataHolder.getFriendConList(),
							new SortGroupUtil());
				}
				// Called whether or not the friend reply matched, so the chain always reaches the
				// guild query and the final broadcast.
				queryBuddyInfo();
			}
		}).start();
	}

	private void queryBuddyInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				QueryBuddyInfo queryBuddyInfo = new QueryBuddyInfo();
				queryBuddyInfo.sequence = app.getUserManager().getSequence();
				queryBuddyInfo.roleName = new WString(app.getUserManager()
						.getAccount().getRoleName());
				LogicMessage logicMessage = app.getSocket().sendMsg(
						queryBuddyInfo);
				// Same parsing as for friends: the list is emptied, then entries are parsed into
				// the buddy list and sorted with SortGroupUtil.
				if (logicMessage instanceof QueryBuddyInfoResp) {
					dataHolder.clearBuddyCon();
					QueryBuddyInfoResp resp = (QueryBuddyInfoResp) logicMessage;
					Log.d("TAG", "QueryBuddyInfoResp resp is " + resp.toString());
					WString[] buddyInfos = resp.buddyInfos;
					for (WString buddyInfo : buddyInfos) {
						String[] infos = buddyInfo.toString().split(",");
						if (infos.length == 2) {
							String displayName = infos[0];
							String status = infos[1];
							MemberInfo memberInfo = Utils
									.getMemberInfoIfExists(displayName, status,
											2);
							memberInfo.setServerId(app.getUserManager()
									.getAccount().getServerId());
							memberInfo.setPassport(app.getUserManager()
									.getAccount().getPassport());
							dataHolder.addBuddyCon(memberInfo);

						}
					}
					Collections.sort(dataHolder.getBuddyConList(),
							new SortGroupUtil());
				}
				// Called unconditionally so the chain continues even if the buddy reply failed.
				queryGuildInfo();
			}
		}).start();
	}

	/**
	 * Drops the background drawables of the five menu buttons when the screen stops; onResume
	 * restores any background it finds null.
	 */
	private void bitmapRecycle() {
		if (newsButton != null) {
			newsButton.setBackgroundDrawable(null);
		}

		if (gujiaoButton != null) {
			gujiaoButton.setBackgroundDrawable(null);
		}

		if (xiwuButton != null) {
			xiwuButton.setBackgroundDrawable(null);
		}

		if (citanBtn != null) {
			citanBtn.setBackgroundDrawable(null);
		}

		if (addMoreButton != null) {
			addMoreButton.setBackgroundDrawable(null);
		}
				
	}

	private void queryGuildInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				QueryGuildInfo queryGuildInfo = new QueryGuildInfo();
				queryGuildInfo.sequence = app.getUserManager().getSequence();
				queryGuildInfo.roleName = new WString(app.getUserManager()
						.getAccount().getRoleName());
				LogicMessage logicMessage = app.getSocket().sendMsg(
						queryGuildInfo);
				if (logicMessage instanceof QueryGuildInfoResp) {
					// Both guild lists are emptied before parsing, so when the reply has no
					// guildName they stay empty.
					dataHolder.getGuildMemberList().clear();
					dataHolder.getGuildConList().clear();
					QueryGuildInfoResp resp = (QueryGuildInfoResp) logicMessage;
					Log.d("TAG", "QueryGuildInfoResp resp is " + resp.toString());
					if (resp.guildName != null) {
						// The guild itself is added as a single contact with an empty status, and
						// its members go into a separate list.
						MemberInfo memberInfo = Utils.getMemberInfo(
								resp.guildName.toString(), "",
								0);
						memberInfo.setPassport(app.getUserManager().getAccount()
								.getPassport());
						memberInfo.setServerId(app.getUserManager()
								.getAccount().getServerId());
						dataHolder.addGuildCon(memberInfo);
						WString[] guildInfos = resp.guildInfos;
						for (WString guildInfo : guildInfos) {
							String[] infos = guildInfo.toString().split(",");
							if (infos.length == 2) {
								String displayName = infos[0];
								String status = infos[1];
								MemberInfo guildMemberInfo = Utils
										.getMemberInfoIfExists(displayName,
												status,
												3);
								guildMemberInfo.setServerId(app
										.getUserManager().getAccount()
										.getServerId());
								guildMemberInfo.setPassport(app
										.getUserManager().getAccount()
										.getPassport());
								dataHolder.addGuildMember(guildMemberInfo);

							}
						}
						// Guild members are sorted with SortUtil, unlike friends and buddies,
						// which use SortGroupUtil.
						Collections.sort(dataHolder.getGuildMemberList(),
								new SortUtil());
					}
				}
				// Runs whatever the guild reply was, then sends the UPDATE_MEMBER_INFO broadcast
				// from this background thread to signal that all contact lists are ready.
				dataHolder.queryRecentCon(
						app.getUserManager().getAccount().getPassport(), app
								.getUserManager().getAccount().getServerId());
				Intent intent = new Intent(UPDATE_MEMBER_INFO);
				sendBroadcast(intent);
			}
		}).start();
	}

}
