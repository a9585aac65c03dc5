/*
 * Builds the new-version pages in code as one vertical layout per position, ignoring the recycled
 * view. Each page has a background color, centred white text "page i+1 of count" and, on the last
 * page, a close button. The button casts the context to CloseWin and calls closeAlert, so the
 * context must implement CloseWin.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatra.mobile9yin.CloseWin;
import com.gardatra.mobile9yin.R;

/**
 * 新版本介绍, 每页一屏. 最后一页有关闭按钮, 调用宿主的 closeAlert
 */
public class VersionImageAdapter extends BaseAdapter {

	// 每页一种底色
	private static final int[] COLORS = { 0xFF3F6E9E, 0xFF4E8B57, 0xFF9E6B3F, 0xFF7A4E8B };

	private Context context;
	/**
	 * The page count is given by the caller and never changes.
	 */
	private int count;

	public VersionImageAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		// The colors repeat every four pages; for example page index 5 gives 5 % 4 = 1, the second
		// color.
		page.setBackgroundColor(COLORS[i % COLORS.length]);

		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setTextSize(22);
		text.setGravity(Gravity.CENTER);
		// Positions start at 0, so the text shows i + 1. For example, index 0 of 3 reads as page 1
		// of 3.
		text.setText(context.getString(R.string.version_page, i + 1, count));
		page.addView(text);

		// With a count of 1, the only page is also the last and gets the button.
		if (i == count - 1) {
			Button close = new Button(context);
			close.setText(R.string.version_close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CloseWin) context).closeAlert();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 24 dp converted to pixels, for example 48 px at density 2.0.
			params.topMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
			page.addView(close, params);
		}
		return page;
	}
}
