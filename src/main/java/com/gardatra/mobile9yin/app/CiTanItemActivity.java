/*
 * Runs a timed memory round against the game server. A start request returns a sequence, five
 * element buttons flash in that order, and a dialog shows three values; the player then picks
 * three elements and sends them back to get a success or failure animation. Network requests run
 * on new threads through SpyGameTask, while timer tasks and replies are posted to handler, so
 * every view change happens on the UI thread. Message codes 1–5 flash a button, 6 and 7 carry the
 * start and submit replies, 8 shows the values and 9 offers the exit dialog. sum, sb, result and
 * isFinish carry the round's state between these steps.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.Constant;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.Spy;
import com.gardatra.mobile9yin.game.protocol.SpyResp;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CiTanItemActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Base of the flash schedule: show pre-increments it by 500, so starting at -500 makes the
	 * first delay 0 ms.
	 */
	private int numberTime = -500;

	private Timer timer = new Timer(true);

	private int resultA = 0;

	private int resultB = 0;

	private int resultC = 0;

	private int taskID, ciTanType;

	private Button startBtn;

	private Button backBtn;

	private Button btnJing;

	private Button btnMu;

	private Button btnShui;

	private Button btnHuo;

	private Button btnTu;

	private ImageButton btnSubmit;

	private ImageView resultImg;

	private String result;

	private StringBuffer sb;

	private RelativeLayout layout;

	private NYApp app;

	/**
	 * Count of picks made so far. Starting at 3 makes onClick ignore the element buttons until the
	 * start button resets it to 0.
	 */
	private int sum = 3;

	/**
	 * Set in onDestroy so that timer messages arriving late do not open dialogs on a destroyed
	 * activity.
	 */
	private boolean isFinish = false;

	private final String CITAN_ITEM_MESSAGE = "com.gardatra.mobile9yin.RECEIVE_CITAN_MESSAGE";

	private final String TAG = "CiTanItemActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citan_item);
		app = (NYApp) getApplication();
		Intent intent = getIntent();
		String id = intent.getStringExtra("taskID");
		// Both extras arrive as strings and are parsed here; a missing or non-numeric value throws
		// NumberFormatException and the screen fails to open.
		taskID = Integer.parseInt(id);
		String type = intent.getStringExtra("ciTanType");
		ciTanType = Integer.parseInt(type);
		btnJing = (Button) findViewById(R.id.item_jing);
		btnMu = (Button) findViewById(R.id.item_mu);
		btnShui = (Button) findViewById(R.id.item_shui);
		btnHuo = (Button) findViewById(R.id.item_huo);
		btnTu = (Button) findViewById(R.id.item_tu);
		btnSubmit = (ImageButton) findViewById(R.id.item_submit);
		resultImg = (ImageView) findViewById(R.id.citan_item_result_img);
		startBtn = (Button) findViewById(R.id.citan_item_start_btn);
		backBtn = (Button) findViewById(R.id.citan_item_back);
		layout = (RelativeLayout) findViewById(R.id.citan_item_start_layout);
		btnSubmit.setOnClickListener(new BtnSubmitOnClickListener());
		startBtn.setOnClickListener(new StartBtnOnClickListener());
		backBtn.setOnClickListener(new BackBtnOnclickListener());
		btnJing.setOnClickListener(this);
		btnMu.setOnClickListener(this);
		btnShui.setOnClickListener(this);
		btnHuo.setOnClickListener(this);
		btnTu.setOnClickListener(this);
		sb = new StringBuffer();
		// 注册广播
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(CITAN_ITEM_MESSAGE);
		// Unregistered in onDestroy. The broadcast forces the result animation without waiting for
		// a submit reply.
		registerReceiver(ciTanReceiver, iFilter);
	}

	/**
	 * Created on the UI thread, so handleMessage runs there; timer threads and SpyGameTask threads
	 * post here instead of touching views themselves.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				jingShow();
				break;
			case 2:
				muShow();
				break;
			case 3:
				shuiShow();
				break;
			case 4:
				huoShow();
				break;
			case 5:
				tuShow();
				break;
			case 6:
				SpyResp resp = (SpyResp) msg.obj;
				// Only this result code starts the flash sequence. Any other result shows a
				// failure toast and the round goes no further.
				if (resp.result.longValue() == Constant.RESULT_SPY_BEGIN_SUCCEED) {
					show(resp.strs);
				} else {
					showToast(getResources().getString(R.string.citan_failed));
				}
				break;
			case 7:
				SpyResp res = (SpyResp) msg.obj;
				animation(res.result);
				break;
			case 8:
				// Skips the case where no start reply has set result yet. Re-enabling the buttons
				// only here means picks can begin only after the whole sequence and the values
				// have been shown.
				if (result != null && !result.isEmpty()) {
					showResult(result);
					btnJing.setClickable(true);
					btnMu.setClickable(true);
					btnShui.setClickable(true);
					btnHuo.setClickable(true);
					btnTu.setClickable(true);
				}
				break;
			case 9:
				showBackDialog();
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Allows at most three picks per round, as sum goes 0→1→2→3. Each picked button becomes
		// unclickable, so an element cannot be picked twice, and its code 1–5 is appended to sb as
		// "n,".
		if (sum < 3) {
			switch (v.getId()) {
			case R.id.item_jing:
				btnJing.setBackgroundResource(R.drawable.jing_on);
				sb.append("1,");
				btnJing.setClickable(false);
				break;
			case R.id.item_mu:
				btnMu.setBackgroundResource(R.drawable.mu_on);
				sb.append("2,");
				btnMu.setClickable(false);
				break;
			case R.id.item_shui:
				btnShui.setBackgroundResource(R.drawable.shui_on);
				sb.append("3,");
				btnShui.setClickable(false);
				break;
			case R.id.item_huo:
				btnHuo.setBackgroundResource(R.drawable.huo_on);
				sb.append("4,");
				btnHuo.setClickable(false);
				break;
			case R.id.item_tu:
				btnTu.setBackgroundResource(R.drawable.tu_on);
				sb.append("5,");
				btnTu.setClickable(false);
				break;
			}
			sum++;
		}
	}

	class PostMessageTask extends TimerTask {

		private int number;

		public PostMessageTask(int number) {
			this.number = number;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = number;
			handler.sendMessage(msg);

		}
	}

	/**
	 * strs must hold at least eight entries, and the first five must be message codes 1–5 that
	 * choose which button flashes. Worked example: numberTime goes -500→0, 500, 1000, 1500, 2000,
	 * so the flashes land half a second apart, and message 8 fires at 3000 ms, one second after
	 * the last flash.
	 */
	private void show(String strs[]) {

		for (int i = 0; i < 5; i++) {
			LogUtil.d("TAG", "顺序闪的是 == " + strs[i]);
			timer.schedule(new PostMessageTask(Integer.parseInt(strs[i])),
					(numberTime += 500));
		}

		// Entries 5–7 are the values the player sees in the message 8 dialog.
		result = strs[5] + "," + strs[6] + "," + strs[7];
		timer.schedule(new PostMessageTask(8), numberTime + 1000);

	}

	private void showResult(String result) {
		if (!isFinish) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getString(R.string.remind));
			dialog.setMessage(getResources().getString(
					R.string.ci_tan_item_message)
					+ result);
			dialog.setCancelable(true);
			dialog.setPositiveButton(getResources().getString(
					R.string.ci_tan_item_comform),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
			// Submit becomes visible only after the values have been shown.
			btnSubmit.setVisibility(View.VISIBLE);
		}
	}

	private void submit() {
		LogUtil.d("TAG", "sb is === " + sb.toString());
		// For example, sb "3,1,5," splits into three parts, because split drops the trailing empty
		// string, giving resultA=3, resultB=1 and resultC=5. With fewer than three picks, the
		// method only shows a toast.
		String[] str = sb.toString().split(",");
		if (str.length >= 3) {
			resultA = Integer.parseInt(str[0]);
			resultB = Integer.parseInt(str[1]);
			resultC = Integer.parseInt(str[2]);
			new Thread(new SpyGameTask(4)).start();
		} else {
			showToast(getResources()
					.getString(R.string.ci_tan_item_select_btn));
		}
	}

	class SpyGameTask implements Runnable {

		private int childMsg;

		public SpyGameTask(int childMsg) {
			this.childMsg = childMsg;
		}

		@Override
		public void run() {
			Spy spy = new Spy();
			spy.sequence = app.getUserManager().getSequence();
			spy.roleName = new WString(app.getUserManager().getAccount()
					.getRoleName());
			spy.passport = app.getUserManager().getAccount().getPassport();
			// childMsg picks the request: 3 starts the round, 4 submits the picks and 5 leaves.
			// The taskID, type and result fields carry different values for each request.
			spy.childMsg = (long) childMsg;// 主消息
			if (childMsg == 3) {// 点击开始按钮
				spy.taskID = (long) taskID; // taskID
				spy.type = (long) ciTanType; // type
				spy.result = 0L; // result
			} else if (childMsg == 4) {// 点击确认按钮
				spy.taskID = (long) resultA; // result1
				spy.type = (long) resultB; // result2
				spy.result = (long) resultC; // result3
			} else if (childMsg == 5) {// 退出请求
				spy.taskID = 0L;
				spy.type = 0L;
				spy.result = 0L;
			}

			LogicMessage logicMessage = app.getSocket().sendMsg(spy);
			// A reply to the exit request (5) is ignored because the activity is finishing, and a
			// null reply or another message type is dropped. Replies are posted as childMsg + 3,
			// so a start reply becomes 6 and a submit reply becomes 7.
			if (logicMessage instanceof SpyResp
					&& childMsg != 5) {
				SpyResp resp = (SpyResp) logicMessage;
				LogUtil.d("CiTanItemActivity", "CiTan Item  resp is "
						+ resp.toString());

				Message msg = new Message();
				msg.what = childMsg + 3;
				msg.obj = resp;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
		// Drops the flashes and dialogs still scheduled, and ends the timer's thread.
		timer.cancel();
		unregisterReceiver(ciTanReceiver);

	}

	/**
	 * 显示刺探结果动画，随后弹出返回提示框
	 * 
	 * @param result
	 */
	private void animation(Long result) {
		// Chooses the success or failure frames. The view's background must be an
		// AnimationDrawable for the cast below to work.
		if (result.longValue() == Constant.RESULT_SPY_SUCCEED) {
			resultImg.setBackgroundResource(R.drawable.citan_item_success);
		} else {
			resultImg.setBackgroundResource(R.drawable.citan_item_fail);
		}

		resultImg.setVisibility(View.VISIBLE);

		AnimationDrawable anima = (AnimationDrawable) resultImg.getBackground();
		anima.start();
		// Blocks further submits. Message 9 then offers the exit dialog 1.5 s later.
		btnSubmit.setClickable(false);

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 9;
				handler.sendMessage(msg);
			}
		}, 1500L);
	}

	/**
	 * 按钮点击显示动画： 金操作
	 */
	private void jingShow() {
		// Each of the five show methods loads its element's frame animation as the button
		// background, replacing the previous drawable, and starts it.
		AnimationDrawable animation = (AnimationDrawable) btnJing
				.getResources().getDrawable(R.drawable.citan_item_jing);
		btnJing.setBackgroundDrawable(animation);
		animation.start();
	}

	/**
	 * 木操作
	 */
	private void muShow() {
		AnimationDrawable animation = (AnimationDrawable) btnMu.getResources()
				.getDrawable(R.drawable.citan_item_mu);
		btnMu.setBackgroundDrawable(animation);
		animation.start();
	}

	/**
	 * 水操作
	 */
	private void shuiShow() {
		AnimationDrawable animation = (AnimationDrawable) btnShui
				.getResources().getDrawable(R.drawable.citan_item_shui);
		btnShui.setBackgroundDrawable(animation);
		animation.start();
	}

	/**
	 * 火操作
	 */
	private void huoShow() {
		AnimationDrawable animation = (AnimationDrawable) btnHuo
				.getResources().getDrawable(R.drawable.citan_item_huo);
		btnHuo.setBackgroundDrawable(animation);
		animation.start();
	}

	/**
	 * 土操作
	 */
	private void tuShow() {
		AnimationDrawable animation = (AnimationDrawable) btnTu.getResources()
				.getDrawable(R.drawable.citan_item_tu);
		btnTu.setBackgroundDrawable(animation);
		animation.start();
	}

	class StartBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The start request runs off the UI thread. The element buttons stay locked until
			// message 8 re-enables them.
			new Thread(new SpyGameTask(3)).start();
			layout.setVisibility(View.GONE);
			sum = 0;
			btnJing.setClickable(false);
			btnMu.setClickable(false);
			btnShui.setClickable(false);
			btnHuo.setClickable(false);
			btnTu.setClickable(false);
		}
	}

	class BtnSubmitOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			submit();
		}

	}

	/** 返回监听 */
	class BackBtnOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showBackDialog();

		}

	}

	/** 返回提示框 */
	private void showBackDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.remind));
		dialog.setMessage(getResources().getString(R.string.ci_tan_item_exit));
		dialog.setCancelable(true);
		dialog.setPositiveButton(getResources().getString(
				R.string.ci_tan_item_comform),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						goBack();
					}
				});
		// Not shown after onDestroy, because message 9 can still arrive late.
		if (!isFinish) {
			dialog.show();
		}

	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Consumes the back key by returning true, so leaving always goes through the dialog and
		// the exit request.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void goBack() {
		// Sends the exit request on its own thread and finishes at once; the reply is never posted
		// to the handler.
		new Thread(new SpyGameTask(5)).start();
		finish();
	}

	/** 广播接受器 接受服务发送广播 */
	private BroadcastReceiver ciTanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "citan action is ==" + intent.getAction());
			if (CITAN_ITEM_MESSAGE.equals(intent.getAction())) {
				// Passes 0L as the result, so the branch taken in animation depends on how
				// Constant.RESULT_SPY_SUCCEED compares with 0.
				animation(0L);
			}
		}
	};

}
