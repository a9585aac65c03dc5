/*
 * Adapter-backed horizontal list that keeps only the on-screen items attached and recycles the
 * rest as convert views. Scroll state is mScrollX, the content x of the viewport's left edge,
 * together with the index and content x of the leftmost attached child. onLayout reconciles the
 * children with that state in a fixed order: advance any fling, clamp left, fill right, clamp
 * right, fill left, drop off-screen children, then position. Touches enter through
 * dispatchTouchEvent into a GestureDetector, whose scroll and fling callbacks move mScrollX or
 * start the Scroller and request a layout. While a fling runs, every layout posts another layout
 * request until the Scroller finishes.
 */
package com.gardatra.mobile9yin.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表. 只创建可见的子项; 点击由自身的手势识别发出, 子项可点击时也能收到 onItemClick
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mLeftIndex = 0; // 第一个子项的位置
	private int mLeftOffset = 0; // 第一个子项左边在内容中的 x
	private int mScrollX = 0; // 视图左边在内容中的 x
	/**
	 * Unknown until fillRight reaches the last item; MAX_VALUE keeps the right clamp from firing
	 * before then.
	 */
	private int mMaxScroll = Integer.MAX_VALUE;
	/**
	 * Set by the observer and consumed by the next onLayout.
	 */
	private boolean mChanged = false;
	private boolean mDragging = false;
	/**
	 * Makes sure children get exactly one cancel per drag gesture.
	 */
	private boolean mChildCancelled = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views removed from layout; obtainView hands them back to the adapter as convert views.
	 */
	private LinkedList<View> mRecycled = new LinkedList<View>();

	/**
	 * onChanged keeps the scroll position and rebinds, while onInvalidated rewinds to the start.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
		}
	};

	/**
	 * Posted from onLayout while the Scroller is still running, so a fling advances one layout
	 * pass per frame.
	 */
	private Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mGestureListener);
		// With long press on, the detector stops reporting scrolls after a held finger, which
		// would freeze slow drags.
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset();
		// Old recycled views came from the previous adapter and must not be passed to the new one.
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 不支持选中
	}

	/**
	 * Returns to the first item at scroll 0 and stops any fling.
	 */
	private void reset() {
		removeAllViewsInLayout();
		mLeftIndex = 0;
		mLeftOffset = 0;
		mScrollX = 0;
		mMaxScroll = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时用第一个子项的高度
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// Example: a child measuring 80 with 8 of vertical padding needs 88, and an AT_MOST limit
		// of 60 trims that to 60.
		if (mode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View child = getChildCount() > 0 ? getChildAt(0) : obtainView(0);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (getChildCount() == 0) {
				// The view borrowed for measuring goes to the front of the pool, so the first
				// obtainView in layout reuses it.
				mRecycled.addFirst(child);
			}
			if (mode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// mScrollX is kept, so binding restarts from index 0, and removeInvisible later drops the
		// items left of the viewport.
		if (mChanged) {
			// 数据变化: 回收全部子项, 从头重新绑定, 保持滚动位置
			for (int i = 0; i < getChildCount(); i++) {
				mRecycled.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			mLeftIndex = 0;
			mLeftOffset = 0;
			mMaxScroll = Integer.MAX_VALUE;
			mChanged = false;
		}
		// 尺寸可能已变, 重新测量现有子项
		for (int i = 0; i < getChildCount(); i++) {
			measureItem(getChildAt(i));
		}
		// Advances the fling and takes its current position.
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		if (mScrollX < 0) {
			mScrollX = 0;
			mScroller.forceFinished(true);
		}
		// Fill right before the right clamp, because mMaxScroll is only known once the last item
		// has been reached.
		fillRight();
		if (mScrollX > mMaxScroll) {
			mScrollX = mMaxScroll;
			mScroller.forceFinished(true);
		}
		// Runs after the right clamp, since clamping can pull the viewport left of the current
		// first child.
		fillLeft();
		removeInvisible();
		positionChildren();
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	/**
	 * edge is the content x of the right side of the last child. Example: offset 0 and two
	 * children 100 wide give an edge of 200, and with scroll 50 and width 300 the visible edge is
	 * 150, which is under 300, so more items are added. Reaching the last item with a total of 500
	 * sets mMaxScroll to 200; content narrower than the view sets it to 0.
	 */
	private void fillRight() {
		int count = mAdapter.getCount();
		int edge = mLeftOffset;
		for (int i = 0; i < getChildCount(); i++) {
			edge += getChildAt(i).getMeasuredWidth();
		}
		int position = mLeftIndex + getChildCount();
		while (edge - mScrollX < getWidth() && position < count) {
			View child = obtainView(position);
			addAndMeasure(child, -1);
			edge += child.getMeasuredWidth();
			position++;
		}
		if (position >= count) {
			mMaxScroll = Math.max(0, edge - getWidth());
		}
	}

	/**
	 * Prepends items while the leftmost child's left edge sits right of the viewport's left edge.
	 */
	private void fillLeft() {
		while (mLeftOffset > mScrollX && mLeftIndex > 0) {
			mLeftIndex--;
			View child = obtainView(mLeftIndex);
			addAndMeasure(child, 0);
			mLeftOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Removes left children whose right edge is at or left of mScrollX, but always leaves at least
	 * one child.
	 */
	private void removeInvisible() {
		// 左边移出的
		while (getChildCount() > 1) {
			View child = getChildAt(0);
			if (mLeftOffset + child.getMeasuredWidth() > mScrollX) {
				break;
			}
			mLeftOffset += child.getMeasuredWidth();
			mLeftIndex++;
			mRecycled.add(child);
			removeViewInLayout(child);
		}
		// 右边移出的
		int edge = mLeftOffset;
		int last = -1;
		for (int i = 0; i < getChildCount(); i++) {
			// The first child starting at or past the viewport's right edge is found here, and
			// that child and every one after it are removed.
			if (edge - mScrollX >= getWidth()) {
				last = i;
				break;
			}
			edge += getChildAt(i).getMeasuredWidth();
		}
		// last stays above 0, so the first child is never removed here.
		if (last > 0) {
			while (getChildCount() > last) {
				View child = getChildAt(getChildCount() - 1);
				mRecycled.add(child);
				removeViewInLayout(child);
			}
		}
	}

	private void positionChildren() {
		// Converts content x to view x by subtracting the scroll.
		int x = mLeftOffset - mScrollX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, top, x + width, top + child.getMeasuredHeight());
			x += width;
		}
	}

	private View obtainView(int position) {
		// poll gives null when the pool is empty, and the adapter then creates a new view.
		return mAdapter.getView(position, mRecycled.poll(), this);
	}

	private void addAndMeasure(View child, int index) {
		// 适配器可能已把子项放进别的容器
		ViewParent parent = child.getParent();
		if (parent instanceof ViewGroup && parent != this) {
			((ViewGroup) parent).removeView(child);
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The final true suppresses a layout request, because this runs inside onLayout.
		addViewInLayout(child, index, params, true);
		measureItem(child);
	}

	/**
	 * Width is exact for a positive width and otherwise at most the view width. Height is exact
	 * for a fixed size or MATCH_PARENT (the inner height) and otherwise at most the inner height.
	 */
	private void measureItem(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * 所有触摸先交给手势识别; 开始横向拖动后子项收到一次取消, 之后不再分发给子项
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first. Returning true always makes this view take the
		// whole gesture.
		mGesture.onTouchEvent(ev);
		if (mDragging) {
			if (!mChildCancelled) {
				// Children get a cancel so their pressed state clears and no click fires once a
				// drag has begun.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				mChildCancelled = true;
			}
		} else {
			super.dispatchTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		// Drag state lasts for a single gesture.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			mChildCancelled = false;
		}
		return true;
	}

	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Touching down stops a running fling; returning true lets the detector keep tracking
			// the gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				// Event coordinates are relative to this view, the same frame as the child hit
				// rects.
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					int position = mLeftIndex + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mDragging) {
				// The direction is judged from the total movement since the down event, falling
				// back to this step's delta when there is no down event.
				float dx = e1 != null ? e2.getX() - e1.getX() : distanceX;
				float dy = e1 != null ? e2.getY() - e1.getY() : distanceY;
				// A mostly vertical move is not claimed, so the gesture still reaches the children
				// and a parent can scroll.
				if (Math.abs(dx) <= Math.abs(dy)) {
					return false;
				}
				mDragging = true;
				if (getParent() != null) {
					// Keeps a parent such as a vertical list from intercepting the rest of the
					// drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			// distanceX is positive when the finger moves left, which raises mScrollX and reveals
			// items to the right; onLayout clamps the result.
			mScrollX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!mDragging) {
				return false;
			}
			// The velocity is negated because a leftward swipe must increase the scroll; the fling
			// is bounded to 0..mMaxScroll.
			mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
			requestLayout();
			return true;
		}
	};
}
