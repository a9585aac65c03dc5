/*
 * Runs a 30-second tapping game for the player's current training skill and reports the score to
 * the game server. On resume, when no game is running, a background query loads the training
 * record, and setTuanLianInfo shows the skill, points and fatigue; that record also decides
 * whether the start button may launch a game. startGame resets the hit count and starts a Timer
 * whose ticks reach the UI thread through the handler, counting leftSec down to stopGame. Each tap
 * on the visible target raises result, and randomShow then reveals the next button from
 * targetOrder. stopGame shows the score popup, sends resultScore() with the skill id from the last
 * query, and refreshes the display from the reply.
 */
package com.gardatra.mobile9yin.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.TuanLian;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.QueryTeamFaculty;
import com.gardatra.mobile9yin.game.protocol.QueryTeamFacultyResp;
import com.gardatra.mobile9yin.game.protocol.TeamFacultyCompleted;
import com.gardatra.mobile9yin.game.protocol.TeamFacultyCompletedResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.Logger;
import com.gardatra.mobile9yin.utils.SnailUtil;
import com.gardatra.mobile9yin.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Description 我的团练
 * 
 */
public class TuanLianActivity extends BaseActivity implements View.OnClickListener {
	public ActionBar ab;
	private ImageButton btn1, btn2, btn3;// 点击出现的button

	private ProgressBar progressBar;
	private ProgressBar secProgressBar;// 时间进度条
	private TextView tvSkillNameTitle;// 武学名字
	private TextView tvSkillLevelTitle;// 武学等级
	private TextView tvSkillPointsTitle;// 武学点数
	private TextView tvPiLao;// 疲劳
	private TextView secLab;// 剩余时间
	private TextView scoreLab;// 分数

	private Button btnStart;// 开始

	private TuanLian tuanLian;

	private final String TAG = "TuanLianActivity";

	/**
	 * Start value of leftSec. The first tick comes at once and there is one tick per second, so
	 * the tick after leftSec reaches 0 ends the game about 30 s after start.
	 */
	private final int GAME_TIME_TOTAL = 30;// 游戏一共持续多少秒

	private NYApp app;

	private Handler handler;// 用于更新剩余的时间
	private final String QUERY_MONEY = "com.gardatra.mobile9yin.QUERY_MONEY";

	/**
	 * Set only by a query reply with code 19. stopGame reads its skillId, and a game can only
	 * start after such a reply has loaded tuanLian.
	 */
	private QueryTeamFacultyResp qtfq;// 查询玩家团练信息返回

	private TeamFacultyCompletedResp tfcr;

	/**
	 * Shared by the query task and the result task, and overwritten by whichever sends last.
	 */
	private LogicMessage resp;
	private Timer myTimer;// 定时器，用于定时刷新剩余的时间
	private boolean gameStart = false;// 游戏是否开始，主要用来控制定时器
	/**
	 * Indexed by result % 8. With 0 hits btn1 shows, after 1 hit btn3, after 2 hits btn2, and the
	 * pattern repeats every 8 hits.
	 */
	private int[] targetOrder = { 1, 3, 2, 3, 2, 1, 3, 2 };// 模拟点击的顺序
	private int result = 0;// 点击的次数，用来计算
	private int leftSec = GAME_TIME_TOTAL;// 游戏剩余的时间

	/**
	 * True only while tuanLian holds a record from the last query or completion reply.
	 */
	private boolean canStartGame;
	/**
	 * Percentage of fatigue already used. A game is refused at 100 or more. The value is left
	 * unchanged when no record is loaded, but canStartGame is then false.
	 */
	private int pilaoValue;

	private PopupWindow popupWindow;// 弹出框

	/**
	 * Set by the exit dialog. When true, the result task closes the activity once the send has
	 * finished.
	 */
	private boolean isclosed = false;// if this activity is closed

	private Button showChooseSkillBtn;// 显示弹出选择武学界面的按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which initViews calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();
		super.onCreate(savedInstanceState);

		// 重新定义handler处理消息机制
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1: {// 定时
					if (leftSec <= 0) {// 倒计时结束？
						secLab.setText("");// 游戏结束
						// Stops further ticks before stopGame runs, so the game cannot end twice.
						myTimer.cancel();
						stopGame();// 游戏结束
						secProgressBar.setVisibility(ProgressBar.INVISIBLE);
					} else {
						leftSec--;
						secLab.setText(String.format(getString(R.string.tuanlian_time_left), leftSec));
						secProgressBar.setProgress(leftSec);
					}
				}
					break;
				default:
					break;
				}
			}
		};
	}

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

		// Info is reloaded on every resume, so returning from ChooseSkillSubActivity shows the
		// skill just chosen. Not during a game: the query clears qtfq, which stopGame sends.
		btnStart.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);

		startAnimation(btn1);
		startAnimation(btn2);
		startAnimation(btn3);

		if (!gameStart) {
			initTuanLianInfo();
		}
	}

	/**
	 * The cast only works if R.anim.tuanlian is an animation-list, because setBackgroundResource
	 * then yields an AnimationDrawable.
	 */
	private void startAnimation(View button) {
		button.setBackgroundResource(R.anim.tuanlian);
		AnimationDrawable animation = (AnimationDrawable) button.getBackground();
		animation.start();
	}

	@Override
	protected void initViews() {
		// The layout must be set before cacheUI and getTitleText look up views in it.
		setContentView(R.layout.tuan_lian);

		super.initViews();

		cacheUI();
		getTitleText().setText(getString(R.string.tuanlian_title));
	}

	private void cacheUI() {
		btn1 = (ImageButton) findViewById(R.id.btn_1);
		btn2 = (ImageButton) findViewById(R.id.btn_2);
		btn3 = (ImageButton) findViewById(R.id.btn_3);
		btnStart = (Button) findViewById(R.id.btnStart);
		tvSkillNameTitle = (TextView) findViewById(R.id.skillname);// 武学名字
		tvSkillLevelTitle = (TextView) findViewById(R.id.skill_level_title);// 武学等级
		tvSkillPointsTitle = (TextView) findViewById(R.id.skill_points_var);// 武学点数
		progressBar = (ProgressBar) findViewById(R.id.progress);// 进度条，用来表示该武学学习的进度
		tvPiLao = (TextView) findViewById(R.id.tv_pilao_var);// 疲劳值百分比
		secLab = (TextView) findViewById(R.id.leftSec);
		scoreLab = (TextView) findViewById(R.id.sockLab);
		secProgressBar = (ProgressBar) findViewById(R.id.secprogressBar);

		// The countdown label and bar stay hidden until startGame.
		secLab.setText("");
		secProgressBar.setVisibility(ProgressBar.INVISIBLE);

		showChooseSkillBtn = (Button) findViewById(R.id.showChooseBtn);
		showChooseSkillBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TuanLianActivity.this, ChooseSkillSubActivity.class);
				i.putExtra("parentView", 1);
				startActivity(i);
			}
		});

	}

	// 查询我的团练信息
	private void initTuanLianInfo() {
		GenericTask qt = new GenericTask() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(getString(R.string.query_tuanlian_info));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				// Both fields are cleared first, so a failed or unexpected reply leaves them null.
				// The screen then shows defaults and starting a game is refused.
				qtfq = null;
				tuanLian = null;

				QueryTeamFaculty qf = new QueryTeamFaculty();
				qf.sequence = app.getUserManager().getSequence();
				qf.roleName = new WString(app.getUserManager().getAccount().getRoleName());
				qf.passport = app.getUserManager().getAccount().getPassport();

				resp = app.getSocket().sendMsg(qf);

				if (resp instanceof QueryTeamFacultyResp) {
					if (((QueryTeamFacultyResp) resp).result.longValue() == 19L) {
						qtfq = (QueryTeamFacultyResp) resp;
						tuanLian = new TuanLian(qtfq.skillId, qtfq.level, qtfq.faculty, qtfq.tire, qtfq.tireCount);

					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				closeProgressDialog();
				// Runs on the UI thread after the query, so the views can be updated here.
				setTuanLianInfo();
			}

		};

		qt.execute();
	}

	/**
	 * Fills the panel from tuanLian, or with defaults when it is null (not learned, 0 points, 0%,
	 * an empty bar). It also sets canStartGame, which the start button checks.
	 */
	private void setTuanLianInfo() {
		String skillName = getString(R.string.not_learnd_wuxue);
		String skillLevel = "";
		String points = "0";
		int pbMaxVar = 100;
		int curVar = 100;
		String piLao = "0%";
		if (tuanLian != null) {
			skillName = app.utils.readStr(tuanLian.skillID);
			skillLevel = Utils.getChinaNum(tuanLian.skillLevel.intValue());
			points = tuanLian.faculty.toString();
			pbMaxVar = tuanLian.tireCount.intValue();
			curVar = tuanLian.tire.intValue();
			LogUtil.d(TAG, tuanLian.tireCount + " " + tuanLian.tire);
			// Example: tireCount 200 and tire 50 give (200-50)/200*100 = 75%.
			pilaoValue = (int) ((float)(tuanLian.tireCount - tuanLian.tire)/tuanLian.tireCount.longValue() * 100);
			piLao = pilaoValue + "%";

			canStartGame = true;
		} else {
			canStartGame = false;
		}

		tvSkillNameTitle.setText(skillName);
		tvSkillLevelTitle.setText(skillLevel);
		tvSkillPointsTitle.setText(points);
		progressBar.setMax(pbMaxVar);
		// Shows the used part: with the numbers above, 150 of 200.
		progressBar.setProgress(pbMaxVar - curVar);
		tvPiLao.setText(piLao);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, a running timer would keep posting ticks after the activity is gone.
		if (myTimer != null) {
			myTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same as back: it leaves directly when idle, or pauses and asks first during a game.
		case R.id.title_left: {
			if (!gameStart) {
				finish();
			} else {
				myTimer.cancel();
				showAlert();
			}
			break;
		}

		case R.id.title_right: {
			Intent intent = new Intent(this, ChooseFunctionActivity.class);
			startActivity(intent);
			break;
		}

		// 开始游戏
		case R.id.btnStart: {
			Logger.d("点击开始团练按钮");

			if (canStartGame) {

				// A game needs a positive ticket count and fatigue below 100%.
				if (app.getUserManager().getTicketCount() > 0) {
					if (pilaoValue < 100) {
						startGame();
					} else {
						showToast(getString(R.string.your_tuanlian_is_done_today));
					}
				} else {
					showToast(getString(R.string.need_daming_tongdian));
				}
			} else {
				showToast(getString(R.string.please_choose_wuxue_first));
			}
		}
			break;
		// 点击几个按钮
		default:
			// Any other click is a target hit. result is counted first, so randomShow shows the
			// next target of the cycle.
			result++;
			randomShow();
			scoreLab.setText(result + "");

			break;
		}
	}

	// 展示结果框的弹出框
	private void showResultAlert() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) mLayoutInflater.inflate(R.layout.result_view, null, true);
		final Button btn = (Button) view.findViewById(R.id.sureBtn);
		TextView resultLab = (TextView) view.findViewById(R.id.resultLab);
		TextView sockLab = (TextView) view.findViewById(R.id.sockLab);
		// 设置信息
		resultLab.setText(result + "");
		// The 80000 cap only affects the displayed score. stopGame sends resultScore() uncapped.
		// Reaching 80000 needs 77 hits: (77-60)*3000+30900 = 81900.
		int score = resultScore();
		if (score > 80000) {// 取最大80000点
			score = 80000;
		}
		sockLab.setText(score + "");

		// 按钮事件
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);// 设置窗体弹出动画

		popupWindow.showAtLocation((View) findViewById(R.id.linearLayout), Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * 计算得分
	 */
	private int resultScore() {
		// Tiered scoring: 30 points per hit up to 30 hits (900), then 1000 per extra hit up to 60
		// (30900), then 3000 per extra hit. For example, 45 hits give 15*1000+900 = 15900.
		if (result <= 30) {
			return result * 30;
		} else if (result > 30 && result <= 60) {
			return (result - 30) * 1000 + 900;
		} else {
			return (result - 60) * 3000 + 30900;
		}
	}

	// 开始游戏
	private void startGame() {
		// Order matters: mTimerStart sets gameStart before randomShow, which shows nothing while
		// gameStart is false.
		secProgressBar.setVisibility(ProgressBar.VISIBLE);

		result = 0;
		leftSec = GAME_TIME_TOTAL;
		scoreLab.setText("0");
		showChooseSkillBtn.setClickable(false);

		mTimerStart();// 开始定时
		btnStart.setVisibility(View.INVISIBLE);
		randomShow();
	}

	// 游戏结束
	private void stopGame() {
		// Clearing gameStart and hiding the targets ends tapping. The hit count stays in result
		// for the popup and the score sent.
		gameStart = false;
		btnStart.setVisibility(View.VISIBLE);
		showChooseSkillBtn.setClickable(true);
		hideAll();
		showResultAlert();

		GenericTask gt = new GenericTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				showProgressDialog(getString(R.string.send_tuanlian_result));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {

				tuanLian = null;

				TeamFacultyCompleted tfc = new TeamFacultyCompleted();

				tfc.sequence = app.getUserManager().getSequence();
				tfc.roleName = new WString(app.getUserManager().getAccount().getRoleName());
				tfc.passport = app.getUserManager().getAccount().getPassport();

				// The skill id comes from the last successful query, not from the completion
				// reply.
				tfc.facultyId = qtfq.skillId;
				tfc.inputFaculty = (long) resultScore();
				resp = app.getSocket().sendMsg(tfc);

				TaskResult r = TaskResult.FAILED;

				if (resp == null || !(resp instanceof TeamFacultyCompletedResp)) {
					return r;
				}

				tfcr = (TeamFacultyCompletedResp) resp;

				// Only reply code 21 counts as success. Any other reply or a null resp returns
				// FAILED, and the panel is left as it was.
				if (tfcr.result.longValue() == 21L) {
					tuanLian = new TuanLian(tfcr.skillId, tfcr.level, tfcr.faculty, tfcr.tire, tfcr.tireCount);
					// The local ticket count is lowered by 20 without asking the server again.
					app.getUserManager().setTicketCount(app.getUserManager().getTicketCount() - 20);
					r = TaskResult.OK;
				}

				return r;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);

				closeProgressDialog();

				if (result == TaskResult.OK) {
					Toast.makeText(TuanLianActivity.this, getString(R.string.tuanlian_finished_toast), Toast.LENGTH_LONG).show();
					setTuanLianInfo();

					// Broadcasts QUERY_MONEY after a successful send, for any receiver of that
					// action.
					Intent intent = new Intent(QUERY_MONEY);
					sendBroadcast(intent);
				} else {
					Toast.makeText(TuanLianActivity.this, getString(R.string.send_tuanlian_result_failed), Toast.LENGTH_LONG).show();
					Logger.d("团练游戏结果发送失败");
				}

				// After a confirmed exit, the activity closes only once the result has been sent,
				// and the popup is dismissed first.
				if (isclosed) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					finish();
				}
			}

		};

		gt.execute();
	}

	// 隐藏所有
	private void hideAll() {
		btn1.setVisibility(View.INVISIBLE);
		btn2.setVisibility(View.INVISIBLE);
		btn3.setVisibility(View.INVISIBLE);

	}

	// 随机出现的顺寻
	private void randomShow() {
		// Hides everything first, so at most one target is visible at a time.
		hideAll();
		if (gameStart) {
			switch (targetOrder[result % 8]) {
			case 1:
				showTarget(btn1);
				break;
			case 2:
				showTarget(btn2);
				break;
			case 3:
				showTarget(btn3);
				break;
			default:
				break;
			}
		}

	}

	// 令某个按钮显示出来
	private void showTarget(ImageButton button) {
		button.setVisibility(View.VISIBLE);
	}

	/** 定时开始 */
	private void mTimerStart() {

		// A new Timer is made on each start because a cancelled Timer cannot be scheduled again.
		// The delay of 0 makes the first decrement happen at once, so leftSec goes from 30 to 29.
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
		gameStart = true;

	}

	@Override
	public void onBackPressed() {
		if (!gameStart) {
			finish();
		} else {
			// Pauses the countdown. leftSec is kept, so choosing "取消" resumes from the seconds
			// that were left.
			myTimer.cancel();
			showAlert();
		}
	}

	private void showAlert() {
		AlertDialog.Builder dialog = SnailUtil.createDialog(TuanLianActivity.this, "九阴助手", "是否退出团练");
		dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Ending the game from here still sends the score reached so far.
				isclosed = true;
				stopGame();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isclosed = false;
				mTimerStart();
			}
		});
		// Back or an outside touch closes the dialog as "取消" does, so the game goes on.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isclosed = false;
				mTimerStart();
			}
		});
		dialog.show();
	}
}
