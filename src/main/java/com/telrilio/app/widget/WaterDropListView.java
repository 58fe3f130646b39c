/*
 * Adds pull-to-refresh and load-more to a ListView, using a header TextView whose height is its
 * layout params height. While the list is at the top, onTouchEvent grows that height by half the
 * finger movement. On release it either starts a refresh, holding the header at refreshHeight, or
 * collapses the header. The scroll listener calls startLoadMore when scrolling stops on the last
 * row. The refreshing and loading flags stop a load from starting during a refresh and stop either
 * callback from repeating until stopRefresh clears them.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 ListView.
 * 头部是一个文字提示, 固定占第 0 个位置 (条目点击的 position 要减一).
 */
public class WaterDropListView extends ListView {

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String PULL_TEXT = "下拉刷新";
	private static final String RELEASE_TEXT = "松开刷新";
	private static final String REFRESHING_TEXT = "正在刷新...";

	// 手指移动距离与头部拉开高度之比
	private static final float OFFSET_RATIO = 2.0f;
	// 头部拉开到这个高度(dp)松手即刷新
	private static final int REFRESH_HEIGHT_DP = 60;

	private IWaterDropListViewListener listener;
	private TextView headerView;
	/**
	 * Release threshold in pixels, computed in init from REFRESH_HEIGHT_DP.
	 */
	private int refreshHeight;
	/**
	 * -1 means no gesture is being tracked; the next event sets it again.
	 */
	private float lastY = -1;

	private boolean refreshing = false;
	private boolean loading = false;
	private boolean pullLoadEnable = true;

	public WaterDropListView(Context context) {
		super(context);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Rounded to the nearest pixel: 60 dp at density 2 gives 120 px, so with OFFSET_RATIO 2
		// the finger must travel about 240 px.
		refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		headerView = new TextView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// ListView 把高度 0 当作不限, 头部只取拉开的高度, 静止时为 0
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getHeaderHeight(), MeasureSpec.EXACTLY));
			}
		};
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextColor(Color.GRAY);
		headerView.setText(PULL_TEXT);
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added with null data and isSelectable false, so it can't be clicked or selected.
		addHeaderView(headerView, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停在最后一条时加载更多
				if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount()
						&& getLastVisiblePosition() == getCount() - 1) {
					// getCount includes the header, so the count check needs at least one real
					// item. startLoadMore then checks its own flags.
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 是否允许滑到底部加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	/**
	 * 数据加载完成后调用, 收起头部, 结束刷新和加载更多
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.setText(PULL_TEXT);
			setHeaderHeight(0);
		}
		// loading is cleared even when no refresh was running, so one call ends either operation.
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets lastY when the DOWN event was not seen here, so the first MOVE doesn't measure from
		// -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在顶部往下拉, 拉开头部
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger distance is halved, so a 50 px drag adds 25 px. While the header is open,
				// upward moves give a negative delta and shrink it, and setHeaderHeight stops it
				// at 0.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!refreshing) {
					// The text switches between the pull and release hints at the threshold;
					// during a refresh it keeps the refreshing text.
					headerView.setText(getHeaderHeight() >= refreshHeight ? RELEASE_TEXT : PULL_TEXT);
				}
				// Keeps the header pinned at the top while it grows.
				setSelection(0);
			}
			break;
		default: // 抬起或取消
			// Reached by up, cancel and every other action not handled above.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Only one refresh runs at a time, and it needs a listener. Pulling further during
				// a refresh just snaps the header back to refreshHeight.
				if (!refreshing && getHeaderHeight() >= refreshHeight && listener != null) {
					refreshing = true;
					headerView.setText(REFRESHING_TEXT);
					listener.onRefresh();
				}
				// 刷新中停在刷新高度, 否则收起
				setHeaderHeight(refreshing ? refreshHeight : 0);
			}
			break;
		}
		// Every event is passed on, so normal list scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Load-more is refused while a refresh runs, while a load is pending, after
		// setPullLoadEnable(false), or when no listener is set.
		if (pullLoadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Negative heights are clamped to 0; setting the params again triggers a new layout.
		lp.height = height < 0 ? 0 : height;
		headerView.setLayoutParams(lp);
	}
}
