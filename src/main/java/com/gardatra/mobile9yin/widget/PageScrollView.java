/*
 * A horizontally paged strip. setAdapter wraps a HorizontalScrollView around a horizontal
 * LinearLayout and adds one view per adapter item, each mWidth wide. On finger up, the touch
 * listener snaps to the previous or next page when the fling is fast enough or the drag passes a
 * third of a page; otherwise it returns to the current page. It then notifies the listener if the
 * page changed. setPageIndex scrolls by code and shares mCurrPageIndex and mWidth with the touch
 * logic, but never notifies.
 */
package com.gardatra.mobile9yin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class PageScrollView extends LinearLayout {

	private HorizontalScrollView mScrollView;
	private BaseAdapter mAdapter;
	private LinearLayout mPageContent;
	private int mPageCount = 0; /* 页面总数 */
	private int mCurrPageIndex = 0; /* 当前页面 */
	private int mWidth; /* 每页的宽度 */
	private OnPageChangeListener mOnPageChangeListener; /* 页面改动监听器 */
	private Context mContext;
	private boolean mChange = false; /* 是否翻页标记 */
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	/**
	 * Pixels per second, because velocity is computed with VELOCITY_UNITS of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 500;
	/**
	 * A slow drag still turns the page past mWidth / 3; for example, a width of 900 gives a 300 px
	 * threshold.
	 */
	private static final int PAGE_FACTOR = 3;
	private static final int VELOCITY_UNITS = 1000;

	public PageScrollView(Context context) {
		super(context);
		mContext = context;
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * A null adapter is ignored. Calling again rebuilds every page, because initUI removes all
	 * children first.
	 */
	public void setAdapter(BaseAdapter adapter, int width) {
		if (adapter != null) {
			mAdapter = adapter;
			mWidth = width;
			initUI();
			bindLayoutUI();
		}
	}
	
	private void initUI(){
		this.removeAllViews();
		mScrollView = new HorizontalScrollView(mContext);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPageContent = new LinearLayout(mContext);
		mPageContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPageContent.setOrientation(LinearLayout.HORIZONTAL);
		mScrollView.setOnTouchListener(mTouchListener);
		addView(mScrollView);
		mScrollView.addView(mPageContent);
		// Requires the view to already have LinearLayout.LayoutParams. A fixed width set there
		// overrides the width argument.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		if (lp.width != LayoutParams.MATCH_PARENT && lp.width != LayoutParams.WRAP_CONTENT) {
			mWidth = lp.width;
		}
		ViewConfiguration configuration = ViewConfiguration.get(mContext);
		// Caps the computed fling velocity at the device maximum.
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		
	}

	private void bindLayoutUI() {
		mPageCount = mAdapter.getCount();
		// getView gets a null convertView and parent, so the adapter must create a fresh view for
		// each page.
		LayoutParams params = new LayoutParams(mWidth, LayoutParams.MATCH_PARENT);
		for (int i = 0; i < mPageCount; i++) {
			View v = mAdapter.getView(i, null, null);
			mPageContent.addView(v, params);
		}
	}

	public int getCurrentPageIndex() {
		return mCurrPageIndex;
	}

	public void setOnPageChangeListener(OnPageChangeListener l) {
		mOnPageChangeListener = l;
	}

	/**
	 * Out-of-range indexes and the current index are ignored, and no page-change callback is made.
	 */
	public void setPageIndex(int index) {
		if (index < 0 || index > mPageCount - 1 || index == mCurrPageIndex)
			return;
		mCurrPageIndex = index;
		mScrollView.smoothScrollTo(mCurrPageIndex * mWidth, 0);
	}

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			
			// The tracker is obtained on the first event of a gesture and recycled on ACTION_UP.
			// Other actions return false, so the scroll view still drags normally.
			if(mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);
			
			switch (action) {
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(VELOCITY_UNITS, mMaximumVelocity);
				
				int velocityX = (int) velocityTracker.getXVelocity();
				int sx = mScrollView.getScrollX();
				// dx is the offset from the current page's start. For example, with width 900 on
				// page 1, scrollX 1250 gives dx 350, which is over 300, so the view moves to page
				// 2. A positive velocityX means the finger moved right, which leads to the
				// previous page.
				int dx = sx - mCurrPageIndex * mWidth;
				if ((velocityX > SNAP_VELOCITY || dx < -mWidth / PAGE_FACTOR) && mCurrPageIndex > 0) {
					mCurrPageIndex--;
					mChange = true;
				} else if ((velocityX < -SNAP_VELOCITY || dx > mWidth / PAGE_FACTOR) && mCurrPageIndex < mPageCount - 1) {
					mCurrPageIndex++;
					mChange = true;
				}
				// Runs whether or not the page changed, so a short drag springs back to the
				// current page.
				mScrollView.smoothScrollTo(mCurrPageIndex * mWidth, 0);
				if (mChange) {
					/* 通知页面已更改 */
					if (mOnPageChangeListener != null)
						mOnPageChangeListener.onPageChange();
					mChange = false;
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				// Consuming ACTION_UP keeps the HorizontalScrollView from running its own fling
				// after the snap.
				return true;
			}
			return false;
		}
	};

	public interface OnPageChangeListener {
		public void onPageChange();
	}

}
