/*
 * Supplies one ImageView per News item, each as wide as the display, and loads the item's image
 * path in the background through LoadImageAsyncTask.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardatra.mobile9yin.domain.News;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.widget.LoadImageAsyncTask;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	public static final String TAG = "ImageAdapter";

	List<News> data;

	Activity activity;

	public ImageAdapter(Activity activity, List<News> datas) {
		this.activity = activity;
		data = datas;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int i) {
		return data.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * A new ImageView and a new load task are created on every call and the view argument is not
	 * reused, so returning to a position starts its image load again.
	 */
	public View getView(int i, View view, ViewGroup viewGroup) {
		LogUtil.d(TAG, "getView execute...");
		News newsModel = data.get(i);

		ImageView imageView = new ImageView(this.activity);
		imageView.setAdjustViewBounds(false);
		// Width is the default display's width in pixels and height matches the parent, so each
		// image spans the screen horizontally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT);

		imageView.setLayoutParams(layoutParams);

		LoadImageAsyncTask task = new LoadImageAsyncTask();
		task.setImageView(imageView);
		task.execute(newsModel.getImagePath());

		return imageView;
	}

}
