/*
 * Sells in-game items through a two-step payment flow. A button sets productId, and createOrder
 * fetches order info from the server in a background task. On success, startPayProduct passes
 * orderInfo to MobileSecurePayer with mHandler as the callback. When mHandler gets message code 1,
 * it stores the result string in alipaySign, and requestAlipayRes sends it to the server for
 * checking before choosing a dialog. The fields productId, orderInfo, alipaySign and checkStatus
 * carry data between these steps, so each step needs the field set by the one before it.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.BaseHelper;
import com.gardatra.mobile9yin.alipay.MobileSecurePayHelper;
import com.gardatra.mobile9yin.alipay.MobileSecurePayer;
import com.gardatra.mobile9yin.domain.Account;
import com.gardatra.mobile9yin.domain.LoginResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.ContextManager;
import com.gardatra.mobile9yin.utils.Logger;

public class ShopActivity extends BaseActivity implements View.OnClickListener {
	Button btn1,btn2,btn3,btn4;
	private String TAG = "ShopActivity";
	NYApp app;
	private String orderInfo;
	private String productId; 
	private String alipaySign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set in initViews; app is
		// set early because findView reads the ticket count through it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp)this.getApplication();

		super.onCreate(savedInstanceState);
		
	
		MobclickAgent.onEvent(this, "OpenShopView");
	}
	@Override
	protected  void initViews() {
    	// The layout is set first so that super.initViews and findView can find its views.
    	setContentView(R.layout.shop_view);
    	super.initViews();
    	findView();
    	
    	getTitleLayout().setBackgroundResource(R.drawable.actionbar_bg);
    }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
  
	/**
	 * The ticket label shows the tuanliandan string followed by the user's ticket count.
	 */
	private void findView() {
		
		btn1 = (Button) findViewById(R.id.button);
		btn2 = (Button) findViewById(R.id.button1);
		btn3 = (Button) findViewById(R.id.button2);
		btn4 = (Button) findViewById(R.id.button3);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		
		TextView ticketCountView = (TextView) findViewById(R.id.ticketCountLab);
		ticketCountView.setText(getResources().getString(R.string.tuanliandan)+app.getUserManager().getTicketCount());
		
	}
	@Override 
	public void onClick(View v) {
		// Each of the four buttons picks a fixed product id, which createOrder's background task
		// reads from productId; other views go to the base class.
		if(v.getId()==btn1.getId())
		{ 
			productId="com.snailgames.ArtOfWuShu.product_tld.9";
			createOrder();
		}else if(v.getId()==btn2.getId()){
			productId="com.snailgames.ArtOfWuShu.product_tld.22";
			createOrder();
		}else if(v.getId()==btn3.getId()){
			productId="com.snailgames.ArtOfWuShu.product_tld.34";
			createOrder();
		}else if(v.getId()==btn4.getId()){
			productId="com.snailgames.ArtOfWuShu.product_tld.68";
			createOrder();
		}else
		{
			super.onClick(v);
		}
	}
	/**
	 * Only a response with status 1 counts as success: its getT value becomes orderInfo and
	 * startPayProduct follows. Any other response sets loginResp to null, so the failure toast
	 * looks up error_common.
	 */
	private void createOrder() {
		new GenericTask(){
			LoginResp loginResp = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(ShopActivity.this.getResources().getString(R.string.zhuenbeizhifu), false);
			}
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				String URI =NYApp.URL + ContextManager.getString(R.string.alipay);
				Account accout = app.getUserManager().getAccount();
				loginResp = app.getApi().createAlipayOrder(URI,accout,productId);
				TaskResult retStatus = TaskResult.FAILED;
				if(loginResp != null && loginResp.getStatus() == 1){
					orderInfo = loginResp.getT();
					retStatus = TaskResult.OK;
				}else
				   loginResp = null;	
				return retStatus;
			}
			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				if(result==TaskResult.OK){
					startPayProduct();
					
				}else{
					
					Toast.makeText(getBaseContext(), app.getUtils().readStr(loginResp == null ? "error_common":String.valueOf( loginResp.getStatus())), Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
	
	String getCharset()
	{
		return "charset=\"utf-8\"";
	}
	
	/**
	 * Returns silently when detectMobile_sp reports false. Otherwise it passes mHandler and
	 * message code 1 to pay; if pay returns true, the progress dialog switches to zhengzaizhifu,
	 * and an exception shows the remote_call_failed toast.
	 */
	public void startPayProduct() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		final boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;

			// start pay for paying
				try {
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(orderInfo, mHandler,
							1, this);

					if (bRet) {
						// show the progress bar to indicate that we have started
						// paying.
						closeProgressDialog();
						showProgressDialog(getResources().getString(R.string.zhengzaizhifu), false); 
					}
				} catch (Exception ex) {
					Toast.makeText(ShopActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			    }
	}

	/**
	 * Only message code 1 is acted on: obj is cast to String, kept in alipaySign and sent for
	 * checking. Exceptions here are caught and printed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Logger.d("strRet === "+strRet);
				Log.e(TAG, strRet); 
				switch (msg.what) {
				case 1: {
					closeProgressDialog();
					BaseHelper.log(TAG, strRet);
					alipaySign = strRet; 
					requestAlipayRes();
					
					break;
				}
				 
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Set in requestAlipayRes's background step and read in its onPostExecute.
	 */
	private int checkStatus;

	 
	//检查支付返回

	private void requestAlipayRes() {
		// Only an OK result leads to a dialog; a failed check just closes the progress dialog.
		new GenericTask(){
			LoginResp loginResp = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(ShopActivity.this.getResources().getString(R.string.zhuenbeizhifu), false);
			}
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				String URI = NYApp.URL + ContextManager.getString(R.string.checkalipay);
				loginResp = app.getApi().checkAlipaySign(URI, alipaySign);
				Logger.d("========request back"); 
				TaskResult retStatus = TaskResult.FAILED;
				if(loginResp != null && loginResp.getStatus() == 1){
					Logger.d("true===");
					checkStatus = Integer.valueOf(loginResp.getT());
					retStatus = TaskResult.OK;
				}else
				   loginResp = null;	
				return retStatus;
			}
			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				if(result==TaskResult.OK){
					// check the result of paying.
					try {
						// tradeStatus is the text between resultStatus={ and };memo=. For
						// resultStatus={9000};memo={} the start is 0 + 14 = 14 and the end is 18,
						// which gives 9000. If };memo= is missing, the end is -1, substring
						// throws, and the catch shows the raw alipaySign.
						String tradeStatus = "resultStatus={";
						int imemoStart = alipaySign
								.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = alipaySign.indexOf("};memo=");
						 
						tradeStatus = alipaySign.substring(imemoStart,
								imemoEnd);
						// A checkStatus of 1 shows check_sign_failed whatever the trade status.
						// Otherwise 9000 logs BuySuccess, and any other status is appended to the
						// goumai_shibai text.
						if(checkStatus==1)
						BaseHelper.showDialog(ShopActivity.this, getResources().getString(R.string.toast),
								getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
						else if (tradeStatus.equals("9000")){
							Logger.d("======="+tradeStatus);
							MobclickAgent.onEvent(ShopActivity.this, "BuySuccess");
							BaseHelper.showDialog(ShopActivity.this,getResources().getString(R.string.toast) ,
									getResources().getString(R.string.goumai_chengong), R.drawable.infoicon);
						}
						else {
							Logger.d("======="+tradeStatus);
							BaseHelper.showDialog(ShopActivity.this, getResources().getString(R.string.toast),
									getResources().getString(R.string.goumai_shibai)+tradeStatus, R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(ShopActivity.this, getResources().getString(R.string.toast),
								alipaySign, R.drawable.infoicon);
					}
				}  
			}
		}.execute();
	}

	/**
	 * Turns cancelling a dialog into a back-key press with a null event; with ShopActivity, that
	 * finishes the activity.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * Back finishes the activity and returns true; other keys return false without reaching the
	 * base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseHelper.log(TAG, "onKeyDown back");
			finish();
		}else 
			handled = false;
		return handled;
	}

}
