/*
 * Runs the login screen: on creation it restores saved credentials and the niudun flag from the
 * default shared preferences, fetches the central server list in the background to set NYApp.URL,
 * and may offer a store download dialog. When the username field loses focus an account check
 * runs, which shows or hides the niudun field. The login button validates input, stores an Account
 * in the user manager and runs the login task. A successful login saves or clears the remembered
 * credentials and replaces this screen with the next activity, and both network calls first
 * require NYApp.URL to be set.
 */
package com.gardatra.mobile9yin.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.snail.util.SnailUtil;
import com.gardatra.mobile9yin.CloseWin;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.VersionImageAdapter;
import com.gardatra.mobile9yin.domain.Account;
import com.gardatra.mobile9yin.domain.LoginResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.ActivityManagers;
import com.gardatra.mobile9yin.utils.ContextManager;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.Logger;
import com.gardatra.mobile9yin.utils.Utils;
import com.gardatra.mobile9yin.widget.PageScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements CloseWin
{
	private final String TAG = "LoginActivity";

	private final int WUXIA_SERVER = 0;

	/**
	 * Keys under which the username, password, niudun flag and selected server index are kept in
	 * the default shared preferences; saveAccount writes them, while initValues and
	 * findCenterServerList read them back.
	 */
	private final String USER = "login_username";

	private final String PWD = "login_password";

	private final String IS_NEED_NIUDUN = "is_need_niudun";

	private final String SELECTED_SERVER = "selected_server";

	private EditText usernameEdit;

	private EditText passwordEdit;

	private EditText niudunEdit;

	private LinearLayout niudunLayout;

	private CheckBox loginCheckBox;

	private NYApp app;

	/**
	 * Server index restored after the server list fetch and written by saveAccount; it reads as 0
	 * when nothing was saved.
	 */
	public int selectedServer;

	/**
	 * Set from the account check status or from the saved preference; it decides whether the login
	 * button demands a niudun code and whether the code is sent with the Account.
	 */
	boolean isneedNiuDun;

	private Handler handler;

	private boolean isActive;

	PageScrollView pageScrollView;

	PopupWindow popupWindow;

	/**
	 * A new timer is created in every onResume, and the handler cancels it once its single message
	 * arrives.
	 */
	Timer myTimer;

	private String jhServerIp = "";

	private String wxServerIp = "";

	private CheckBox checkDownloadBox;

	/**
	 * Boolean preference holding the dialog's "do not remind" checkbox; showPlay reads it to
	 * decide whether to show the download dialog again.
	 */
	private String notReminderKey = "NotReminderDownload";

	private final String APP_VERSION_NAME = "APP_CURRENT_VERSION";

	private ImageView remberPwd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();
		super.onCreate(savedInstanceState);
		System.loadLibrary("Secrity");// 加载算法库

		ContextManager.setContext(this);
		isActive = true;

		// The handler is created on the main thread, so the timer's message, posted from the timer
		// thread, makes showVersionInfo run on the UI thread.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == 1)
				{
					myTimer.cancel();
					showVersionInfo();
				}
			}
		};

		initValues();

		// The server list is fetched asynchronously; while NYApp.URL is still unset, checkAccount
		// and the login button only show the common error toast.
		findCenterServerList();

		showPlay();
	}

	/**
	 * 获取中心服务器列表
	 */
	private void findCenterServerList()
	{
		new GenericTask() {

			String[] servers;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params)
			{
				String path = ContextManager.getString(R.string.baseUrl) + ContextManager.getString(R.string.serverList);
				servers = app.getApi().findServerList(path);
				return TaskResult.OK;
			}

			@Override
			protected void onPostExecute(TaskResult result)
			{
				super.onPostExecute(result);
				closeProgressDialog();

				if (result == TaskResult.OK)
				{

					// Example: a response of "1", "a", "b" sets the URL to "b", and "0" would pick
					// "a"; any other first value leaves NYApp.URL unchanged.
					if ("0".equals(servers[0]))
					{
						NYApp.URL = servers[1];
					}
					if ("1".equals(servers[0]))
					{
						NYApp.URL = servers[2];
					}
					// The saved server index is read only after a successful fetch, and it
					// defaults to 0.
					selectedServer = readInt(SELECTED_SERVER);
					Log.d(TAG, "中心服务器IP========" + NYApp.URL);
				}

			}
		}.execute();

	}

	/**
	 * 验证账号（status：1校验成功，不需要牛盾码 2002：需要牛盾 2003 帐号不存在）
	 */
	private void checkAccount()
	{
		LogUtil.d("TAG", "请求地址： " + NYApp.URL);
		if (NYApp.URL == null || "".equals(NYApp.URL.trim()))
		{
			showToast(getString(R.string.error_common));
			return;
		}
		new GenericTask() {

			int status;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params)
			{
				String path = NYApp.URL + ContextManager.getString(R.string.checkAccount);
				// Sends the typed username with the client token; the returned status is acted on
				// in onPostExecute on the UI thread.
				status = app.getApi().checkAccount(path, usernameEdit.getText().toString(), app.getUserManager().getClientToken());
				return TaskResult.OK;
			}

			@Override
			protected void onPostExecute(TaskResult result)
			{
				super.onPostExecute(result);
				if (result == TaskResult.OK)
				{
					switch (status)
					{
					case 1:
						hiddenNiudun();
						isneedNiuDun = false;
						break;

					case 2002:
						isneedNiuDun = true;
						showNiudun();
						break;
					case 2003:
						Toast.makeText(getBaseContext(), getString(R.string.error_2003), Toast.LENGTH_LONG).show();
						hiddenNiudun();
						isneedNiuDun = false;
						break;

					// Any other status leaves both the niudun field and the flag as they were.
					default:
						break;
					}
				}
			}
		}.execute();
	}

	public void showNiudun()
	{
		niudunLayout.setVisibility(View.VISIBLE);
	}

	public void hiddenNiudun()
	{
		niudunLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.login);
		super.initViews();

		Button loginBtn = (Button) findViewById(R.id.signin_button);

		Button raiderBtn = (Button) findViewById(R.id.raider_btn);
		Button khlBtn = (Button) findViewById(R.id.kuai_huo_btn);

		usernameEdit = (EditText) findViewById(R.id.et_name);
		passwordEdit = (EditText) findViewById(R.id.et_pwd);
		niudunEdit = (EditText) findViewById(R.id.et_login_niudun);
		niudunLayout = (LinearLayout) findViewById(R.id.niudun_layout);
		loginCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
		remberPwd = (ImageView) findViewById(R.id.login_remberpwd);
		remberPwd.setOnClickListener(new RememberPwdOnClickListener());
		// Running the check on focus loss lets the niudun field appear before the user reaches the
		// login button; an empty name only produces a toast.
		usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (!hasFocus)
				{
					String username = usernameEdit.getText().toString();
					if (username == null || username.trim().length() == 0)
					{
						showToast(getString(R.string.account_password_can_not_be_empty));
					} else
					{
						checkAccount();
					}
				}
			}
		});

		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				String name = usernameEdit.getText().toString();
				String pwd = passwordEdit.getText().toString();
				String niudun = niudunEdit.getText().toString();

				// In debug mode the button skips validation and login and goes straight to the
				// next screen.
				if (NYApp.DEBUG)
				{
					openServerListActivity();
					return;
				}

				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd))
				{
					showToast(getString(R.string.account_password_can_not_be_empty));
					return;
				}

				// 需要牛盾，并未输入牛盾
				if (isneedNiuDun && TextUtils.isEmpty(niudun))
				{
					showToast(getString(R.string.niudun_code_can_not_be_empty));
					return;
				}

				Account account = new Account(name, pwd);
				// The code is attached only when a niudun code is required, so text left in the
				// hidden field is not sent.
				if (isneedNiuDun)
				{
					account.setNiudunCode(niudun);
				}
				app.getUserManager().setAccount(account);
				if (NYApp.URL == null || NYApp.URL.isEmpty())
				{
					showToast(getString(R.string.error_common));
				} else
				{
					login();
				}

			}
		});

		// Both buttons go through launcher9YinApp, which opens the other app when it is installed
		// and otherwise opens its download address.
		raiderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// 打开攻略app，如果未安装则下载
				launcher9YinApp("com.snail", "com.snail.ui.LoginActivity", "https://download.example/9yinStrategy/9yin_Raiders.apk");

			}
		});
		khlBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// 点击快活岭，如果已安装则打开程序；否则下载
				launcher9YinApp("com.gardatra.mobile9yingame", "com.gardatra.mobile9yingame.ui.SplashActivity", "https://download.example/happy/happy1_0_1.apk");
			}
		});

	}

	private void showPlay()
	{
		String appVersionName = PreferenceManager.getDefaultSharedPreferences(this).getString(APP_VERSION_NAME, "");
		boolean ischeck = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(notReminderKey, false);// 不再提醒勾选状态

		String appShopPackageName = "com.tortetro.cjg";// 蜗牛应用商店包名
		// Example: stored "1.0" and current "1.1" writes "1.1" and shows the dialog whenever the
		// store package is missing, even if "do not remind" was checked before; on later launches
		// of "1.1" the checkbox decides.
		if (!getCurrentVersion().equals(appVersionName))
		{
			// 新版本首次启动：记下版本，此后按"不再提醒"的勾选状态决定
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString(APP_VERSION_NAME, getCurrentVersion()).commit();
			if (!packageNameIsExist(appShopPackageName))
			{
				showDiagDownLoadView();
			}
		} else
		{
			if (!packageNameIsExist(appShopPackageName))
			{
				if (!ischeck)
				{
					showDiagDownLoadView();
				}
			}
		}
	}

	private void showDiagDownLoadView()
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		View dialogView = layoutInflater.inflate(R.layout.download_shop_dialog, null);
		checkDownloadBox = (CheckBox) dialogView.findViewById(R.id.check_is_title);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.login_download_title);
		dialog.setIcon(R.drawable.snailstore_icon);
		dialog.setView(dialogView);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SnailUtil.installApp(LoginActivity.this, "FreeStore_323.apk");
			}
		});
		dialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		// The box state is saved once at setup if the layout starts it checked, and after that on
		// every change through the listener below, so the next launch sees the latest choice.
		if (checkDownloadBox.isChecked())
		{
			save(notReminderKey, checkDownloadBox.isChecked());
		}
		checkDownloadBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (!isChecked)
				{
					Log.e(TAG, "notcheck");
					save(notReminderKey, isChecked);
				} else
				{
					Log.e(TAG, "ischeck");
					save(notReminderKey, isChecked);
				}

			}
		});
		dialog.show();
	}

	/**
	 * 判断指定包名的应用是否已在手机安装
	 * @param pkgName 包名
	 * @return 已安装返回true
	 */
	private boolean packageNameIsExist(String pkgName)
	{
		// Any failure while listing packages leaves the result false, so callers then treat the
		// package as not installed.
		boolean installed = false;
		try
		{
			List<String> appPackageList = new ArrayList<String>();
			List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
			if (installedPackages != null && installedPackages.size() > 0)
			{

				for (PackageInfo info : installedPackages)
				{
					appPackageList.add(info.packageName);
				}
			}
			installed = appPackageList.contains(pkgName);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return installed;
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification with id 0 each time the screen comes to the front.
		notificationManager.cancel(0);

		// One-shot timer firing 100 ms after resume; its what=1 message drives the handler above.
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			public void run()
			{
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 100);
	}

	private void initValues()
	{
		// Both reads default to "", so the fields are filled and the remember box checked only
		// when a non-empty username was saved.
		String savedUsername = read(USER);
		String savedUserPwd = read(PWD);
		isneedNiuDun = readBoolean(IS_NEED_NIUDUN);

		if (!TextUtils.isEmpty(savedUsername))
		{
			usernameEdit.setText(savedUsername);
			passwordEdit.setText(savedUserPwd);
			loginCheckBox.setChecked(true);
		}

		if (isneedNiuDun)
		{
			showNiudun();
		}
	}

	public void showVersionInfo()
	{
		// 如果是第一次登录就显示版本介绍
		if (isFirst())
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewGroup view = (ViewGroup) inflater.inflate(R.layout.version_info, null, true);

			int width = getWindowManager().getDefaultDisplay().getWidth();
			// Each page of the scroll view is given the full display width.
			VersionImageAdapter imageAdapter = new VersionImageAdapter(this, 4);
			pageScrollView = (PageScrollView) view.findViewById(R.id.pageView);
			pageScrollView.setAdapter(imageAdapter, width);

			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);

			popupWindow.showAtLocation((View) findViewById(R.id.loginLinearLayout), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			// 更新弹出
			popupWindow.update();
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isfirst", false);
			editor.commit();
		}
	}

	public boolean isFirst()
	{// 始终返回false，不显示版本介绍
		return false;
	}

	private void login()
	{
		new GenericTask() {
			LoginResp loginResp = null;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				showProgressDialog(getString(R.string.logining), false);
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params)
			{
				String path = NYApp.URL + ContextManager.getString(R.string.server);
				loginResp = app.getApi().login(path, app.getUserManager().getAccount(), app.getUserManager().getClientToken());

				// Success needs a non-null response with status 1 and a non-empty server list; on
				// FAILED the response is still kept so onPostExecute can read its status.
				if ((loginResp != null && loginResp.getStatus() == 1) && loginResp.getServer_list().size() > 0)
				{
					app.getUserManager().setLoginResp(loginResp);
					return TaskResult.OK;
				}
				return TaskResult.FAILED;
			}

			@Override
			protected void onPostExecute(TaskResult result)
			{
				super.onPostExecute(result);
				closeProgressDialog();
				String msg;
				if (result == TaskResult.OK)
				{
					// With the box checked, the credentials, niudun flag and server index are
					// saved; unchecked, only the name and password are blanked, so the flag and
					// index from earlier saves remain.
					if (loginCheckBox.isChecked())
					{
						saveAccount();
					} else
					{
						clearUserName();
					}
					openServerListActivity();
				} else
				{
					msg = getString(R.string.login_error_common_error);
					if (loginResp == null)
					{
						Toast.makeText(LoginActivity.this, getString(R.string.connection_is_broken), Toast.LENGTH_LONG).show();
					} else
					{
						// Example: status 1 with an empty server list, or any code not listed
						// below, keeps the generic login error message.
						switch (loginResp.getStatus())
						{
						case 1500:
							msg = getString(R.string.login_error_1500);
							break;
						case 1511:
							msg = getString(R.string.login_error_1511);
							break;
						case 2000:
							msg = getString(R.string.login_error_2000);
							break;
						case 2001:
							msg = getString(R.string.login_error_2001);
							break;
						case 2002:
							msg = getString(R.string.login_error_2002);
							break;
						case 2004:
							msg = getString(R.string.login_error_2004);
							break;
						}
						Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}

	private void openServerListActivity()
	{
		Intent i;
		if (NYApp.DEBUG)
		{
			i = new Intent(this, ChooseFunctionActivity.class);
		} else
		{
			i = new Intent(this, ServerBigQuActivity.class);
		}
		startActivity(i);
		// Finishing removes the login screen, so Back from the next screen does not return here.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isActive = false;
	}

	@Override
	public void closeAlert()
	{
		popupWindow.dismiss();
	}

	private void saveAccount()
	{
		Account account = app.getUserManager().getAccount();
		String username = account.getPassport();
		String userpwd = account.getPwd();

		save(USER, username, PWD, userpwd);
		save(IS_NEED_NIUDUN, isneedNiuDun);
		save(SELECTED_SERVER, selectedServer);
	}

	private void clearUserName()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(USER, "");
		editor.putString(PWD, "");
		editor.commit();
	}

	@Override
	public void onBackPressed()
	{
		// Back never finishes directly; it always asks for confirmation first.
		handleBackEvent();
	}

	private void handleBackEvent()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.remind));
		dialog.setMessage(getString(R.string.are_you_sure_to_exit));
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.Ensure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				exit();
			}
		});
		dialog.setNegativeButton(getString(R.string.back), null);
		dialog.show();
	}

	private void exit()
	{
		// Every tracked activity is finished before the process is killed and System.exit is
		// called.
		ActivityManagers.finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Writes two string entries in a single commit, used for the username and password pair.
	 */
	private void save(String key, String value, String key1, String pwd)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(key, value);
		editor.putString(key1, pwd);
		editor.commit();
	}

	private void save(String key, boolean value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void save(String key, int value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * The readers return "", false and 0 for keys that were never written.
	 */
	private String read(String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(this).getString(key, "");
	}

	private boolean readBoolean(String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, false);
	}

	private int readInt(String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 0);
	}

	private String getCurrentVersion()
	{
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		try
		{
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			Logger.d("获取原始原地老版本出错");
			// Returning "" on lookup failure lets showPlay compare it like any other version name.
			return "";
		}
		return packInfo.versionName;
	}

	class RememberPwdOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Tapping the image toggles the remember checkbox, so the image behaves like the box
			// itself.
			if (loginCheckBox.isChecked())
			{
				loginCheckBox.setChecked(false);
			} else
			{
				loginCheckBox.setChecked(true);
			}

		}
	}

	/**
	 * 	  package:com.snail
	 *    activity:com.snail.ui.LoginActivity
	 *    
	 * 	  package:com.gardatra.mobile9yingame
	 *    activity:com.gardatra.mobile9yingame.ui.SplashActivity 
	 */
	private void launcher9YinApp(String pkName, String activityName, String downAddress)
	{
		// When the package is installed, its activity is started explicitly and this process is
		// then ended; otherwise the download address is opened with ACTION_VIEW and this app keeps
		// running.
		if (Utils.isInstalled(pkName))
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName component = new ComponentName(pkName, activityName);
			intent.setComponent(component);
			startActivity(intent);
			// 关闭当前app
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(downAddress));
			startActivity(intent);
		}
	}
}
