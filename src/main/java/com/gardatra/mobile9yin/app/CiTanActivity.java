/*
 * Shows a screen where the player picks one of ten factions and starts one of two kinds of spy
 * task for it. On entry a background GenericTask asks the server for the coin count; its
 * MONEY_REPLY message reaches the UI-thread handler, which shows the coins and starts a SpyTask
 * query whose reply lists the open tasks and their progress. Only factions returned by that query
 * can be highlighted and sent, and a spy-button tap sends a second SpyTask whose success reply
 * opens CiTanItemActivity. Worker threads reach the views only through handler messages, and the
 * isClick flag blocks a second spy request until a reply is handled.
 */
package com.gardatra.mobile9yin.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.Constant;
import com.gardatra.mobile9yin.domain.Account;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.QueryMoney;
import com.gardatra.mobile9yin.game.protocol.QueryMoneyResp;
import com.gardatra.mobile9yin.game.protocol.Spy;
import com.gardatra.mobile9yin.game.protocol.SpyResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CiTanActivity extends BaseActivity {

	private final String TAG = "CiTanActivity";
	/**
	 * These codes must stay equal to the select values SpyTask is built with (1 for the query, 2
	 * for the start), and MONEY_REPLY must differ from both, or replies land in the wrong handler
	 * branch.
	 */
	private final int TASK_LIST_REPLY = 1;
	private final int SPY_START_REPLY = 2;
	private final int MONEY_REPLY = 3;

	/**
	 * 刺探任务标记，引用后台对应关系。
	 * 
	 * */
	private final int TANGMEN = 582;
	/**
	 * Each id is matched both as an int in initValues and as its decimal string in openTaskIds,
	 * e.g. the int 579 in the switch and the string "579" in contains.
	 */
	private final int GAIBANG = 579;
	private final int SHAOLIN = 585;
	private final int JUNZITANG = 580;
	private final int JINGYEWEI = 578;
	private final int EMEI = 583;
	private final int JILEGU = 581;
	private final int WUDANG = 584;
	private final int MINGJIAO = 1335;
	private final int TIANSHAN = 1388;

	/**
	 * Holds 0 until a faction is tapped; a 0 or unopened id is turned away by ciTanClick, so no
	 * spy request goes out for it.
	 */
	private int taskID = 0;

	/**
	 * 1-单次刺探，2-完美刺探.
	 * */
	private int ciTanType = 0;

	private Button shaoLin;
	private Button junZiTang;
	private Button jingYeWei;
	private Button jiLeGu;
	private Button mingJiao;
	private Button tangMen;
	private Button gaiBang;
	private Button eMei;
	private Button wuDang;
	private Button tianShan;

	private Button danCi;
	private Button wanMei;

	private TextView jdTangMen;
	private TextView jdGaiBang;
	private TextView jdShaoLin;
	private TextView jdJunZiTang;
	private TextView jdJingYeWei;
	private TextView jdEMei;
	private TextView jdJiLeGu;
	private TextView jdWuDang;
	private TextView jdmingJiao;
	private TextView jdTianShan;
	
	private TextView moneyText;

	/**
	 * Filled from strs[0] and strs[1] of the query reply, the remaining and total counts.
	 */
	private TextView shengyuCiShu;
	private TextView zongCiShu;

	private NYApp app;

	/**
	 * Null until the first open faction is tapped, so the first highlight has nothing to restore.
	 */
	private Button oldBtn = null;
	private Drawable oldBackground = null;
	
	/**
	 * Set on a spy-button tap and cleared at the end of handleMessage or when ciTanClick turns the
	 * tap away, so repeated taps while a request is pending are ignored.
	 */
	private  boolean isClick = false;

	/**
	 * requestWindowFeature has to run before any content view is set, and setContentView happens
	 * later in initViews.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The layout is set first so init can find its views, and queryPlayerMoney comes last because
	 * its replies write to moneyText and openTaskIds.
	 */
	protected void initViews() {
		setContentView(R.layout.menpaicitan);
		super.initViews();
		init();
		// openTaskIds must exist before any reply or click reaches initValues or onClick.
		openTaskIds = new ArrayList<String>();
		queryPlayerMoney();
	}

	/**
	 * Looks up all faction buttons, their progress labels and the two spy buttons, routes their
	 * clicks to this activity's onClick, and wires the title bar.
	 */
	private void init() {
		tangMen = (Button) findViewById(R.id.citan_tangmen);
		gaiBang = (Button) findViewById(R.id.citan_gaibang);
		shaoLin = (Button) findViewById(R.id.citan_shaolin);
		junZiTang = (Button) findViewById(R.id.citan_junzitang);

		jingYeWei = (Button) findViewById(R.id.citan_jingyewei);
		eMei = (Button) findViewById(R.id.citan_emei);
		jiLeGu = (Button) findViewById(R.id.citan_jilegu);
		wuDang = (Button) findViewById(R.id.citan_wudang);
		mingJiao = (Button) findViewById(R.id.citan_mingjiao);
		tianShan = (Button) findViewById(R.id.citan_tianshan);

		danCi = (Button) findViewById(R.id.citan_danci);
		wanMei = (Button) findViewById(R.id.citan_wanmei);

		tangMen.setOnClickListener(this);
		gaiBang.setOnClickListener(this);
		shaoLin.setOnClickListener(this);
		junZiTang.setOnClickListener(this);
		jingYeWei.setOnClickListener(this);
		eMei.setOnClickListener(this);
		jiLeGu.setOnClickListener(this);
		wuDang.setOnClickListener(this);
		mingJiao.setOnClickListener(this);
		tianShan.setOnClickListener(this);
		danCi.setOnClickListener(this);
		wanMei.setOnClickListener(this);
		
		jdTangMen = (TextView) findViewById(R.id.tangmen_jd);
		jdGaiBang = (TextView) findViewById(R.id.gaibang_jd);
		jdShaoLin = (TextView) findViewById(R.id.shaolin_jd);
		jdJunZiTang = (TextView) findViewById(R.id.junzitang_jd);

		jdJingYeWei = (TextView) findViewById(R.id.jingyewei_jd);
		jdEMei = (TextView) findViewById(R.id.emei_jd);
		jdJiLeGu = (TextView) findViewById(R.id.jilegu_jd);
		jdWuDang = (TextView) findViewById(R.id.wudang_jd);
		jdmingJiao = (TextView) findViewById(R.id.mingjiao_jd);
		jdTianShan = (TextView) findViewById(R.id.tianshan_jd);

		moneyText = (TextView) findViewById(R.id.citan_damingtongdian);
		
		shengyuCiShu = (TextView) findViewById(R.id.citan_shengyu_cishu);
		zongCiShu = (TextView) findViewById(R.id.citan_zong_cishu);

		// The right title button is hidden, and the left one finishes the screen just as the back
		// key does.
		getRightButton().setVisibility(View.GONE);
		getLeftButton().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private List<String> openTaskIds;
	/**
	 * Reads strs as two counts followed by triples of task id, progress and total. For strs
	 * {"3","5","582","1","4"} the counts show 3 and 5, "582" is added to openTaskIds, and the
	 * Tangmen button gets its "c" background with the jindu text followed by "1/4".
	 */
	private void initValues(SpyResp resp) {
		String[] values = resp.strs;
		shengyuCiShu.setText(values[0].toString());
		zongCiShu.setText(values[1].toString());
		
		// i starts at 2, past the two counts, and steps by 3 so it always lands on a task id.
		for (int i = 2; i < values.length - 1; i += 3) {
			openTaskIds.add(values[i]);
			// A non-numeric id makes parseInt throw here, and an unknown numeric id reaches
			// default, yet it has already been added to openTaskIds above.
			switch (Integer.parseInt(values[i])) {
			case JINGYEWEI:
				jingYeWei.setBackgroundResource(R.drawable.citan_jingyeweic);
				jdJingYeWei.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdJingYeWei.setVisibility(View.VISIBLE);
				break;
			case GAIBANG:
				gaiBang.setBackgroundResource(R.drawable.citan_gaibangc);
				jdGaiBang.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdGaiBang.setVisibility(View.VISIBLE);
				break;
			case SHAOLIN:
				shaoLin.setBackgroundResource(R.drawable.citan_shaolinc);
				jdShaoLin.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdShaoLin.setVisibility(View.VISIBLE);
				break;
			case JUNZITANG:
				junZiTang.setBackgroundResource(R.drawable.citan_junzitangc);
				jdJunZiTang.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdJunZiTang.setVisibility(View.VISIBLE);
				break;
			case TANGMEN:
				tangMen.setBackgroundResource(R.drawable.citan_tangmenc);
				jdTangMen.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdTangMen.setVisibility(View.VISIBLE);
				break;
			case EMEI:
				eMei.setBackgroundResource(R.drawable.citan_emeic);
				jdEMei.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdEMei.setVisibility(View.VISIBLE);
				break;
			case JILEGU:
				jiLeGu.setBackgroundResource(R.drawable.citan_jileguc);
				jdJiLeGu.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdJiLeGu.setVisibility(View.VISIBLE);
				break;
			case WUDANG:
				wuDang.setBackgroundResource(R.drawable.citan_wudangc);
				jdWuDang.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdWuDang.setVisibility(View.VISIBLE);
				break;
			case MINGJIAO:
				mingJiao.setBackgroundResource(R.drawable.citan_mingjiaoc);
				jdmingJiao.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdmingJiao.setVisibility(View.VISIBLE);
				break;
			case TIANSHAN:
				tianShan.setBackgroundResource(R.drawable.citan_tianshanc);
				jdTianShan.setText(getString(R.string.jindu)+values[i + 1] + "/" + values[i + 2]);
				jdTianShan.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.citan_tangmen:
			taskID = TANGMEN;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				// oldBtn and oldBackground keep the previously highlighted button and its background, so
				// only one faction is highlighted at a time.
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = tangMen.getBackground();
				tangMen.setBackgroundResource(R.drawable.citan_tangmenb);
				oldBtn = tangMen;
			}
			break;
		case R.id.citan_gaibang:
			taskID = GAIBANG;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = gaiBang.getBackground();
				gaiBang.setBackgroundResource(R.drawable.citan_gaibangb);
				oldBtn = gaiBang;
			}
			break;
		case R.id.citan_shaolin:
			taskID = SHAOLIN;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = shaoLin.getBackground();
				shaoLin.setBackgroundResource(R.drawable.citan_shaolinb);
				oldBtn = shaoLin;
			}
			break;
		case R.id.citan_junzitang:
			taskID = JUNZITANG;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = junZiTang.getBackground();
				junZiTang.setBackgroundResource(R.drawable.citan_junzitangb);
				oldBtn = junZiTang;
			}
			break;
		case R.id.citan_jingyewei:
			taskID = JINGYEWEI;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = jingYeWei.getBackground();
				jingYeWei.setBackgroundResource(R.drawable.citan_jingyeweib);
				oldBtn = jingYeWei;
			}
			break;
		case R.id.citan_emei:
			taskID = EMEI;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = eMei.getBackground();
				eMei.setBackgroundResource(R.drawable.citan_emeib);
				oldBtn = eMei;
			}
			break;
		case R.id.citan_jilegu:
			taskID = JILEGU;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = jiLeGu.getBackground();
				jiLeGu.setBackgroundResource(R.drawable.citan_jilegub);
				oldBtn = jiLeGu;
			}
			break;
		case R.id.citan_wudang:
			taskID = WUDANG;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = wuDang.getBackground();
				wuDang.setBackgroundResource(R.drawable.citan_wudangb);
				oldBtn = wuDang;
			}
			break;
		case R.id.citan_mingjiao:
			taskID = MINGJIAO;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = mingJiao.getBackground();
				mingJiao.setBackgroundResource(R.drawable.citan_mingjiaob);
				oldBtn = mingJiao;
			}
			break;
		case R.id.citan_tianshan:
			taskID = TIANSHAN;
			if (openTaskIds.contains(String.valueOf(taskID))) {
				if (oldBtn != null) {
					oldBtn.setBackgroundDrawable(oldBackground);
				}
				oldBackground = tianShan.getBackground();
				tianShan.setBackgroundResource(R.drawable.citan_tianshanb);
				oldBtn = tianShan;
			}
			break;
		case R.id.citan_danci:
			// The same guard sits on both spy buttons, so once either is tapped neither responds
			// until isClick is cleared.
			if(!isClick){
				isClick = true;
				ciTanType = 1;
				ciTanClick();
			}
			break;
		case R.id.citan_wanmei:
			if(!isClick){
				isClick = true;
				ciTanType = 2;
				ciTanClick();
			}
			break;
		}
	}

	/**
	 * Shows the chosen spy button pressed with its "b" background, then either sends the start
	 * request or puts the "a" background back and asks for a faction.
	 */
	private void ciTanClick() {
		if (ciTanType == 1) {
			danCi.setBackgroundResource(R.drawable.citan_dancicitanb);
		} else if (ciTanType == 2) {
			wanMei.setBackgroundResource(R.drawable.citan_wanmeicitanb);
		}
		// taskID is set by any faction click, even one not in openTaskIds, so it is checked again before
		// anything is sent.
		if (openTaskIds.contains(String.valueOf(taskID))) {
			// The request runs on a plain thread, and its reply comes back as a SPY_START_REPLY
			// message carrying taskID in arg1.
			new Thread(new SpyTask(2, taskID, ciTanType)).start();
		} else {
			if (ciTanType == 1) {
				danCi.setBackgroundResource(R.drawable.citan_dancicitana);
			} else if (ciTanType == 2) {
				wanMei.setBackgroundResource(R.drawable.citan_wanmeicitana);
			}
			showToast(getString(R.string.placeselectmenpai));
			isClick = false;
		}
	}
	
	/**
	 * Builds a Spy request from the user manager's sequence, role name and passport, sends it over
	 * the app socket on the calling worker thread, and posts the answer to handler.
	 */
	class SpyTask implements Runnable {
		private int select;
		private int taskID;
		private int type;

		public SpyTask(int select, int taskID, int type) {
			this.select = select;
			this.taskID = taskID;
			this.type = type;
		}

		@Override
		public void run() {
			Spy spy = new Spy();
			spy.sequence = app.getUserManager().getSequence();
			spy.roleName = new WString(app.getUserManager().getAccount().getRoleName());
			spy.passport = app.getUserManager().getAccount().getPassport();
			// Any select other than 1 is sent as childMsg 2, the start request.
			if (select == 1) {
				spy.childMsg = 1L;
			} else {
				spy.childMsg = 2L;
			}
			spy.taskID = (long) taskID;
			spy.type = (long) type;
			spy.result = 0L;
			LogicMessage logicMessage = app.getSocket().sendMsg(spy);
			if (logicMessage instanceof SpyResp) {
				SpyResp resp = (SpyResp) logicMessage;
				LogUtil.d(TAG, "CiTan resp is "+ resp.toString());
				Message msg = new Message();
				// select is reused as the message code: 1 reaches the TASK_LIST_REPLY query branch and 2
				// reaches the SPY_START_REPLY branch.
				msg.what = select;
				// The started task goes with the reply, as another faction may be tapped meanwhile.
				msg.arg1 = taskID;
				msg.obj = resp;
				handler.sendMessage(msg);
			} else {
				// No spy reply: the handler still closes the dialog and frees the spy buttons.
				handler.sendEmptyMessage(select);
			}
		}
	}
	
	/**
	 * Runs on the UI thread that built the activity, so it is the one place where worker replies
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Startup chain: the money reply (MONEY_REPLY) starts the task query, and its reply
			// (TASK_LIST_REPLY) fills the buttons.
			switch (msg.what) {
			case MONEY_REPLY:
				// arg1 holds the coin count already parsed in queryPlayerMoney.
				moneyText.setText(String.valueOf(msg.arg1));
				showProgressDialog(getResources().getString(R.string.pull_to_refresh_refreshing_label), false);
				// The query passes taskID 0 and type 0, as no faction or spy kind is chosen yet.
				new Thread(new SpyTask(1, 0, 0)).start();
				break;
			case TASK_LIST_REPLY:
				closeProgressDialog();
				SpyResp resp = (SpyResp) msg.obj;
				// A null obj means the query got no SpyResp; the dialog is already closed and the
				// buttons stay as they were.
				if (resp == null) {
					break;
				}
				LogUtil.d(TAG, "查询刺探返回结果=== "+resp.result);
				if (resp.result == Constant.RESULT_SPY_QUERY_SUCCEED) {
					// An empty strs leaves every faction closed, so any later spy tap shows the
					// select-faction toast.
					if (resp.strs != null && resp.strs.length > 0) {
						initValues(resp);
					}
				} else {
					// Both spy buttons get their "a" background back, since the failed query
					// leaves no task to start.
					danCi.setBackgroundResource(R.drawable.citan_dancicitana);
					wanMei.setBackgroundResource(R.drawable.citan_wanmeicitana);
					showToast(getString(R.string.citan_nottask));
				}
				break;
			case SPY_START_REPLY:
				SpyResp resp2 = (SpyResp) msg.obj;
				// A null obj here comes from sendEmptyMessage after the start request got no
				// SpyResp.
				if (resp2 == null) {
					danCi.setBackgroundResource(R.drawable.citan_dancicitana);
					wanMei.setBackgroundResource(R.drawable.citan_wanmeicitana);
					showToast(getString(R.string.citan_failed));
					break;
				}
				LogUtil.d(TAG, "准备刺探返回结果=== "+resp2.result);
				// A result matching none of these codes leaves the pressed background in place and
				// shows no toast, though isClick is still cleared below.
				if (resp2.result == Constant.RESULT_SPY_PREPARE_SUCCEED) {
					// The started task's id (arg1) and ciTanType are passed as strings, and this
					// screen closes once the item screen starts.
					Intent intent = new Intent(CiTanActivity.this, CiTanItemActivity.class);
					intent.putExtra("taskID", String.valueOf(msg.arg1));
					intent.putExtra("ciTanType", String.valueOf(ciTanType));
					startActivity(intent);
					finish();
				} else if (resp2.result == Constant.RESULT_SPY_PREPARE_FAILED_TODAY_NO_TIMES) {
					danCi.setBackgroundResource(R.drawable.citan_dancicitana);
					wanMei.setBackgroundResource(R.drawable.citan_wanmeicitana);
					showToast(getString(R.string.citan_totdaynotimes));
				} else if (resp2.result == Constant.RESULT_SPY_PREPARE_FAILED_NO_SCHOOL) {
					danCi.setBackgroundResource(R.drawable.citan_dancicitana);
					wanMei.setBackgroundResource(R.drawable.citan_wanmeicitana);
					showToast(getString(R.string.citan_notschool));
				} else if (resp2.result == Constant.RESULT_SPY_PREPARE_FAILED_SCHOOL_NO_TIMES) {
					danCi.setBackgroundResource(R.drawable.citan_dancicitana);
					wanMei.setBackgroundResource(R.drawable.citan_wanmeicitana);
					showToast(getString(R.string.citan_schoolnotimes));
				} else if (resp2.result == Constant.RESULT_SPY_PREPARE_FAILED_ITEM_NOT_ENOUGH) {
					danCi.setBackgroundResource(R.drawable.citan_dancicitana);
					wanMei.setBackgroundResource(R.drawable.citan_wanmeicitana);
					showToast(getString(R.string.citan_notenough));
				}
				break;
			}
			// Every handled reply re-enables the two spy buttons, also when no SpyResp came (obj
			// is then null).
			isClick = false;
		}
	};

	/**
	 * Runs the coin query in a GenericTask with a progress dialog; the task query that fills the
	 * screen is started only by the MONEY_REPLY this posts.
	 */
	private void queryPlayerMoney() {
		new GenericTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.query_coin));
			}

			protected TaskResult _doInBackground(TaskParams... params) {
				QueryMoney data = new QueryMoney();
				data.sequence = app.getUserManager().getSequence();
				Account account = app.getUserManager().getAccount();
				// With no account the task ends FAILED without sending anything, so no MONEY_REPLY
				// is posted and the task list is never queried.
				if (account != null) {
					String roleName = account.getRoleName();
					data.roleName = new WString(roleName);
					data.passport = app.getUserManager().getAccount().getPassport();
					LogicMessage logicMessage = app.getSocket().sendMsg(data);
					// A reply that is not a QueryMoneyResp still returns OK but posts nothing, so
					// the coin text and the faction list stay unfilled.
					if (logicMessage != null && logicMessage instanceof QueryMoneyResp) {
						QueryMoneyResp resp = (QueryMoneyResp) logicMessage;
						Message msg = new Message();
						msg.what = MONEY_REPLY;
						// A coin count that is not a decimal number within int range makes
						// parseInt throw here, before the message is sent.
						msg.arg1 = Integer.parseInt(resp.coinCount.toString());
						handler.sendMessage(msg);
					}
				} else {
					return TaskResult.FAILED;
				}
				return TaskResult.OK;
			}

			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				// This closes the coin query dialog. A MONEY_REPLY message, posted before this
				// result, has already reused it for the task query, so that query runs without one.
				closeProgressDialog();
			}
		}.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Only finishes this activity; nothing is passed back to the screen below.
	 */
	private void goBack() {
		CiTanActivity.this.finish();
	}
}
