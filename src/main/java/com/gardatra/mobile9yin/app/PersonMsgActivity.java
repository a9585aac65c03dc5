/*
 * Shows another player's profile and lets the user send that player a friend request. The player's
 * name arrives as the "Name" intent extra and is shown at once. initViews then starts a worker
 * thread that sends a player-info query over the app socket and waits for the reply. The query
 * thread and the add-friend thread each post a reply of the expected type to the handler field as
 * a Message tagged PLAYER_INFO_REPLY or ADD_FRIEND_REPLY. The handler runs on the thread that
 * created the activity, and it fills the views, shows toasts or closes the screen. Both requests
 * carry the logged-in account's role name, its passport and a sequence number from the user
 * manager.
 */
package com.gardatra.mobile9yin.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.Constant;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.AddFriend;
import com.gardatra.mobile9yin.game.protocol.AddFriendResp;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerInfo;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerInfoResp;
import com.gardatra.mobile9yin.utils.ReadFiles;

import java.util.List;

public class PersonMsgActivity extends BaseActivity{
	
	private TextView name; //人物名称
	private TextView xiaE; //人物性格
	private TextView shiLi; //势力
	private TextView hunPei; //婚配对象
	private TextView menPai; //门派
	private TextView bangHui; //帮会
	private TextView bangHuiZhiWei; //帮会职位
	private TextView jiangHuMinJun; //江湖名军
	private TextView shiCheng; //侍从
	private TextView shengHuoZhiYe; //生活职业
	
	private Button addButton; //添加好友
	/**
	 * Holds the target player's name from the "Name" extra. Both requests send it as heName, so
	 * initViews must set it before either thread starts.
	 */
	private String heName;
	private NYApp app;
	/**
	 * These codes tell the handler which reply a Message holds. Each worker thread sets one of
	 * them as msg.what.
	 */
	private final int PLAYER_INFO_REPLY=1;
	private final int ADD_FRIEND_REPLY=2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// app is assigned before super.onCreate so it is already set if initViews runs from there;
		// QueryPlayerTask reads it as soon as it starts.
		app=(NYApp)getApplication();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initViews() {
		setContentView(R.layout.personmsg_layout);
		super.initViews();
		name=(TextView) findViewById(R.id.person_name);
		xiaE=(TextView) findViewById(R.id.person_xiae);
		shiLi=(TextView) findViewById(R.id.person_shili);
		
		menPai=(TextView) findViewById(R.id.person_menpai);
		
		bangHui=(TextView) findViewById(R.id.person_banghui);
		bangHuiZhiWei=(TextView) findViewById(R.id.person_banghuizhiwei);
		shengHuoZhiYe=(TextView) findViewById(R.id.person_shenghuozhiye);
		addButton=(Button) findViewById(R.id.person_button);
		addButton.setOnClickListener(new AddButtonOnClickListener());
		heName=getIntent().getStringExtra("Name");
		Log.d("TAG", "个人信息名称： == "+heName);
		name.setText(heName);
		// The query runs off the UI thread because sendMsg waits for the reply. Results reach the
		// views only through the handler.
		new Thread(new QueryPlayerTask()).start();
	}
	
	@Override
	protected void onHome() {
		super.onHome();
		// Finishes after the base handling, so the profile screen is not kept once the user goes
		// home.
		finish();
	}
	
	/**
	 * 点击添加好友
	 */
	class AddButtonOnClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
	     	// Each click starts a new thread, so repeated taps send repeated requests until a
	     	// reply hides the button.
	     	new Thread(new AddFriendTask()).start();
		}
		
	}
	
	class AddFriendTask implements Runnable{

		@Override
		public void run() {
			AddFriend friend=new AddFriend();
			friend.sequence=app.getUserManager().getSequence();
			friend.roleName=new WString(app.getUserManager().getAccount().getRoleName());
			friend.passport=app.getUserManager().getAccount().getPassport();
			friend.account=app.getUserManager().getAccount().getPassport();
			friend.heName=new WString(heName);
			// sendMsg blocks this thread until the reply arrives. Any result that is not an
			// AddFriendResp, null included, is dropped, and the user sees nothing.
			LogicMessage logic=app.getSocket().sendMsg(friend);
			if(logic instanceof AddFriendResp){
				AddFriendResp resp=(AddFriendResp)logic;
				Log.d("TAG", "resp is "+resp.toString());
				Message msg=new Message();
				msg.what=ADD_FRIEND_REPLY;
				msg.obj=resp;
				// Posting to the handler moves the view and toast work onto the handler's thread.
				PersonMsgActivity.this.handler.sendMessage(msg);
			}
		}
	}
	/**
	 * 查询个人信息
	 */
    class QueryPlayerTask implements Runnable{

		@Override
		public void run() {
			QueryPlayerInfo info=new QueryPlayerInfo();
			info.sequence=app.getUserManager().getSequence();
			info.roleName=new WString(app.getUserManager().getAccount().getRoleName());
			info.passport=app.getUserManager().getAccount().getPassport();
			info.account=app.getUserManager().getAccount().getPassport();
			info.heName=new WString(heName);
			// Works like the add-friend call: this blocks until the reply arrives, and only a
			// QueryPlayerInfoResp is passed on.
			LogicMessage logicMessage=app.getSocket().sendMsg(info);
			Log.d("TAG", "收到的返回值    == "+(logicMessage != null ? logicMessage.sequence : null));
			if(logicMessage instanceof QueryPlayerInfoResp){
				QueryPlayerInfoResp resp=(QueryPlayerInfoResp)logicMessage;
				Log.d("TAG", "resp is "+resp.toString());
				Message msg=new Message();
				msg.what=PLAYER_INFO_REPLY;
				msg.obj=resp;
				PersonMsgActivity.this.handler.sendMessage(msg);
			}
		}
    	
    }
    
    /**
     * Created during activity construction, so handleMessage runs on the activity's thread, where
     * the views may be touched.
     */
    private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 查询个人信息返回
			 */
			case PLAYER_INFO_REPLY:
				// Only QueryPlayerTask sends this code, and it always puts a QueryPlayerInfoResp
				// in obj.
				QueryPlayerInfoResp resp=(QueryPlayerInfoResp)msg.obj;
				Log.d("TAG", "查询个人信息返回结果码=== "+resp.jieGuo);
				// Any other code leaves the screen showing only the name passed in.
				switch (resp.jieGuo.intValue()) {
				case Constant.RESULT_QUERY_PLAYER_INFO_SUCCEED:
					initValues(resp);
					break;
				case Constant.RESULT_QUERY_PLAYER_INFO_NO_PLAYER:
					showToast("查询玩家信息失败-无此玩家");
					// Closes the screen after the toast because there is no profile to show.
					finish();
					break;
				case Constant.RESULT_QUERY_PLAYER_INFO_NOT_ONLINE:
					showToast("查询玩家信息失败-不在线");
					finish();
					break;
				default:
						break;
				}
				break;
			/**
			 * 添加好友返回
			 */
			case ADD_FRIEND_REPLY:
				AddFriendResp addFriendResp=(AddFriendResp)msg.obj;
				Log.d("TAG", "添加好友返回结果码=== "+addFriendResp.toString());
				// Success uses GONE, which frees its layout space; the failures use INVISIBLE,
				// which keeps it.
				switch (addFriendResp.result.intValue()) {
				case Constant.RESULT_ADD_FRIEND_SUCCEED:
					showToast("已发送好友请求,等侍好友同意");
					addButton.setVisibility(View.GONE);
					break;
				case Constant.RESULT_ADD_FRIEND_FAILED_NO_PLAYER:
					showToast("添加好友失败-无此玩家");
					addButton.setVisibility(View.INVISIBLE);
					break;

				case Constant.RESULT_ADD_FRIEND_FAILED_NOT_ONLINE:
					showToast("添加好友失败-不在线");
					addButton.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			
			
		}
    	
    };
    
    /**
     * 个人信息赋值
     */
    private  void initValues(QueryPlayerInfoResp playerInfo) {
    	 // Each field is set only when the reply carries it, so a missing value leaves the
    	 // layout's default text. Coded values are turned into display text by
    	 // ReadFiles.readAttribute, which is given a category such as character flag, power level,
    	 // school, guild position or life.
    	 ReadFiles read=ReadFiles.getInstance();
    	if(playerInfo.haoYou!=null){
    		// A haoYou of 0 shows the add button and 1 hides it. A null or any other value leaves
    		// the button's visibility unchanged.
    		if(playerInfo.haoYou ==0){
    		addButton.setVisibility(View.VISIBLE);
    		}else if(playerInfo.haoYou ==1){
    			addButton.setVisibility(View.GONE);
    		}
    	}
		//角色名信息
   		if(playerInfo.xingMing!=null){
   			name.setText(playerInfo.xingMing.toString());
   		}
   		//性格
   		if(playerInfo.xingGe!=null){
   			xiaE.setText(read.readAttribute(app, read.CharacterFlag, playerInfo.xingGe.toString()));
   		}
   		//等级
   		if(playerInfo.dengJi!=null){
   			// The reply's level value is displayed in the shiLi view.
   			shiLi.setText(read.readAttribute(app, read.PowerLevel, playerInfo.dengJi));
   		}
   		//门派
   		if(playerInfo.menPai!=null){
   			menPai.setText(read.readAttribute(app, read.School, playerInfo.menPai));
   		}
   		//帮会名
   		if(playerInfo.bangHuiMing!=null)
   			bangHui.setText(playerInfo.bangHuiMing.toString());
   		//帮会职位
   		if(playerInfo.bangHuiZhiWei!=null){
   			bangHuiZhiWei.setText(read.readAttribute(app, read.guild_pos_name, playerInfo.bangHuiZhiWei.toString()));
   		}
   			
   		//生活职业
		if(playerInfo.zhiYeGeShu!=null&&playerInfo.zhiYeGeShu>0){
			List<String> listZhiYe=playerInfo.listZhiYe;
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<listZhiYe.size();i++){
				String zhiYe=read.readAttribute(app, read.life, listZhiYe.get(i));
				// Entries whose lookup returns the text "null" are skipped. Every other entry is
				// followed by a comma, so names A and B produce "A,B," with a trailing comma.
				if(zhiYe.equals("null")){
					sb.append("");
				}else{
					sb.append(zhiYe);
					sb.append(",");
				}
			}
		shengHuoZhiYe.setText(sb.toString());
		}
	
	}

}
