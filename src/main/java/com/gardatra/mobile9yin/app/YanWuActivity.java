/*
 * Runs the practice screen for one skill: it queries the skill's practice state from the game
 * server, shows it, and lets the player spend silver and one of three medicines per tap to add
 * faculty. Each request runs in a GenericTask: the background part builds a protocol message from
 * the user manager's sequence, role name and passport, sends it on the app socket, and turns a
 * reply with the expected result code into a YanWu snapshot. The UI part then fills the views
 * through configView, which also picks the silver display and shows a dialog on a level-up.
 * Progress is drawn by cropping the bottom slice of a circle image to the fraction
 * inputFaculty/maxFaculty, and an AsyncTask animates the slice upward after each practice. The
 * shared yanWu field gates the medicine buttons: it is null while a query runs and until one
 * succeeds.
 */
package com.gardatra.mobile9yin.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.HistoryListAdapter;
import com.gardatra.mobile9yin.domain.YanWu;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.ActFacultyOnce;
import com.gardatra.mobile9yin.game.protocol.ActFacultyOnceResp;
import com.gardatra.mobile9yin.game.protocol.QueryActFaculty;
import com.gardatra.mobile9yin.game.protocol.QueryActFacultyResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.SnailUtil;
import com.gardatra.mobile9yin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YanWuActivity extends BaseActivity {

	/**
	 * Last reply from the socket; both the query task and the practice task write it from their
	 * background threads.
	 */
	LogicMessage resp;
	NYApp app;
	/**
	 * Latest server snapshot, replaced whole by each successful reply; null means no state is
	 * known yet.
	 */
	YanWu yanWu;
	boolean isUpdating;
	Button showHistory,showChooseSkillBtn;
	TextView tvYinZiType,tvYinZiAmount,tvYinZiRemainder,tvYinZiRemainderVar;
	RadioGroup radioGroup;
	TextView tvYanWuXiaoHao,tvYanWuZhuanHua;
	// 点击哪个丹药
	Long yaoType;
	// 银子类型
	Long silverType;
	// 顶部技能状态显示
	TextView tvSkillNameTitle,tvSkillLevelTitle,tvSkillPointsTitle;
	// 3个丹药按钮
	ImageView btn1,btn2,btn3;
	// 3个丹药的点数
	TextView  tvVar1,tvVar2,tvVar3;
	TextView tvcurFaculty,tvcurMaxFaculty;
	
	
	ImageView xiulianStatusView;
	
	/**
	 * Full progress image, decoded once; every progress frame is a crop of it, and onDestroy
	 * recycles it.
	 */
	Bitmap xiulianFinishedBitmap;
	Bitmap xiulianStatusBitmap;
	/**
	 * Pixel size of the full image; the container layout is set to the same size so the crop sits
	 * where the full image would.
	 */
	int xiulianBitmapWidth;
	int xiulianBitmapHeight;
	/**
	 * Fraction of the progress circle now drawn, inputFaculty/maxFaculty; the query sets it, and
	 * the animation adds its increment when it finishes.
	 */
	double xiulianPercent;
	
	/**
	 * One entry per successful practice in this activity instance, as spent money and gained
	 * faculty joined by a comma; nothing clears it.
	 */
	List<String> historyData;
	PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, and setContentView
		// runs later, in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The state is fetched again every time the screen comes to the foreground, including on
		// return from the skill chooser started here.
		queryYanWuInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void initViews() {
		setContentView(R.layout.yanwu_activity);
		super.initViews();
		findView();
		getTitleText().setText(getString(R.string.yanwu_title));
	}

	private void findView() {
		historyData = new ArrayList<String>();
		// Sui silver is the starting choice, matching the value the radio listener gives
		// rbtn_sui_yin.
		silverType = 1L;
		tvSkillNameTitle = (TextView) findViewById(R.id.skillname);
		tvSkillLevelTitle = (TextView) findViewById(R.id.skill_level_title);
		tvSkillPointsTitle = (TextView) findViewById(R.id.skill_points_var);
		radioGroup = (RadioGroup) this.findViewById(R.id.rg_yanwu);
		
		tvVar1 = (TextView) findViewById(R.id.tempVar1);
		tvVar2 = (TextView) findViewById(R.id.tempVar2);
		tvVar3 = (TextView) findViewById(R.id.tempVar3);
                
		tvYinZiType = (TextView) findViewById(R.id.yinzi_type);
		tvYinZiAmount = (TextView) findViewById(R.id.yinzi_amount);
		tvYinZiRemainder = (TextView) findViewById(R.id.yinzi_remainder);
		tvYinZiRemainderVar = (TextView) findViewById(R.id.yinzi_remainder_var);
		
		tvYanWuXiaoHao = (TextView) findViewById(R.id.tv_yanwu_xiaohao);
		tvYanWuZhuanHua = (TextView) findViewById(R.id.tv_yanwu_zhuanhua);
		
		tvcurFaculty = (TextView) findViewById(R.id.curFaculty);
		tvcurMaxFaculty = (TextView) findViewById(R.id.curMaxFaculty);
		xiulianStatusView = (ImageView) findViewById(R.id.xiulian_status);
		
		LinearLayout layout = (LinearLayout) findViewById (R.id.xiulian_status_layout);
		// 获取图的原始尺寸
		 xiulianFinishedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xiulian_status_circle);
		xiulianBitmapWidth = xiulianFinishedBitmap.getWidth(); 
		xiulianBitmapHeight = xiulianFinishedBitmap.getHeight();
		// 用图的原始尺寸设置布局尺寸
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// The container is sized in raw bitmap pixels, so the cropped slices keep the image's own
		// scale.
		params.width = xiulianBitmapWidth;
		params.height = xiulianBitmapHeight;
		layout.setLayoutParams(params);
		radioGroup.setOnCheckedChangeListener(listener);
		
		btn1 = (ImageView) findViewById(R.id.imageBtn1);
		btn2 = (ImageView) findViewById(R.id.imageBtn2);
		btn3 = (ImageView) findViewById(R.id.imageBtn3);
                

		// Each button stores its medicine slot (1, 2 or 3) in yaoType before sending, and does
		// nothing until a query has filled yanWu.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yanWu != null) {
					yaoType = 1L;
					actFacultyOnce();
				}
			}

		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yanWu != null) {
					yaoType = 2L;
					actFacultyOnce();
				}
			}

		});

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yanWu != null) {
					yaoType = 3L;
					actFacultyOnce();
				}
			}

		});
             
		
		showHistory = (Button) findViewById (R.id.showHistory);
		showHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert();
			}
		});
                
		showChooseSkillBtn = (Button) findViewById(R.id.showChooseBtn);
		showChooseSkillBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extra parentView = 1 goes to the chooser; what it does there is decided by
				// that activity.
				Intent i = new Intent(YanWuActivity.this,ChooseSkillSubActivity.class);
				i.putExtra("parentView", 1);
				startActivity(i);
			}
		});
	}
    
	
	private void showAlert(){
		// With no practice done yet the button does nothing, so an empty popup is never shown.
		if(historyData.size()>0){
			LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup view = (ViewGroup) mLayoutInflater.inflate(R.layout.yanwu_sub_view, null,true);
			ListView listView = (ListView) view.findViewById(R.id.historyListView);
			Button btn = (Button) view.findViewById(R.id.closeHistoryBtn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			HistoryListAdapter historyListAdapter = new HistoryListAdapter(this, historyData);
	        listView.setAdapter(historyListAdapter);
			// The popup fills the parent and takes focus, so it gets the back key and touches
			// until closeHistoryBtn dismisses it.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, true);
			// 背景，不添加背景菜单是不能自动消失的。要用到back键
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.showAtLocation((View) findViewById(R.id.yanwuframe), Gravity.CENTER,
					0, 0);
			popupWindow.update();
		}
	}
	
	/**
	 * Sends one practice with the medicine in yaoType and the silver in silverType; the buttons
	 * call it only while yanWu is set, so facultyId is always filled.
	 */
	private void actFacultyOnce() {
		new GenericTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.act_yanwu));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				ActFacultyOnce afo = new ActFacultyOnce();
				afo.sequence = app.getUserManager().getSequence();
				afo.roleName = new WString(app.getUserManager().getAccount()
						.getRoleName());
				afo.passport = app.getUserManager().getAccount().getPassport();
				if(yanWu!=null){
					afo.facultyId = yanWu.skillId;
				}
				afo.medicineId = yaoType;
				afo.silverType = silverType;
				
				// sendMsg blocks on the network, which is why this runs inside the task's
				// background method.
				resp = app.getSocket().sendMsg(afo);
				TaskResult result;
				if (resp != null && resp instanceof ActFacultyOnceResp) {
					ActFacultyOnceResp afor = (ActFacultyOnceResp) resp; 
					Log.d("TAG", "error description is "+afor.infoId);
					// Only result code 17 counts as success; any other code, a null reply or
					// another reply type ends as FAILED.
					if(afor.result == 17){
						// zhengSliveRemain sits where the query's reply has suiSliveRemain: the
						// sui silver still usable today.
						yanWu = new YanWu(afor.skillId,
					 afor.level,
					  afor.faculty,
					  afor.isDouble,
					  afor.sliveDoubleRemain,
					  afor.zhengSliveRemain,
					  afor.zhengSlive,
					  afor.suiSlive,
					  afor.medicine1,
					  afor.medicine2,
					  afor.medicine3,
					  afor.inputFaculty,
					  afor.maxFaculty,
					  afor.expectTime);
						long useMoney = afor.lastSpent;
						long createEffect = afor.lastInputFaculty;
						// The reply's lastSpent and lastInputFaculty describe only this practice,
						// while the rest of the reply is the new total state.
						historyData.add(Utils.handleMoney(useMoney)+","+createEffect);
						yanWu.useMoney = useMoney;
						yanWu.createEffect = createEffect;
						result = TaskResult.OK;
					}else {
						result = TaskResult.FAILED;
					}
					
				} else {
					result = TaskResult.FAILED;
				}
				return result;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				if (result == TaskResult.OK) {
					Log.d("TAG", "yanwu is "+yanWu);
					Log.d("TAG", "yanwu money is "+yanWu.useMoney);
					tvYanWuXiaoHao.setText(Utils.handleMoney(yanWu.useMoney));
					tvYanWuZhuanHua.setText(String.valueOf(yanWu.createEffect));
					closeProgressDialog();
					configView(result == TaskResult.OK);
					// The increment is measured from the fraction now drawn: for example 0.40
					// drawn and 50/100 now gives addPercent 0.10 for the animation.
					double currentXiulianPercent = (double) yanWu.inputFaculty/ yanWu.maxFaculty;
					double addPercent = currentXiulianPercent - xiulianPercent;
					addXiulianStatus(addPercent);
				} else {
					closeProgressDialog();
					// On failure the toast text comes from the socket's last message content,
					// looked up through readStr.
					String messageCode = app.getSocket().getMessageContent();
					String errorText = app.getUtils().readStr(messageCode);
					Toast.makeText(YanWuActivity.this, errorText,
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lock is the one the animation takes before cropping, so recycling never happens in
		// the middle of a crop.
		if (xiulianFinishedBitmap != null)
			synchronized (xiulianFinishedBitmap) {
				xiulianFinishedBitmap.recycle();
			}
		if (xiulianStatusBitmap != null)
			xiulianStatusBitmap.recycle();
	}

	

	private void queryYanWuInfo() {
		new GenericTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.query_yanwu_info));
				// Clearing yanWu here makes the medicine buttons ignore taps until this query has
				// succeeded.
				yanWu = null;
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				QueryActFaculty qaf = new QueryActFaculty();
				qaf.sequence = app.getUserManager().getSequence();
				qaf.roleName = new WString(app.getUserManager().getAccount()
						.getRoleName());
				qaf.passport = app.getUserManager().getAccount().getPassport();

				resp = app.getSocket().sendMsg(qaf);
				TaskResult result;
				if (resp != null && resp instanceof QueryActFacultyResp) {
					QueryActFacultyResp qafr = (QueryActFacultyResp) resp;
					// Only result code 15 counts as success; on failure yanWu stays null and
					// configView shows the empty state.
					if(qafr.result == 15){
						yanWu = new YanWu(qafr.skillId,
								 qafr.level,
								  qafr.faculty,
								  qafr.isDouble,
								  qafr.sliveDoubleRemain,
								  qafr.suiSliveRemain,
								  qafr.zhengSlive,
								  qafr.suiSlive,
								  qafr.medicine1,
								  qafr.medicine2,
								  qafr.medicine3,
								  qafr.inputFaculty,
								  qafr.maxFaculty,
								  qafr.expectTime);
						result = TaskResult.OK;
					}else {
						result = TaskResult.FAILED;
					}
				} else {
					result = TaskResult.FAILED;
				}
				return result;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				// A status query shows the state only: its level is taken before configView, so
				// the level-up dialog comes only after a practice raised the level.
				if (yanWu != null) {
					lastLevel = yanWu.level;
				}
				configView(result == TaskResult.OK);
				if(yanWu==null){
					return;
				}
				Log.d("TAG", "inputFaculty is "+yanWu.inputFaculty);
				Log.d("TAG", "maxFaculty is "+yanWu.maxFaculty);
				// Sets the drawn fraction directly, with no animation: for example 30/120 gives
				// 0.25.
				xiulianPercent = (double) yanWu.inputFaculty/ yanWu.maxFaculty;
				Log.d("TAG", "xiulianPercent is "+xiulianPercent);
				setCurrentXiulianStatus();
			}
		}.execute();
	}
	/**
	 * Level seen at the last query or level-up dialog; 0 until the first query succeeds.
	 */
	private long lastLevel = 0;
	/**
	 * With hasInfo false or no snapshot, every field falls back to a zero or empty placeholder and
	 * the skill name becomes the not-learned text.
	 */
	private void configView(boolean hasInfo) {
		if (hasInfo && yanWu != null) {
			tvSkillNameTitle.setText(app.utils.readStr(yanWu.skillId));
			tvSkillLevelTitle.setText(Utils.getChinaNum(yanWu.level.intValue()));
			tvSkillPointsTitle.setText(yanWu.faculty.toString());
			tvVar1.setText(yanWu.medicine1.toString());
			tvVar2.setText(yanWu.medicine2.toString());
			tvVar3.setText(yanWu.medicine3.toString());
			tvcurFaculty.setText(yanWu.inputFaculty.toString());
			tvcurMaxFaculty.setText("/"+yanWu.maxFaculty.toString());
		} else {
			tvSkillNameTitle.setText(getString(R.string.not_learnd_wuxue));
			tvSkillLevelTitle.setText("");
			tvSkillPointsTitle.setText("0");
			tvVar1.setText("0");
			tvVar2.setText("0");
			tvVar3.setText("0");
			tvcurFaculty.setText("0");
			tvcurMaxFaculty.setText("0");
		}
		setYinZi(hasInfo && yanWu != null);
		try {
			if(yanWu!=null){
				// A level exactly one above lastLevel means the last practice levelled the skill up.
				// Show the dialog once and remember the new level.
				if(lastLevel+1 == yanWu.level){
					AlertDialog.Builder builder = SnailUtil.createDialog(this, getResources().getString(R.string.app_name), 
							String.format(getResources().getString(R.string.jygn_success), app.utils.readStr(yanWu.skillId),yanWu.level.intValue()));
							builder.setPositiveButton("确定",null);
							builder.show();
							lastLevel = yanWu.level;
				}
			}
			
		} catch (Exception e) {
			// Any exception from building or showing the dialog is logged and dropped, so the
			// views filled above stay as they are.
			Log.e("yanwu_error", e.toString());
		}
	}
	

	private void setYinZi(boolean hasInfo) {
		
		// Both branches read fields of yanWu only when hasInfo is true, which the caller sets only
		// with a snapshot present.
		if (radioGroup.getCheckedRadioButtonId() == R.id.rbtn_sui_yin) {
			tvYinZiType.setText(getString(R.string.suiyin));
			tvYinZiRemainder.setText(getString(R.string.today_can_use));
			tvYinZiAmount.setText(hasInfo ? Utils.handleMoney(yanWu.suiSlive) : "");
			tvYinZiRemainderVar.setText(hasInfo ? Utils.handleMoney(yanWu.suiSliveRemain) : "");
		} else {
			tvYinZiType.setText(getString(R.string.zhengyin));
			tvYinZiRemainder.setText(getString(R.string.open_double));
			tvYinZiAmount.setText(hasInfo ? Utils.handleMoney(yanWu.zhengSlive): "");
			String showTxt = "";
			if (hasInfo) {
				// A positive isDouble is shown as a number of days left; otherwise the line shows
				// the silver amount in sliveDoubleRemain.
				if (yanWu.isDouble>0) {
					tvYinZiRemainder.setText(getString(R.string.txt_last_time));
					showTxt = String.valueOf(yanWu.isDouble)+getString(R.string.day);
				} else {
					tvYinZiRemainder.setText(getString(R.string.open_double));
					showTxt = Utils.handleMoney(yanWu.sliveDoubleRemain);
				}
			}
			tvYinZiRemainderVar.setText(showTxt);
		}
		
	}

	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rbtn_sui_yin) {
				silverType = 1L;
			} else {
				silverType = 2L;
			}
			configView(true);
		}
	};
  
	private void addXiulianStatus(double addPercent) {
		new UpdateXiulianStatus().execute(addPercent);
	}

	/**
	 * Grows the progress slice in steps of 0.01 from the fraction now drawn, one frame about every
	 * 40 ms, so a gain of 0.10 takes about ten frames, or 0.4 s.
	 */
	class UpdateXiulianStatus extends AsyncTask<Double, Void, Double> {
		@Override
		protected Double doInBackground(Double... params) {
			double addPercent = params[0];
			double tempXiulianPercent = xiulianPercent;
			// A zero or negative increment, as when a level-up resets the faculty, draws no
			// frames; onPostExecute then adds it, which brings the fraction down to the new value.
			for(double i=0;i<addPercent;i+=0.01){
				tempXiulianPercent += 0.01;
				int height = (int) (xiulianBitmapHeight * tempXiulianPercent);
				int  y= xiulianBitmapHeight - height;
				// A fraction above 1 makes y negative and a fraction that rounds to zero rows
				// gives height 0; both frames are skipped, because createBitmap needs a region
				// inside the source.
				if (y >= 0 && height > 0) {
					// onDestroy recycles the source bitmap under the same lock, and cropping a
					// recycled bitmap throws, so the animation ends there.
					synchronized (xiulianFinishedBitmap) {
						if (xiulianFinishedBitmap.isRecycled()) {
							break;
						}
						xiulianStatusBitmap = Bitmap.createBitmap(
								xiulianFinishedBitmap, 0, y, xiulianBitmapWidth,
								height);
					}
					publishProgress();
					sleep(40);
				}
			}
			// Returns the full increment, not the sum of the 0.01 steps, so the final fraction is
			// exact even when the loop overshoots.
			return addPercent;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread with the latest crop; frames that are replaced before this
			// runs are never shown.
			xiulianStatusView.setImageBitmap(xiulianStatusBitmap);
		}

		@Override
		protected void onPostExecute(Double addPercent) {
			// This is the only place a practice moves xiulianPercent, so it matches the reply only
			// after the animation has finished.
			xiulianPercent += addPercent;
			setCurrentXiulianStatus();
		}
	}

	private void setCurrentXiulianStatus() {
		Log.d("TAG", "setCurrentXiulianStatus xiulianPercent is " + xiulianPercent);
		Log.d("TAG", "setCurrentXiulianStatus xiulianBitmapHeight is " + xiulianBitmapHeight);
		// The crop keeps the bottom rows: with a 200-pixel image and 0.25, height is 50 and y is
		// 150, which gives rows 150 to 199.
		int height = (int) (xiulianPercent * xiulianBitmapHeight);
		int y = xiulianBitmapHeight - height;
		// A maxFaculty of 0 makes the fraction NaN or infinite; the int cast then gives 0 or a
		// value that makes y negative, so nothing is drawn.
		if (y >= 0 && height > 0) {
			if (!xiulianFinishedBitmap.isRecycled()) {
				xiulianStatusBitmap = Bitmap.createBitmap(xiulianFinishedBitmap,
						0, y, xiulianBitmapWidth, height);
				xiulianStatusView.setImageBitmap(xiulianStatusBitmap);
			}
		}

	}

	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt only cuts the current 40 ms pause short; the animation loop goes on.
			e.printStackTrace();
		}
	}
}
