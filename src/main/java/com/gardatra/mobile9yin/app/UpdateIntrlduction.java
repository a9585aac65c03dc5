/*
 * Shows a swipeable five-page introduction with dot indicators. The fourth page shows one or two
 * server names saved under the "servernews" preferences, and those names are removed once read, so
 * each appears a single time. The pages, a title list and the intent extras go to
 * PageChengAdapter, and MyOnPageChangeListener moves the highlighted dot as pages are selected.
 * closeActivity leaves for ChooseFunctionActivity.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.PageChengAdapter;

import java.util.ArrayList;

public class UpdateIntrlduction extends Activity {
	/**
	 * Dot indicators. mPage0 uses R.id.page0, and mPage1 to mPage4 use R.id.page2 to R.id.page5.
	 */
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	private ImageView mPage4;
	private ViewPager mPager;
	private TextView serverName1;
	private TextView serverName2;
	private RelativeLayout upRelativeLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateintrlduction_layout);
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page2);
		mPage2 = (ImageView) findViewById(R.id.page3);
		mPage3 = (ImageView) findViewById(R.id.page4);
		mPage4 = (ImageView) findViewById(R.id.page5);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		LayoutInflater inflater = LayoutInflater.from(this);
		View view2 = inflater.inflate(R.layout.updater_two, null);
		View view3 = inflater.inflate(R.layout.updater_three, null);
		View view4 = inflater.inflate(R.layout.updater_four, null);
		View view5 = inflater.inflate(R.layout.updater_five, null);
		// The name fields belong to the updater_five page, which is the fourth page in the pager.
		serverName1=(TextView)view5.findViewById(R.id.server_name1);
		serverName2=(TextView)view5.findViewById(R.id.server_name2);
		upRelativeLayout=(RelativeLayout)view5.findViewById(R.id.updatein_item1);
		//查询是否有新内容
		SharedPreferences serverNew=getSharedPreferences("servernews",Context.MODE_PRIVATE);
		SharedPreferences.Editor serEditor=serverNew.edit();
		String serverNew1=serverNew.getString("serverNewOne", "");
		String serverNew2=serverNew.getString("serverNewTwo", "");
		// When both names are present, both are shown and both keys are removed. When only the
		// first is present, the updatein_item1 layout is hidden and only that key is removed. When
		// the first is empty, nothing is shown or removed. commit writes the removals
		// synchronously.
		if (!serverNew1.equals("") && !serverNew2.equals("")) {
			//显示内容
			serverName1.setText(serverNew1);
			serverName2.setText(serverNew2);
			//删除内容
			serEditor.remove("serverNewOne");
			serEditor.remove("serverNewTwo");
			serEditor.commit();
		} else if (!serverNew1.equals("") && serverNew2.equals("")){
			upRelativeLayout.setVisibility(View.INVISIBLE);
			serverName1.setText(serverNew1);
			serEditor.remove("serverNewOne");
			serEditor.commit();
			}
		View view6 = inflater.inflate(R.layout.updater_six, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("tab1");
		titles.add("tab2");
		titles.add("tab3");
		titles.add("tab4");
		titles.add("tab5");
		titles.add("tab6");
		// The extras are handed to the adapter as they are.
		Bundle bundle=this.getIntent().getExtras();
		PageChengAdapter mAdapter = new PageChengAdapter(this, views, titles,bundle);
		mPager.setAdapter(mAdapter);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Only the new page and its immediate neighbours are updated, so the dots stay correct
		 * when the selection moves one page at a time.
		 */
		public void onPageSelected(int page) {
			/**
			 * ViewPager页面滑动的时候，把导航的当前位置设置为选中图标，相邻的设置默认
			 */
			Log.d("TAG", " page is === " + page);
			switch (page) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage0.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
				mPage3.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
				break;
			case 3:
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage4.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
				break;
			case 4:
				mPage4.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage3.setImageDrawable(getResources()
						.getDrawable(R.drawable.page));
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
	/**
	 * 关闭当前Activity，跳至功能选择页面
	 */
	public void closeActivity(int n) {
		// finish removes this screen, so back from the next screen does not return here.
		startActivity(new Intent(UpdateIntrlduction.this,ChooseFunctionActivity.class));
		this.finish();
	}

}
