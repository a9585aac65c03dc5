/*
 * Settings screen with four buttons. Feedback, about and FAQ each open their own activity, while
 * version info opens a full-screen popup of paged images. Clicks on any other view go to
 * BaseActivity's onClick, and closeAlert, from CloseWin, dismisses that popup. onResume and
 * onPause report the session to Umeng analytics.
 */
package com.gardatra.mobile9yin.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.gardatra.mobile9yin.CloseWin;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.VersionImageAdapter;
import com.gardatra.mobile9yin.widget.PageScrollView;

public class ConfigActivity extends BaseActivity implements View.OnClickListener,CloseWin{
	EditText userTxt;
	NYApp app;
	Button userFeedBtn;
	Button aboutBtn;
	PageScrollView pageScrollView;
	Button versionInfoBtn;
	Button faqBtn;
	PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content view is set in initViews, because Android requires window
		// features to be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp)getApplication();
		super.onCreate(savedInstanceState);		
	}

	@Override
	protected void initViews() {
		// The layout is set before findView runs, since findView looks up views in it.
		setContentView(R.layout.config_view);
		super.initViews();
		findView();	
		getTitleLayout().setBackgroundResource(R.drawable.actionbar_bg);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	
	private void findView(){
		
		userFeedBtn = (Button)findViewById(R.id.button);
		userFeedBtn.setOnClickListener(this);
		versionInfoBtn = (Button)findViewById(R.id.button1);
		versionInfoBtn.setOnClickListener(this);
		aboutBtn = (Button)findViewById(R.id.button2);
		aboutBtn.setOnClickListener(this);
		faqBtn = (Button)findViewById(R.id.button3);
		faqBtn.setOnClickListener(this);
	}
	public void showVersionInfo( ){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup  versionView = (ViewGroup)layoutInflater.inflate(R.layout.version_info, null, true);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		VersionImageAdapter imageAdapter = new VersionImageAdapter(this,4);
		pageScrollView = (PageScrollView) versionView.findViewById(R.id.pageView);
		pageScrollView.setAdapter(imageAdapter,width);
		
		//修改布局
		LinearLayout frameLayout = (LinearLayout)versionView.findViewById(R.id.linearLayout);
		LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
		// Because the popup fills the whole window, a top margin equal to the status bar height
		// keeps its content below the status bar.
		layoutParams.topMargin = app.statusbarHeight;
		frameLayout.setLayoutParams(layoutParams);
		
		popupWindow = new PopupWindow(versionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		// A non-null background lets the focusable popup close on back press or an outside touch
		// on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation((View) findViewById(R.id.confingLayout), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();  		
	}
	@Override
	public void onClick(View v) {
		// Ids are compared against the buttons that findView looked up, so findView must have run
		// before any click arrives.
		if(v.getId() == aboutBtn.getId()){		
			Intent intent = new Intent(ConfigActivity.this,AboutActivity.class);
			startActivity(intent);
		}else if(v.getId() == userFeedBtn.getId()){
			Intent intent = new Intent(ConfigActivity.this,FeedBackActivity.class);
			startActivity(intent);
		}else if(v.getId() == versionInfoBtn.getId()){
			showVersionInfo();
		}else if(v.getId() == faqBtn.getId()){
			Intent intent = new Intent(ConfigActivity.this,FAQActivity.class);
			startActivity(intent);
		}else{
			super.onClick(v);
		}
	}
	@Override
	public void closeAlert() {
		// popupWindow is assigned only in showVersionInfo, so this relies on the popup having been
		// opened first.
		popupWindow.dismiss();
		
	}
}
