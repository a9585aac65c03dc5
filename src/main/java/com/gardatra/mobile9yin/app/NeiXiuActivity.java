/*
 * Screen for the skill currently being cultivated. Each onResume starts a GenericTask that sends
 * QueryNormalFaculty over the game socket, using the user manager's sequence, role name and
 * passport. A successful reply becomes a BaseFaculty, which is handed to NeiXiuQieHuanFragment.
 * The task also schedules a completion broadcast to SkillCompleteReceiver, or cancels it. The
 * fragment's change button calls back into showListInfoFragment, which opens
 * ChooseSkillSubActivity.
 */
package com.gardatra.mobile9yin.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.receiver.SkillCompleteReceiver;
import com.gardatra.mobile9yin.domain.BaseFaculty;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.QueryNormalFaculty;
import com.gardatra.mobile9yin.game.protocol.QueryNormalFacultyResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;

/**
 * 
 * @Description 内修: 显示正在修炼的武学, 可切换; 修炼完成时由闹钟发出广播提醒
 * 
 */
public class NeiXiuActivity extends BaseFragmentActivity implements
		NeiXiuQieHuanFragment.OnClickChangeSkillCallBack {

	/** 内修完成的广播, 由 SkillCompleteReceiver 接收 */
	public static final String ACTION_SKILL_COMPLETE = "com.gardatra.mobile9yin.SKILL_COMPLETE";

	/**
	 * Cached before super.onCreate so it is already set if the base class's setup reaches code
	 * that uses it.
	 */
	private NYApp app;
	private NeiXiuQieHuanFragment qieHuanFragment;
	/**
	 * Written by the background step and read in onPostExecute of the same task.
	 */
	private BaseFaculty faculty;// 查询结果, 失败时为 null

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 须在 super.onCreate (其中 setContentView) 之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.neixiu_activity);
		super.initViews();
		getTitleText().setText(getString(R.string.neixiu_title));

		// The fragment is created here, before any query result exists. setFaculty holds the
		// result until the fragment's view is ready.
		qieHuanFragment = new NeiXiuQieHuanFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.neixiu_frame, qieHuanFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 从切换武学界面返回时也重新查询
		queryNeiXiuInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void queryNeiXiuInfo() {
		new GenericTask() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(getString(R.string.query_neixiu_info));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				// Cleared first, so any failure leaves null. The fragment then shows its empty
				// state, and the earlier alarm is left untouched.
				faculty = null;
				QueryNormalFaculty qnf = new QueryNormalFaculty();
				qnf.sequence = app.getUserManager().getSequence();
				qnf.roleName = new WString(app.getUserManager().getAccount().getRoleName());
				qnf.passport = app.getUserManager().getAccount().getPassport();

				// Blocks until the reply arrives. A reply of any other type, or null, fails the
				// instanceof test and counts as a failure.
				LogicMessage resp = app.getSocket().sendMsg(qnf);
				if (resp instanceof QueryNormalFacultyResp) {
					QueryNormalFacultyResp qnfr = (QueryNormalFacultyResp) resp;
					// A reply of the right type with a result other than SUCCESS also ends in
					// FAILED.
					if (qnfr.result == QueryNormalFacultyResp.SUCCESS) {
						faculty = new BaseFaculty(qnfr.skillId, qnfr.level, qnfr.inputFaculty,
								qnfr.maxFaculty, qnfr.faculty, qnfr.expectTime);
						return TaskResult.OK;
					}
				}
				return TaskResult.FAILED;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				closeProgressDialog();
				// Runs on both success and failure, so the screen always reflects the latest
				// query.
				qieHuanFragment.setFaculty(faculty);
				if (faculty != null) {
					setCompleteAlarm(faculty.expectTime);
				}
			}
		}.execute();
	}

	/**
	 * expectTime 秒后发出内修完成的广播; 没有剩余时间时取消
	 */
	private void setCompleteAlarm(Long expectTime) {
		// Same action, class and request code 0 each time, so this is always the same
		// PendingIntent. set then replaces an earlier alarm, and cancel removes it. FLAG_IMMUTABLE
		// is required for PendingIntents on recent Android versions.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_SKILL_COMPLETE);
		intent.setClass(this, SkillCompleteReceiver.class);
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (expectTime != null && expectTime > 0) {
			// expectTime is in seconds. For example, 90 gives an alarm at now + 90000 ms;
			// RTC_WAKEUP wakes the device when it fires.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + expectTime * 1000, pending);
		} else {
			// null, 0 or a negative time means nothing is left to wait for, so any pending alarm
			// is removed.
			alarmManager.cancel(pending);
		}
	}

	@Override
	public void showListInfoFragment() {
		Intent intent = new Intent(this, ChooseSkillSubActivity.class);
		intent.putExtra("parentView", 1);
		startActivity(intent);
	}
}
