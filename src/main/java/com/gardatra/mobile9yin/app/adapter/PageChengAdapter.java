/*
 * Feeds a ViewPager from a fixed list of page views. Each page is added to the pager when created
 * and removed when destroyed, and pages are matched to their keys by identity. When the last page
 * is created, its button is wired to open ChooseFunctionActivity with the constructor's bundle and
 * then finish the host activity.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.ChooseFunctionActivity;

import java.util.ArrayList;

public class PageChengAdapter extends PagerAdapter {
	private ArrayList<View> views;
	private ArrayList<String> titles;
	 Bundle bundle = null;
	private final Activity parent;

	public PageChengAdapter(Activity parent,ArrayList<View> list,
			ArrayList<String> titles,Bundle bundle) {
		this.parent=parent;
		this.views = list;
		this.titles = titles;
		this.bundle = bundle;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container,int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container,int position) {
		((ViewPager)container).addView(views.get(position));
		Log.d("TAGq", "position is " + position+" View.Length is "+ views.size());
		// The last page holds the button that leaves the guide
		if (position == views.size() -1) {
			// Searched from the pager container, so it finds updater_six_btn in whichever added
			// page holds it. The listener is set again each time the last page is instantiated.
			Button btn = (Button) container.findViewById(R.id.updater_six_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(PageChengAdapter.this.parent, ChooseFunctionActivity.class);
					i.putExtras(bundle);
					PageChengAdapter.this.parent.startActivity(i);
					PageChengAdapter.this.parent.finish();
					
				}
			});
		}
		return views.get(position);
	}

}
