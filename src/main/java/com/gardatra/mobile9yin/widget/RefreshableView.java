/*
 * Vertical layout that inserts a generated header above the first ListView child and hides it with
 * a negative top margin equal to its height. It listens to that list's touches; while the list is
 * at its top, dragging down lowers the header by half the finger distance. Status moves from DONE
 * to PULL or RELEASE depending on whether the header has gone past its natural position. Releasing
 * in RELEASE starts REFRESHING and calls the listener, and finishRefreshing returns to DONE,
 * stores the time under a key built from the id and hides the header.
 */
package com.gardatra.mobile9yin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新: 纵向布局, 第一个子项是代码生成的头部, 其后是 XML 中的 ListView.
 * 列表在顶部时下拉超过头部高度再松手即开始刷新
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	private static final int STATUS_PULL = 0; // 下拉中, 松手不刷新
	private static final int STATUS_RELEASE = 1; // 松手即刷新
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;

	private static final String PREFS = "refreshable_view";
	private static final String UPDATED_AT = "updated_at";

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private PullToRefreshListener mListener;
	/**
	 * Suffix of the preference key; -1 until a listener is set.
	 */
	private int mId = -1;
	private LinearLayout header;
	private TextView statusText;
	private TextView updatedText;
	private ProgressBar progressBar;
	private LinearLayout.LayoutParams headerParams;
	private ListView listView;
	private int hideHeaderHeight;
	private int status = STATUS_DONE;
	/**
	 * -1 means no header text has been applied yet; updateHeaderView skips work while the status
	 * is unchanged.
	 */
	private int lastStatus = -1;
	private float yDown;
	private boolean ableToPull;
	/**
	 * Restricts the header and list setup in onLayout to the first changed layout.
	 */
	private boolean loadOnce;
	private int touchSlop;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		// 10 dp of vertical padding converted to pixels.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(0, padding, 0, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		statusText = new TextView(context);
		statusText.setGravity(Gravity.CENTER);
		updatedText = new TextView(context);
		updatedText.setGravity(Gravity.CENTER);
		updatedText.setTextSize(12);
		header.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		header.addView(statusText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.addView(updatedText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Runs before any id is set, so it reads the key that ends in -1.
		refreshUpdatedAtValue();
	}

	/**
	 * id 区分不同列表的上次更新时间
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
		refreshUpdatedAtValue();
	}

	/**
	 * 数据刷新完成: 记录时间, 隐藏头部
	 */
	public void finishRefreshing() {
		status = STATUS_DONE;
		// Example: id 3 gives the key "updated_at3"; commit writes the preference synchronously.
		getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
		// Before the first layout hideHeaderHeight is 0 and setHeaderTop does nothing, since
		// headerParams is still null.
		setHeaderTop(hideHeaderHeight);
		updateHeaderView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !loadOnce) {
			// Example: a header 120 px tall is hidden with a top margin of -120.
			hideHeaderHeight = -header.getHeight();
			headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			headerParams.topMargin = hideHeaderHeight;
			for (int i = 0; i < getChildCount(); i++) {
				// Only the first ListView child is wired up; touches elsewhere never reach
				// onTouch.
				if (getChildAt(i) instanceof ListView) {
					listView = (ListView) getChildAt(i);
					listView.setOnTouchListener(this);
					break;
				}
			}
			loadOnce = true;
			// 头部高度到这里才知道, 下一帧再收起
			post(new Runnable() {
				@Override
				public void run() {
					header.setLayoutParams(headerParams);
				}
			});
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs before the status check so yDown resets when the list comes back to its top.
		setIsAbleToPull(event);
		// While refreshing, every touch goes to the list.
		if (!ableToPull || status == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// 向上滑且头部已隐藏时交给列表
			if (distance <= 0 && headerParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			// Movement inside the touch slop does not count as a pull.
			if (distance < touchSlop) {
				return false;
			}
			if (status == STATUS_DONE) {
				// 开始下拉: 取消列表的按下, 松手时不会点中列表项
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Status is judged from the margin set by the previous move. Example: a 120 px header
			// and a 300 px pull give 150 - 120 = 30, which is positive, so the next move reports
			// RELEASE.
			status = headerParams.topMargin > 0 ? STATUS_RELEASE : STATUS_PULL;
			setHeaderTop(distance / 2 + hideHeaderHeight);
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like a release.
		case MotionEvent.ACTION_CANCEL:
			if (status == STATUS_RELEASE) {
				status = STATUS_REFRESHING;
				// A margin of 0 shows the whole header during the refresh.
				setHeaderTop(0);
				updateHeaderView();
				// 触摸回调在 UI 线程
				if (mListener != null) {
					mListener.onRefresh();
				}
				return true;
			} else if (status == STATUS_PULL) {
				status = STATUS_DONE;
				setHeaderTop(hideHeaderHeight);
				updateHeaderView();
				return true;
			}
			// DONE and REFRESHING fall through to false so the list keeps the event.
			break;
		}
		return false;
	}

	/**
	 * 列表第一项完全显示时才能下拉
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View first = listView.getChildAt(0);
		// An empty list counts as at the top; otherwise the first item must be fully visible below
		// the list's top padding.
		boolean atTop = first == null
				|| (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
		if (atTop) {
			if (!ableToPull) {
				// Restarts the distance from the moment the list reaches its top, not from an
				// earlier down event.
				yDown = event.getRawY();
			}
			ableToPull = true;
		} else {
			// If the list scrolls away while the header is partly pulled, the header snaps back
			// unless a refresh is showing.
			if (headerParams.topMargin != hideHeaderHeight && status != STATUS_REFRESHING) {
				setHeaderTop(hideHeaderHeight);
			}
			ableToPull = false;
		}
	}

	private void setHeaderTop(int top) {
		// Guards calls made before the first layout has captured the header's layout params.
		if (headerParams == null) {
			return;
		}
		headerParams.topMargin = top;
		header.setLayoutParams(headerParams);
	}

	private void updateHeaderView() {
		if (lastStatus == status) {
			return;
		}
		lastStatus = status;
		if (status == STATUS_PULL || status == STATUS_DONE) {
			statusText.setText(R.string.refresh_pull);
			progressBar.setVisibility(View.GONE);
		} else if (status == STATUS_RELEASE) {
			statusText.setText(R.string.refresh_release);
			progressBar.setVisibility(View.GONE);
		} else if (status == STATUS_REFRESHING) {
			statusText.setText(R.string.refresh_running);
			progressBar.setVisibility(View.VISIBLE);
		}
		refreshUpdatedAtValue();
	}

	private void refreshUpdatedAtValue() {
		// Sets the pull text only while no status has been applied yet.
		if (lastStatus == -1) {
			statusText.setText(R.string.refresh_pull);
		}
		long time = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(UPDATED_AT + mId, -1);
		if (time == -1) {
			updatedText.setText(R.string.refresh_never);
		} else {
			// The time is shown in minute precision.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
			updatedText.setText(getContext().getString(R.string.refresh_updated_at, date));
		}
	}
}
