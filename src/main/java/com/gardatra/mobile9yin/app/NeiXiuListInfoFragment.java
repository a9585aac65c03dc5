/*
 * Shows the player's learned internal skills (内功) or routines (套路) inside ChooseSkillSubActivity.
 * It shows a title strip and a list in a shared container, opens a full-screen popup with details
 * for a tapped entry, and can ask the server to switch the active skill. On start it sets up
 * fields and the title bar, checks the radio button, then runs two background requests in a chain:
 * first the learned-skill list, then the skill bonuses. Only after both succeed is the view built.
 * The shared listShowOptions object holds the list type, group, skill type and selected title
 * index that both adapters read. Any rebuild first calls prepareView, which resets that state and
 * clears the container, then configView, which fills it again.
 */
package com.gardatra.mobile9yin.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatra.mobile9yin.AppConfig;
import com.gardatra.mobile9yin.NeigongProp;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.SkillProp;
import com.gardatra.mobile9yin.app.adapter.SkillAllTitleAdapter;
import com.gardatra.mobile9yin.app.adapter.SkillListSimpleAdapter;
import com.gardatra.mobile9yin.domain.BaseFaculty;
import com.gardatra.mobile9yin.domain.GroupShow;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.ChangeNormalFaculty;
import com.gardatra.mobile9yin.game.protocol.ChangeNormalFacultyResp;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerSkillInfo;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerSkillInfoResp;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerSkillList;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerSkillListResp;
import com.gardatra.mobile9yin.game.protocol.QuerySkillPara;
import com.gardatra.mobile9yin.game.protocol.QuerySkillParaResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.Logger;
import com.gardatra.mobile9yin.utils.Utils;
import com.gardatra.mobile9yin.widget.HorizontalListView;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：内功/套路列表
 *
 */
public class NeiXiuListInfoFragment extends Fragment implements
		SkillAllTitleAdapter.OnSelTitleCB,View.OnClickListener {

	/**
	 * Values for listDataType and listShowOptions' list data type: -1 is the internal-skill list,
	 * 0 is the list of skill types, 1 is the skills of one chosen type. Item taps, the back button
	 * and showDialog branch on these.
	 */
	public final static int NEI_GONGS = -1;
	public final static int SKILL_TYPE = 0;
	public final static int SKILLS = 1;
	/**
	 * Set in initVariable, so it is null until onActivityCreated has run.
	 */
	NYApp app;// 全局的app

	ChooseSkillSubActivity parentActivity;// 父亲activity

	/**
	 * Filled by the background part of changeStudySkill when a ChangeNormalFacultyResp comes back;
	 * setSkillInfoView reads it.
	 */
	ChangeNormalFacultyResp changeNormalFacultyResp;

	// 存放标题和列表的容器
	LinearLayout container;
	/**
	 * Taken from the server's QueryPlayerSkillInfoResp, not from the tapped string, and used as
	 * the faculty id when the 修炼 button sends a change request. In DEBUG mode it is never set.
	 */
	String curSelectSkillID;//当前选择的技能ID
	// 日志TAG
	public final String TAG = "NeiXiuListInfoFragment";
	private TextView titleText;

	/**
	 * Group passed to prepareView; set by the radio listener and by backToPrimaryList.
	 */
	GroupShow neixiuFlag = null;//标识是哪个页面
	/**
	 * Mirrors the list type last chosen by the radio listener, a drill-down tap or
	 * backToPrimaryList; the title-bar back button reads this field, not listShowOptions.
	 */
	int listDataType = NEI_GONGS;

	/**
	 * Seven string resources indexed by a skill's WuXing value minus one, so that value must be 1
	 * to 7 or the lookup throws.
	 */
	int[] wuxing = { R.string.WuXing1, R.string.WuXing2, R.string.WuXing3,
			R.string.WuXing4, R.string.WuXing5, R.string.WuXing6,
			R.string.WuXing7 };

	/**
	 * Inflates the layout without attaching it, because the fragment manager adds the returned
	 * view itself.
	 */
	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.neixiulistinfofragment,container,false);

	}

	/**
	 *初始化View以及相关监听事件
	 */
	protected void initViews() {
		// The title bar belongs to the parent activity. If it is absent, no click listeners are
		// set and titleText stays null.
		titleLayout = parentActivity.findViewById(R.id.title_layout);

		if (titleLayout != null) {
			// 获取到控件对象
			titleText = (TextView) parentActivity.findViewById(R.id.title_text);//标题栏对象
			leftButton = (Button) parentActivity.findViewById(R.id.title_left);//返回按钮
			rightButton = (Button) parentActivity.findViewById(R.id.title_right);//主页按钮

			// 添加给元素添加单击事件
			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);

			// 改系统标题
			titleText.setText(getString(R.string.change_neigong));
		}
	}


	/**
	 * The steps must run in this order: fields first, because the other steps use parentActivity
	 * and app; then the title bar; then the radio button, while FIRST_RUN_FLAG still blocks its
	 * listener.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initVariable();//初始化变量
		initViews();//初始化基本控件对象
		// radioGroup.check can fire the change listener. FIRST_RUN_FLAG is still true here, so the
		// listener returns early instead of rebuilding the view before any data has loaded.
		setGroupBtnStatus();//设置单选按钮的监听
		// From here on, radio changes made by the user rebuild the view.
		FIRST_RUN_FLAG = false;

		//FIRST_RUN_FLAG 第一次运行的标志：设置单选按钮状态时为true，之后变为false
		if (NYApp.DEBUG) {
			// DEBUG path: no network. The skill filter gets null, an empty bonus response is
			// created, and the view is built at once.
			app.getUserManager().filterSkill(null);
			querySkillParaResp = new QuerySkillParaResp();
			configView();
		} else {
			// Live path: this task fetches the learned list, and its onPostExecute starts
			// startQuerySkillPara. So the view is only built after both requests succeed, and a
			// failure at either step leaves the container empty with no message.
			new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					// 和服务器通信 请求获取已经学习过的武功列表
					respMsg = queryPlayerLearnedSkills();
					//判断返回的消息是否有效
					if (!(respMsg != null && respMsg instanceof QueryPlayerSkillListResp))
						return TaskResult.FAILED;

					// respMsg is a field that other tasks also overwrite, so it only holds this
					// response until the next request.
					queryPlayerSkillListResp = (QueryPlayerSkillListResp) respMsg;

					// 7 is the success code this response must carry. Any other value stops the
					// chain.
					if (queryPlayerSkillListResp.result != 7L)
						return TaskResult.FAILED;
					//筛选已学的武功
					app.getUserManager().filterSkill(queryPlayerSkillListResp.skills);

					// Arrays.asList gives a fixed-size list backed by the response's array and
					// stores it in a static field on AppConfig.
					AppConfig.querySkillsList = Arrays.asList(queryPlayerSkillListResp.skills);
					return TaskResult.OK;
				}

				@Override
				protected void onPreExecute() {//预处理方法
					super.onPreExecute();
					//显示进度条
					parentActivity.showProgressDialog(getString(R.string.query_wuxue_list));
				}

				@Override
				protected void onPostExecute(TaskResult result) {//执行完后的回调的方法
					super.onPostExecute(result);
					parentActivity.closeProgressDialog();//关闭进度条
					// The bonus query runs only after the skill list loaded, since the rendered
					// list depends on the filtered skills.
					if (result == TaskResult.OK) {//如果拉取到了技能列表
						startQuerySkillPara();//去拉取武功加成
					}
				}

			}.execute();
		}
	}

	/**
	 * Fetches the skill bonuses and calls configView on success (result 25). The field is assigned
	 * before the result check, so a response of the right type but another code is still kept in
	 * querySkillParaResp even though the view is not built.
	 */
	public void startQuerySkillPara() {
		new GenericTask() {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				QuerySkillPara querySkillPara = new QuerySkillPara();
				querySkillPara.sequence = app.getUserManager().getSequence();
				querySkillPara.roleName = new WString(app.getUserManager()
						.getAccount().getRoleName());
				querySkillPara.passport = app.getUserManager().getAccount()
						.getPassport();

				LogicMessage resp = app.getSocket().sendMsg(querySkillPara);
				if (resp != null && resp instanceof QuerySkillParaResp) {
					querySkillParaResp = (QuerySkillParaResp) resp;
					// 25 is the success code for the bonus query.
					if (querySkillParaResp.result == 25L) {
						return TaskResult.OK;
					}
				}
				return TaskResult.FAILED;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				parentActivity
						.showProgressDialog(getString(R.string.query_wuxue_jiacheng));//显示正在拉取加成进度条
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				parentActivity.closeProgressDialog();//关闭
				if (result == TaskResult.OK) {
					configView();//成功后更新页面
				}
			}

		}.execute();
	}

	/**
	 * Sends the same bonus request synchronously and returns the response only when its result is
	 * 25, otherwise null. It must run off the UI thread because sendMsg waits for the reply.
	 */
	private QuerySkillParaResp querySkillPara() {
		//拉取武功加成

		QuerySkillPara querySkillPara = new QuerySkillPara();
		querySkillPara.sequence = app.getUserManager().getSequence();
		querySkillPara.roleName = new WString(app.getUserManager()
				.getAccount().getRoleName());
		querySkillPara.passport = app.getUserManager().getAccount()
				.getPassport();

		//和服务器通信开始请求拉取数据
		LogicMessage resp = app.getSocket().sendMsg(querySkillPara);

		if (resp != null && resp instanceof QuerySkillParaResp) {
			QuerySkillParaResp resMsg = (QuerySkillParaResp) resp;

			//如果返回的数据的result的值不满足条件，那么就返回空
			if (resMsg.result == 25L) {
				return resMsg;
			}
		}
		return null;
	}

	/**
	 * Builds the learned-skill request from the account's sequence, role name and passport, and
	 * returns the raw reply. The caller checks its type and result code.
	 */
	private LogicMessage queryPlayerLearnedSkills() {
		//拉取已经学习过的武功
		QueryPlayerSkillList querySkillList = new QueryPlayerSkillList();

		querySkillList.sequence = app.getUserManager().getSequence();

		//角色名称。

		querySkillList.roleName = new WString(app.getUserManager().getAccount().getRoleName());
		querySkillList.passport = app.getUserManager().getAccount().getPassport();

		return app.getSocket().sendMsg(querySkillList);
	}

	/**
	 * The cast requires the host activity to be ChooseSkillSubActivity. The container is looked up
	 * in the activity's view tree, not in this fragment's view.
	 */
	private void initVariable() {

		//初始化变量，获得到父类Activity的引用。
		parentActivity = (ChooseSkillSubActivity) getActivity();

		app = (NYApp) parentActivity.getApplication();

		container = (LinearLayout) parentActivity.findViewById(R.id.skillListInfo);
	}

	private void setGroupBtnStatus() {
		//获取父亲布局文件中的单选按钮，并且设置选中状态，和监听事件。
		RadioGroup radioGroup = (RadioGroup) parentActivity.findViewById(R.id.rbtn_SkillFun);

		radioGroup.setOnCheckedChangeListener(listener);
		// A GROUP_SKILL group checks the routine button; any other group, null included, checks
		// the internal-skill button.
		int checkedId = GroupShow.GROUP_SKILL == listShowOptions.getGroupShow() ? R.id.btn_taolu : R.id.btn_neigong;
		radioGroup.check(checkedId);
	}

	/**
	 * These fields are written in background tasks and read in their onPostExecute on the UI
	 * thread.
	 */
	QuerySkillParaResp querySkillParaResp;
	QueryPlayerSkillListResp queryPlayerSkillListResp;
	LogicMessage respMsg;

	/**
	 * Replaced on every configList. The title click handler reads this field when clicked, so it
	 * always drives the newest list adapter.
	 */
	SkillListSimpleAdapter listSimpleAdapter;

	/**
	 * The popup shown last. The close button dismisses it, and so does the end of a change
	 * request.
	 */
	PopupWindow popupWindow;

	/**
	 * 描述：更新View的方法
	 */
	private void configView() {
		// Title views go into the container before the list, so the list sits below them. Views
		// are only appended here; clearing is done by prepareView.
		configTitle(titleStyle,container);
		configList(container);
	}
				/**
				 * 常量，标题大类的时候选用。
				 */
				final int TITLE_STYLE_ONE_ITEM = 0;
				/**
				 * 常量，二级标题--标题列表
				 */
				final int TITLE_STYLE_MANY_ITEM = 1;

	/**
	 * The first build uses the title strip, since prepareView is not called before the initial
	 * configView.
	 */
	int titleStyle = TITLE_STYLE_MANY_ITEM;

	/**
	 * 描述：配置标题的方法
	 * @param titleStyle 风格
	 * @param container
	 */
	private void configTitle(int titleStyle,LinearLayout container){
		// Any style other than TITLE_STYLE_MANY_ITEM gets the single title.
		if(titleStyle == TITLE_STYLE_MANY_ITEM) {//二级标题列表
			addManyTitle(container);
		} else {//单个标题
			addOneTitle(container);
		}
	}
	private void addOneTitle(LinearLayout container) {
		//添加单个标题
		LayoutInflater inflater = parentActivity.getLayoutInflater();
		//inflater.inflate(resource,root,attachToRoot)
		//resource：Layout 资源ID
		//root：是根Layout或者null。用来对返回的view设置Layout属性。
		//attachToRoot：为真时该view附加到root。
		inflater.inflate(R.layout.skill_title_one, container, true);

		// The skill type is the string set by prepareView from a tapped type row. It must be
		// non-null, since toLowerCase is called on it below.
		String skillType = listShowOptions.getSkillType();
		// The type's 门派 key, or JIANG_HU_KEY when the config has none for that type.
		String skillCamp = app.getAppConfig().getMenpai(skillType) == null ? AppConfig.JIANG_HU_KEY : app.getAppConfig().getMenpai(skillType);

		// findViewById on the activity returns the first match in the whole view tree, which is
		// the title just inflated into the cleared container.
		TextView top_tv = (TextView) parentActivity.findViewById(R.id.txt_left);
		TextView bottom_tv = (TextView) parentActivity.findViewById(R.id.txt_right);

		top_tv.setText(app.getAppConfig().getDesc(skillType.toLowerCase()));
		// Only the first two characters of the camp description are shown. A description shorter
		// than two characters throws StringIndexOutOfBoundsException.
		bottom_tv.setText(app.getAppConfig().getDesc(skillCamp).substring(0, 2));
	}

	/**
	 * 描述：添加二级标题的方法
	 * @param container 标题栏容器对象
	 */
	private void addManyTitle(LinearLayout container) {
		//获取到外部布局容器
		LayoutInflater inflater = parentActivity.getLayoutInflater();
		//加载二级标题布局文件
		inflater.inflate(R.layout.skill_title_many, container, true);
		//二级标题的listview 对象
		HorizontalListView hListView = (HorizontalListView) parentActivity.findViewById(R.id.Hlistview);

		//初始化二级标题适配器对象
		final SkillAllTitleAdapter titleAdapter = new SkillAllTitleAdapter(this, app,listShowOptions.getGroupShow());
		//给二级标题设置适配器对象
		hListView.setAdapter(titleAdapter);
		//设置item监听事件
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A title tap stores the new index in listShowOptions, which the title adapter reads
			// back through getSelectTitlePos. It then asks the list adapter to swap its data for
			// that title and redraws both adapters.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				//通知更新UI
				titleAdapter.notifyDataSetChanged();

				//设置小标题选中
				listShowOptions.setSelectTitlePos(position);

				//根据传入的标题索引不同 更新不同的列表
				listSimpleAdapter.refList(position);

				//刷新内部的listview
				listSimpleAdapter.notifyDataSetChanged();

			}

		});

	}

	/**
	 * The list adapter is built from listShowOptions, so the list type, group, skill type and
	 * title index must be set before this runs.
	 */
	private void configList(LinearLayout container) {
		//每次都需要重新创建listview
		ListView lv = createListView();

		//创建listview的适配器
		listSimpleAdapter = new SkillListSimpleAdapter(app,listShowOptions);

		//设置适配器
		lv.setAdapter(listSimpleAdapter);

		//设置listview item 点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list type is read from listShowOptions, which prepareView keeps in step with
				// the field.
				int _listDataType = listShowOptions.getListDataType();

				// Items are strings: a skill type at the type level, otherwise a skill id that is
				// sent to the server.
				final String selectedSkill = (String) parent
						.getItemAtPosition(position);

				Logger.d("select Skill == "+selectedSkill);
				// At the type level a tap drills down. Example: tapping a type row sets SKILLS,
				// shows a single title for that type and lists its skills. The title-bar back
				// button then returns through backToPrimaryList.
				if (_listDataType == SKILL_TYPE) {
					listDataType = SKILLS;
					//重新设置view，进入该类型的武功列表
					prepareView(TITLE_STYLE_ONE_ITEM, GroupShow.GROUP_SKILL, listDataType,selectedSkill);
					configView();
				} else if (_listDataType == SKILLS) {
					//武功详细列表，查询武功。
					querySkillInfo(selectedSkill);
				} else {
					// 内功列表，查询武功。
					querySkillInfo(selectedSkill);
				}
			}

			
		});

		// The list is added after the title views, so it appears below them.
		container.addView(lv);
		
	}


	/**
	 * The transparent cache color hint keeps the list from painting a solid color over the
	 * background while scrolling.
	 */
	private ListView createListView() {
		// 每次都需要创建一个。
		ListView lv = new ListView(parentActivity);
		lv.setDividerHeight(1);
		lv.setDivider(parentActivity.getResources().getDrawable(R.drawable.spilt));
		lv.setCacheColorHint(Color.TRANSPARENT);
		return lv;
	}
	
	/**
	 * Asks the server for the tapped skill's details and shows them in a popup. Result 9 means
	 * success. Any other result, or a reply of the wrong type, shows the "not learned" toast
	 * instead. baseFaculty is filled in the background and only read in onPostExecute.
	 */
	private void querySkillInfo(final String selectedSkill) {

		if (!NYApp.DEBUG) {
			final BaseFaculty baseFaculty = new BaseFaculty();
			new GenericTask() {
				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					respMsg = queryPlayerSkillInfo(selectedSkill);
					if (respMsg != null && respMsg instanceof QueryPlayerSkillInfoResp) {
						QueryPlayerSkillInfoResp qpsir = (QueryPlayerSkillInfoResp) respMsg;
						if (qpsir.result == 9) {
							curSelectSkillID = qpsir.skillId;
							baseFaculty.initFromSkillInfoResp(qpsir);
							return TaskResult.OK;
						}
					}
					return TaskResult.FAILED;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					parentActivity.showProgressDialog(getString(R.string.query_wuxue_list));
				}

				@Override
				protected void onPostExecute(TaskResult result) {
					super.onPostExecute(result);
					LogUtil.d(TAG,"Task result is "+result);
					parentActivity.closeProgressDialog();
					LogUtil.d(TAG,"close progress dialog succed");
					if (result == TaskResult.OK) {
						LogUtil.d(TAG,"Task result OK. showing dialog");
						showDialog(baseFaculty);
						LogUtil.d(TAG,"Showing dialog succeded");
					} else {
						LogUtil.d(TAG,"Task result failed. showing toast");
						Toast.makeText(parentActivity,getString(R.string.you_have_not_learn_this_wuxue),Toast.LENGTH_LONG).show();
						LogUtil.d(TAG,"Showing toast finished");
					}
				}
			}.execute();
		} else {
			// DEBUG path: opens the popup with an empty BaseFaculty and no request.
			showDialog(new BaseFaculty());
		}
	}

	/**
	 * The tapped list string is sent as skillId, together with the account's role name, passport
	 * and sequence.
	 */
	private LogicMessage queryPlayerSkillInfo(String selectedSkill) {
		// 组装请求 选择一个武功显示相关的信息
		QueryPlayerSkillInfo querySkillInfo = new QueryPlayerSkillInfo();

		querySkillInfo.roleName = new WString(app.getUserManager().getAccount().getRoleName());
		querySkillInfo.passport = app.getUserManager().getAccount().getPassport();
		querySkillInfo.sequence = app.getUserManager().getSequence();
		querySkillInfo.skillId = selectedSkill;// 武功查询ID
		return app.getSocket().sendMsg(querySkillInfo);

	}


	/**
	 * Chooses the layout from the stored list type: SKILLS gets the routine dialog; the other two
	 * types get the internal-skill dialog. The internal-skill dialog needs querySkillParaResp, and
	 * if it is null the method returns with no popup shown.
	 */
	private void showDialog(BaseFaculty baseFaculty) {

		LayoutInflater layoutInflater = (LayoutInflater) parentActivity.getSystemService(Application.LAYOUT_INFLATER_SERVICE);

		ViewGroup menuLayout = null;


		// 判断是否为内功还是套路
		if (listShowOptions.getListDataType() == SKILLS) {
			// With a null root, inflate returns the layout's own root, which becomes the popup
			// content.
			menuLayout = (ViewGroup) layoutInflater.inflate(R.layout.taolu_dialog, null, true);
			LogUtil.d(TAG,"enter taolu dialog");
			configTaoLuDialog(menuLayout, baseFaculty);
		} else {
			if (querySkillParaResp == null) {
				return;
			}
			LogUtil.d(TAG,"enter neigong dialog");
			menuLayout = (ViewGroup) layoutInflater.inflate(R.layout.neixiu_dialog,null,true);
			// Both dialog branches give their buttons the shared dialogClickListener.
			configNeiGongDialog(menuLayout, baseFaculty);
		}
		
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,true);

		// 设置背景和动画效果
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// PopupWindow needs a background drawable to close on an outside touch or the Back key.
		// The popup is focusable and fills the screen.
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// The anchor view only provides the window to attach to. Gravity.CENTER with 0,0 offsets
		// centers the popup.
		popupWindow.showAtLocation((View) parentActivity.findViewById(R.id.neixiu_frg2), Gravity.CENTER, 0, 0);
		popupWindow.update();

	}
	
	

	/**
	 * 描述：配置内功对话框
	 * @param layout 内功对话的父亲布局
	 * @param baseFaculty 武功的信息类
	 */
	private void configNeiGongDialog(ViewGroup layout, BaseFaculty baseFaculty) {
		// Fills the fields before wiring the close and 修炼 buttons to the shared listener.
		setNeiGongDialogInfo(layout, baseFaculty);

		//关闭对话框的按钮设置监听
		layout.findViewById(R.id.btn_close).setOnClickListener(dialogClickListener);

		//修炼武功的按钮设置监听
		layout.findViewById(R.id.btn_xiu_lian).setOnClickListener(dialogClickListener);

	}
	
	/**
	 * Looks up the skill's config by id. It then shows the name, points, type and WuXing
	 * requirement, plus the current and total layer counts. For level 2 and above it shows a bonus
	 * table: the level below, the current level, and their difference.
	 */
	private void setNeiGongDialogInfo(ViewGroup layout, BaseFaculty baseFaculty) {
		LogUtil.d(TAG,"enter setNeiGongDialogInfo method");
		AppConfig.Data skill = app.getAppConfig().getSkill(baseFaculty.skillId);
		// 获取武功的名字
		String skillNameStr = app.utils.readStr(baseFaculty.skillId);

		((TextView) layout.findViewById(R.id.skillname)).setText(skillNameStr);
		//武功点数
		((TextView) layout.findViewById(R.id.skill_points_var)).setText(baseFaculty.faculty.toString());

		//归属
		((TextView) layout.findViewById(R.id.guiShuVar)).setText(app.utils.readStr(skill.type));

		//要求
		((TextView) layout.findViewById(R.id.skillLevel)).setText(wuxing[Integer.valueOf(skill.neigongProp.WuXing) - 1]);

		// A null level throws here.
		int solidLevel = baseFaculty.level.intValue();
		Logger.d("level == " + baseFaculty.level.intValue());

		// Total layers is the number of level entries in the internal-skill config.
		int wholeLevel = skill.neigongProp.Level.size();//总层数
		//固 ？层 左  共？层 有
		((TextView) layout.findViewById(R.id.tvNeiGongLevel)).setText(solidLevel+getString(R.string.ceng_zuo) +wholeLevel + getString(R.string.ceng_you));

		// leftLevel is null only at level 0, and rightLevel, the level below, at levels 0 and 1.
		// For example, level 3 reads Level.get(2) and Level.get(1).
		NeigongProp.Level leftLevel = baseFaculty.level == 0 ? null
				: skill.neigongProp.Level.get(baseFaculty.level.intValue() - 1);
		NeigongProp.Level rightLevel = baseFaculty.level.intValue() <= 1 ? null
				: skill.neigongProp.Level.get(baseFaculty.level.intValue() - 2);


		// At levels 0 and 1 the method stops here, so the attribute rows keep their layout text.
		if (rightLevel == null) {//没有可比较的等级时不显示加成
			return;
		}
		//力量增加
		((TextView) layout.findViewById(R.id.tvStrAdd)).setText(leftLevel == null ? "0" : rightLevel.StrAdd);
		((TextView) layout.findViewById(R.id.tvStrUpdateAdd)).setText(leftLevel == null ? "0"
				: leftLevel.StrAdd);
		// Past the early return the level is at least 2, so leftLevel is set and the "0" fallbacks
		// do not apply. The middle column is the current level's value minus the value one level
		// below. For example, StrAdd "12" minus "8" shows 4. These strings must parse as integers
		// or NumberFormatException is thrown.
		Integer rightValue = Integer.valueOf(leftLevel.StrAdd) - Integer.valueOf(rightLevel.StrAdd);

		((TextView) layout.findViewById(R.id.tvStrImproveAdd)).setText(rightValue
				+ "");
		((TextView) layout.findViewById(R.id.tvDexAdd)).setText(leftLevel == null ? "0"
				: rightLevel.DexAdd);
		((TextView) layout.findViewById(R.id.tvDexUpdaterAdd)).setText(leftLevel == null ? "0"
				: leftLevel.DexAdd);

		// Same subtraction for DexAdd.
		rightValue = Integer.valueOf(leftLevel.DexAdd) - Integer.valueOf(rightLevel.DexAdd);
		((TextView) layout.findViewById(R.id.tvDexImproveAdd)).setText(rightValue
				+ "");
		((TextView) layout.findViewById(R.id.tvIngAdd)).setText(leftLevel == null ? "0"
				: rightLevel.IngAdd);
		((TextView) layout.findViewById(R.id.tvIngUpdateAdd)).setText(leftLevel == null ? "0"
				: leftLevel.IngAdd);

		// Same subtraction for IngAdd.
		rightValue = Integer.valueOf(leftLevel.IngAdd) - Integer.valueOf(rightLevel.IngAdd);
		((TextView) layout.findViewById(R.id.tvIngImproveAdd)).setText(rightValue
				+ "");
		((TextView) layout.findViewById(R.id.tvSpiAdd)).setText(leftLevel == null ? "0"
				: rightLevel.SpiAdd);
		((TextView) layout.findViewById(R.id.tvSpiUpdateAdd)).setText(leftLevel == null ? "0"
				: leftLevel.SpiAdd);

		// Same subtraction for SpiAdd.
		rightValue = Integer.valueOf(leftLevel.SpiAdd) - Integer.valueOf(rightLevel.SpiAdd);
		((TextView) layout.findViewById(R.id.tvSpiImproveAdd)).setText(rightValue
				+ "");
		((TextView) layout.findViewById(R.id.tvStaAdd)).setText(leftLevel == null ? "0"
				: rightLevel.StaAdd);
		((TextView) layout.findViewById(R.id.tvUpdateStaAdd)).setText(leftLevel == null ? "0"
				: leftLevel.StaAdd);

		// Same subtraction for StaAdd.
		rightValue = Integer.valueOf(leftLevel.StaAdd) - Integer.valueOf(rightLevel.StaAdd);
		((TextView) layout.findViewById(R.id.tvImproveStaAdd)).setText(rightValue
				+ "");

		((TextView) layout.findViewById(R.id.qiXueShangXianVar)).setText(leftLevel == null ? "0"
				: rightLevel.MaxHPAdd == null ? "0"
						: rightLevel.MaxHPAdd);
		((TextView) layout.findViewById(R.id.tvGongLiShangXianVar)).setText(leftLevel == null ? "0"
				: rightLevel.MaxMPAdd == null ? "0" : rightLevel.MaxMPAdd);

		((TextView) layout.findViewById(R.id.tvZhaoJiaShangXianVar)).setText(leftLevel == null ? "0"
				: rightLevel.MaxParryAdd == null ? "0"
						: rightLevel.MaxParryAdd);
		((TextView) layout.findViewById(R.id.tvNeiGongFangYuVar)).setText(leftLevel == null ? "0"
				: rightLevel.MinMagicDefAdd == null ? "0"
						: rightLevel.MinMagicDefAdd);

	}

	/**
	 * 描述：配置套路对话框
	 * @param layout 套路对话的父亲布局
	 * @param baseFaculty 武功的信息类
	 */
	private void configTaoLuDialog(ViewGroup layout, BaseFaculty baseFaculty) {
		// The time images must be set before the info, and the buttons are wired last.
		setPicWord(layout);
		setTaoLuDialogInfo(layout, baseFaculty);

		//关闭对话框的按钮设置监听
		layout.findViewById(R.id.btn_close).setOnClickListener(dialogClickListener);

		//修炼武功的按钮设置监听
		layout.findViewById(R.id.btn_xiu_lian).setOnClickListener(dialogClickListener);

	}
	
	
	/**
	 * 描述：配置套路对话框里面的天、时、分的图片
	 * @param layout 套路对话框布局
	 */
	private void setPicWord(ViewGroup layout) {
		LogUtil.d(TAG,"enter setPicWord method");
		// The source image holds seven equal-width characters side by side. Integer division drops
		// any leftover pixels. For example, a 210-pixel width gives 30-pixel characters, and the
		// day image is cropped from x=60, the hour image from x=30 and the minute image from x=0.
		Bitmap srcImage = BitmapFactory.decodeResource(getResources(),R.drawable.char_img);
		// 图片横向包含7个字
		int charWidth = srcImage.getWidth() / 7;
		int charHeight = srcImage.getHeight();

		((ImageView)layout.findViewById(R.id.img_day)).setImageBitmap(Bitmap.createBitmap(srcImage, charWidth * 2, 0, charWidth, charHeight));
		((ImageView)layout.findViewById(R.id.img_hour)).setImageBitmap(Bitmap.createBitmap(srcImage, charWidth, 0, charWidth, charHeight));
		((ImageView)layout.findViewById(R.id.img_min)).setImageBitmap(Bitmap.createBitmap(srcImage, 0, 0, charWidth, charHeight));
	}

	/**
	 * 描述：配置套路对话框的信息
	 * @param layout 对话框的父亲布局
	 * @param baseFaculty 武功的信息类
	 */
	private void setTaoLuDialogInfo(ViewGroup layout, BaseFaculty baseFaculty) {
		LogUtil.d(TAG,"enter setTaoLuDialogInfo method");
		//配置 天时分
		AppConfig.Data skill = app.getAppConfig().getSkill(baseFaculty.skillId);
		LogUtil.d(TAG,"a");
		// expectTime is split by Utils.secToString into day, hour and minute parts for the three
		// fields.
		Utils.Time upTime = Utils.secToString(baseFaculty.expectTime);
		LogUtil.d(TAG,"b");
		((TextView) layout.findViewById(R.id.tv_upDay)).setText(upTime.day.toString());
		LogUtil.d(TAG,"c");
		((TextView) layout.findViewById(R.id.tv_upHour)).setText(upTime.hour.toString());
		LogUtil.d(TAG,"d");
		((TextView) layout.findViewById(R.id.tv_upMin)).setText(upTime.minute.toString());
		LogUtil.d(TAG,"e");

		((TextView) layout.findViewById(R.id.skillname)).setText(app.utils.readStr(baseFaculty.skillId));// 武功名字
		LogUtil.d(TAG,"f");
		TextView skillLevel = ((TextView) layout.findViewById(R.id.skillLevel));
		// A null or zero level shows the "not learned" text instead of a level.
		if(baseFaculty.level == null || baseFaculty.level ==0){//如果武功等级为 0 那么就设置未学武功
			LogUtil.d(TAG,"h");
			skillLevel.setText(getString(R.string.not_learnd_wuxue));
			LogUtil.d(TAG,"i");
		}else{
			LogUtil.d(TAG,"j");
			if(skill.skillProp != null){
				List<SkillProp.Level> levels = skill.skillProp.Level;
				LogUtil.d(TAG,"k");
				if(levels != null && levels.size()>0){
					LogUtil.d(TAG,"l");
					int size = levels.size();
					LogUtil.d(TAG,"m");
					int tempLevel = baseFaculty.level.intValue() - 1;
					LogUtil.d(TAG,"n");
					// The top level is reached when the level is one more than the number of
					// entries. For example, 5 entries and level 6 shows the highest-level text;
					// level 3 shows the Chinese numeral for 3.
					if(size == tempLevel){
						LogUtil.d(TAG,"o");
						skillLevel.setText(getString(R.string.highest_level));
						LogUtil.d(TAG,"p");
					}else{
						LogUtil.d(TAG,"q");
						skillLevel.setText(Utils.getChinaNum(baseFaculty.level.intValue()));
						LogUtil.d(TAG,"r");
					}
				}
			}

		}
		
		// From here on skill.skillProp must be non-null. If it has no levels, the method returns
		// with only the time, name and level filled.
		SkillProp skillProp = skill.skillProp;//基础武功属性值
		LogUtil.d(TAG,"s");
		List<SkillProp.Level> lvls = skillProp.Level;
		if (lvls == null || lvls.size() <= 0) {
			return;
		} else {
			LogUtil.d(TAG,"t");
			LogUtil.d("TAG", "****************************"+lvls);
			int size = lvls.size();
			LogUtil.d(TAG,"u");
			Long facultyLevel = baseFaculty.level;
			LogUtil.d(TAG,"v");
			int curLevel = facultyLevel.intValue();
			LogUtil.d(TAG,"w");
			// Uses the same top-level rule as above: at level size+1 the 修炼 button is disabled,
			// otherwise enabled.
			if (size == curLevel - 1) {
				LogUtil.d(TAG,"x");
				// 等级达到属性的最大等级，禁用修炼按钮
				((Button) layout.findViewById(R.id.btn_xiu_lian)).setEnabled(false);
				LogUtil.d(TAG,"y");
			} else {
				LogUtil.d(TAG,"z");
				((Button) layout.findViewById(R.id.btn_xiu_lian)).setEnabled(true);
				LogUtil.d(TAG,"0");
			}


			// 显示武功点数
			((TextView) layout.findViewById(R.id.skill_points_var)).setText(baseFaculty.faculty.toString());
			LogUtil.d(TAG,"1");
			//显示 已投入/最大
			((TextView) layout.findViewById(R.id.tv_pb)).setText(baseFaculty.level == 0 ? "0/0"
							: baseFaculty.inputFaculty.intValue() + "/"+ baseFaculty.maxFaculty.intValue());
			LogUtil.d(TAG,"2");
			String skillType = getSkillType(baseFaculty.skillId);// 类型
			((TextView) layout.findViewById(R.id.tv_left_top_var)).setText(skillType);// 哪个武功类型
			LogUtil.d(TAG,"3");
			getXiaoHaoNeiLi(layout, baseFaculty);
			LogUtil.d(TAG,"4");

			// 选中级别显示
			((TextView) layout.findViewById(R.id.tv_left_below_var)).setText(getGongLi(baseFaculty));
			LogUtil.d(TAG,"5");
			((TextView) layout.findViewById(R.id.tv_right_below_var)).setText(getHuiQiShiJian(baseFaculty));
			LogUtil.d(TAG,"6");
			ProgressBar pb = (ProgressBar) layout.findViewById(R.id.progress);
			LogUtil.d(TAG,"7");
			// The bar runs from 0 to maxFaculty and shows inputFaculty.
			pb.setMax(baseFaculty.maxFaculty.intValue());

			LogUtil.d(TAG,"8");
			pb.setProgress(baseFaculty.inputFaculty.intValue());// 进度条
			LogUtil.d(TAG,"9");
		}
		
	}

	/**
	 * At the top level (size+1) the recovery time is "0" seconds. Otherwise it is the current
	 * level entry's CoolDownTime in milliseconds, divided by 1000 with integer division: "2500"
	 * gives 2 seconds. It returns "" at level 0, or when the value does not parse, in which case
	 * the error is logged.
	 */
	private String getHuiQiShiJian(BaseFaculty baseFaculty) {//描述：计算回气时间

		AppConfig.Data skill = app
				.getAppConfig().getSkill(baseFaculty.skillId);
		if (skill.skillProp.Level.size() == baseFaculty.level.intValue() - 1) {
			return "0" + getString(R.string.seconds);
		} else {
			SkillProp.Level currLevel = baseFaculty.level == 0 ? null : skill.skillProp.Level
					.get(baseFaculty.level.intValue() - 1);
			if (currLevel != null) {
				try {
					int time = Integer.parseInt(currLevel.CoolDownTime);
					int temp = time / 1000;// 毫秒转化为秒
					return temp + getString(R.string.seconds);
				} catch (Exception e) {
					LogUtil.d(TAG, "convert exception is " + e.getMessage());
					LogUtil.e(TAG, e.getMessage(), e);
				}
			}
			return "";
		}

	}

	private String getGongLi(BaseFaculty baseFaculty) {

		StringBuilder sb = new StringBuilder();
		// The current level is written first, so both return forms start with it.
		sb.append(baseFaculty.level).append(getString(R.string.ceng_zuo));// 已经达到等级

		AppConfig.Data skill = app
				.getAppConfig().getSkill(baseFaculty.skillId);

		// At level size+1 it returns only the 登峰造极 text. Otherwise it appends the layer count
		// size+1. For example, with 4 entries and level 2, the text is 2 + 层 left +
		// Utils.getNumber(5) + 层 right. It returns "" when the skill has no config.
		return skill != null ? (skill.skillProp.Level.size() + 1 == baseFaculty.level
				.intValue()) ? getString(R.string.dengfengzaoji) : sb
				.append(Utils.getNumber(skill.skillProp.Level.size() + 1))
				.append(getString(R.string.ceng_you)).toString()
				: "";

	}
	
	/**
	 * Reads the MP, SP and HP costs from the current level entry. The first non-null value in that
	 * order, with its matching label, goes into the top-right fields. If a lookup throws, values
	 * already read are kept and the rest stay "0". At level 0 the index -1 throws on the first
	 * read, so "neili: 0" is shown. When the config is missing, all three are null and the fields
	 * are left unchanged.
	 */
	private void getXiaoHaoNeiLi(ViewGroup layout, BaseFaculty baseFaculty) {
		AppConfig.Data skill = app
				.getAppConfig().getSkill(baseFaculty.skillId);
		// AConsumeMP -- 武功类型消耗内力
		String neiLi = "0", nuQi = "0", xueQi = "0", typeValue = null;

		try {
			neiLi = skill != null ? skill.skillProp.Level.get(
					(int) (baseFaculty.level - 1)).AConsumeMP
					: null;
			nuQi = skill != null ? skill.skillProp.Level.get(
					(int) (baseFaculty.level - 1)).AConsumeSP
					: null;
			xueQi = skill != null ? skill.skillProp.Level.get(
					(int) (baseFaculty.level - 1)).AConsumeHP
					: null;
		} catch (Exception e) {
			// 取不到等级属性时保留已取得的值
		}
		// Order of priority: 内力, then 怒气, then 血气.
		typeValue = neiLi == null ? nuQi == null ? xueQi : nuQi : neiLi;

		if (typeValue != null) {
			String type = neiLi == null ? nuQi == null ? getString(R.string.xueqi) :getString(R.string.nuqi) : getString(R.string.neili);
			((TextView)layout.findViewById(R.id.tv_right_top)).setText(
					getString(R.string.spent)+type+":");
			((TextView)layout.findViewById(R.id.tv_right_top_var)).setText(typeValue);
		}
	}

	
	private String getSkillType(String skillId) {

		AppConfig.Data skill = app
				.getAppConfig().getSkill(skillId);

		// Returns the skill's type as a display string, or "" when the id has no config.
		return skill != null ? app.utils.readStr(skill.type) : "";
	}

	/**
	 * 武功对话框按钮点击事件
	 */
	View.OnClickListener dialogClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Close only dismisses the popup. 修炼 sends a change request for the skill id from the
			// last successful details query.
			switch (v.getId()) {
				case R.id.btn_close://关闭
					popupWindow.dismiss();
					break;
				case R.id.btn_xiu_lian://修炼
					changeStudySkill(curSelectSkillID);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * The routine button resets to the type-level list of the routine group, and the
	 * internal-skill button to the internal-skill list. Any other id keeps the previous group and
	 * type. Either way the view is rebuilt with the title strip and no skill type.
	 */
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Skips the change event fired by the initial check in setGroupBtnStatus.
			if (FIRST_RUN_FLAG) {
				return;
			}

			if(checkedId == R.id.btn_taolu){
				neixiuFlag =  GroupShow.GROUP_SKILL;//套路
				listDataType = SKILL_TYPE;//武功列表
			}else if(checkedId == R.id.btn_neigong){
				neixiuFlag =  GroupShow.GROUP_NEI_GONG;//内功
				listDataType = NEI_GONGS;
			}

			//界面更新成二级标题列表
			prepareView(TITLE_STYLE_MANY_ITEM, neixiuFlag, listDataType, null);

			configView();

		}
	};

	/**
	 * The one options object shared by the list adapter and, through getSelectTitlePos, the title
	 * adapter. prepareView rewrites it before each rebuild.
	 */
	SkillListSimpleAdapter.ListShowOptions listShowOptions = SkillListSimpleAdapter.ListShowOptions.create();

	/**
	 * Lets the title adapter find out which title index is selected.
	 */
	@Override
	public int getSelectTitlePos() {
		return listShowOptions.getSelectTitlePos();
	}

	/**
	 * Set in initViews only when the parent activity has a title bar.
	 */
	private View titleLayout;
	private Button leftButton;
	private Button rightButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				// Inside one type's skill list, back returns to the type list. At any other level
				// it closes the activity.
				if(listDataType == SKILLS){
					//点后退回到武功类型列表
					backToPrimaryList();
				} else {
					//关闭当前Activity
					parentActivity.finish();
				}
				break;
			case R.id.title_right:
				// Opens the function screen without finishing this activity.
				Intent intent = new Intent(parentActivity,ChooseFunctionActivity.class);

				startActivity(intent);
				break;

			default:
				break;
		}

	}
	/**
	 * 描述：返回到原始的列表页（武功列表）
	 */
	private void backToPrimaryList() {

		//更新变量值 恢复到默认的规则。
		neixiuFlag = GroupShow.GROUP_SKILL;
		listDataType = SKILL_TYPE;

		// Returns to the routine group's type list with the title strip and the first title
		// selected.
		prepareView(TITLE_STYLE_MANY_ITEM, neixiuFlag, listDataType, null);
		configView();

	}

	/**
	 * True until onActivityCreated has checked the radio button, so the radio listener ignores
	 * that first check.
	 */
	boolean FIRST_RUN_FLAG = true;

	/**
	 * 描述：准备数据的方法
	 * @param titleStyle - 标题栏风格，一个标题栏或多个标题栏
	 * @param neixiuFlag  -内功标识
	 * @param listDataType 列表分显示： 是 标题列表  或者 二级列表
	 * @param initTitle 默认打开的标题栏
	 */
	private void prepareView(int titleStyle,GroupShow neixiuFlag, int listDataType,String initTitle) {
		// Only records state and clears the container. Each caller runs configView afterwards to
		// rebuild. The title index is reset to 0, so a rebuilt list always starts on its first
		// title.
		this.titleStyle = titleStyle;
		listShowOptions.setListDataType(listDataType);//列表数据类型

		//初始化标题，显示不同的标题、功能、套路内容
		listShowOptions.setSkillType(initTitle);//标题、功能、套路

		//第一次显示的的时候选中第一个条目。
		listShowOptions.setSelectTitlePos(0);

		listShowOptions.setGroupShow(neixiuFlag);
		//1.清空所有的view
		container.removeAllViews();
	}
	/**
	 * Asks the server to switch the active faculty. Result 13 means success and closes the
	 * activity; any other outcome shows the failure toast. The popup is dismissed in both cases.
	 * The parameter shadows the field of the same name.
	 */
	private void changeStudySkill(final String curSelectSkillID) {
		new GenericTask() {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				respMsg = changeNormalFaculty(curSelectSkillID);

				if (respMsg != null
						&& respMsg instanceof ChangeNormalFacultyResp) {
					changeNormalFacultyResp = (ChangeNormalFacultyResp) respMsg;
					if (changeNormalFacultyResp.result == 13L) {
						return TaskResult.OK;
					}
				}
				return TaskResult.FAILED;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				parentActivity
						.showProgressDialog(getString(R.string.change_neigong));
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);

				// popupWindow must be non-null here, which holds because this task is only started
				// from a popup button.
				popupWindow.dismiss();

				parentActivity.closeProgressDialog();
				if (result == TaskResult.OK) {
					handleBack();
				} else {
					parentActivity.showToast(getString(R.string.switch_wuxue_failed));
				}
			}

		}.execute();
	}

	/**
	 * Builds the change request from the account's sequence, role name and passport, with the
	 * chosen id as facultyId. sendMsg waits for the reply, so this runs in the background task.
	 */
	private LogicMessage changeNormalFaculty(String curSelectSkillID) {
		ChangeNormalFaculty cnf = new ChangeNormalFaculty();
		cnf.sequence = app.getUserManager().getSequence();
		cnf.roleName = new WString(app.getUserManager().getAccount().getRoleName());
		cnf.passport = app.getUserManager().getAccount().getPassport();
		cnf.facultyId = curSelectSkillID;

		return app.getSocket().sendMsg(cnf);
	}

	/**
	 * Writes the change response's skill name, level and points into views found in the activity.
	 * Level 0 shows the not-trained text, otherwise the Chinese numeral. changeNormalFacultyResp
	 * must be non-null.
	 */
	private void setSkillInfoView() {
		// 获取武功的名字
		((TextView) parentActivity.findViewById(R.id.skillname))
				.setText(app.utils.readStr(changeNormalFacultyResp.skillId));
		((TextView) parentActivity.findViewById(R.id.skill_level_title)).setText(
				changeNormalFacultyResp.level.longValue() == 0 ? getString(R.string.weixiulianwuxue)
						: Utils.getChinaNum(changeNormalFacultyResp.level.intValue()));
		((TextView) parentActivity.findViewById(R.id.skill_points_var))
				.setText(changeNormalFacultyResp.faculty.toString());
	}

	/**
	 * A successful switch ends by closing the activity.
	 */
	private void handleBack() {
		parentActivity.finish();
	}

	/**
	 * Callback for rebuilding a list for a title index; the title strip's click handler calls the
	 * list adapter's refList with the same index.
	 */
	public static interface OnRefListCB {
		/**
		 * 描述：刷新列表
		 * @param position 二级标题索引。
		 */
		public void refList(int position);
	}
}
