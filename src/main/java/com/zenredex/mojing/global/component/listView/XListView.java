/*
 * Extends ListView with a pull-down header and a load-more footer, both TextViews built in code.
 * onTouchEvent turns finger movement at the top of the list into header height. On release past
 * refreshHeight it enters the refreshing state and calls onRefresh. The footer starts loading when
 * it is tapped or when a user scroll reaches the last row, and then calls onLoadMore. The
 * pullRefreshing and pullLoading flags block repeat calls until stopRefresh or stopLoadMore is
 * called.
 */
package com.zenredex.mojing.global.component.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * <p>
 * 在列表顶部往下拉过头部的高度后松开：调用 onRefresh，直到 stopRefresh 为止都处于刷新状态。
 * 可以加载更多时（setPullLoadEnable(true)），滑动到或点击底部的"查看更多"：调用 onLoadMore，
 * 直到 stopLoadMore 为止都处于加载状态。头部和底部都是代码里生成的 TextView。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks run from touch, click or scroll handling, and each state stays on until the
	 * matching stop method is called.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 手指移动距离与头部高度变化的比例 */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener listViewListener;

	// 头部
	private TextView headerText;
	/**
	 * Current header height in pixels, never negative; setHeaderHeight writes it into the header
	 * text's layout height.
	 */
	private int headerHeight = 0;
	/**
	 * 60dp in pixels: the header must be pulled past this to refresh, and it is held at this
	 * height while refreshing.
	 */
	private int refreshHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private String refreshTime = "";

	// 底部
	private TextView footerText;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;

	/**
	 * -1 means no gesture is being tracked, so the next event becomes the starting point.
	 */
	private float lastY = -1;
	/**
	 * Kept so that onScroll loads more only while the list is being scrolled or flung, not on idle
	 * onScroll calls.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		refreshHeight = (int) (60 * density);
		int padding = (int) (12 * density);

		LinearLayout headerView = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// Height 0 hides the header until a pull sets a height.
		headerView.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as non-selectable so the header row does not act as a list item; it also counts in
		// getHeaderViewsCount, which onScroll uses.
		addHeaderView(headerView, null, false);

		LinearLayout footerView = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setText("查看更多");
		// Hidden until setPullLoadEnable(true) is called.
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);

		// Registers itself through super so scroll events reach onScroll here; a later
		// setOnScrollListener call would replace it and stop scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listViewListener) {
		this.listViewListener = listViewListener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// Disabling also collapses any header currently shown.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Only changes visibility; startLoadMore checks enablePullLoad itself.
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeaderText();
	}

	/**
	 * Negative heights clamp to 0; for example, pushing up 20px of movement on a 5px header ends
	 * at 0.
	 */
	private void setHeaderHeight(int height) {
		headerHeight = height < 0 ? 0 : height;
		headerText.getLayoutParams().height = headerHeight;
		headerText.requestLayout();
		updateHeaderText();
	}

	private void updateHeaderText() {
		String text;
		// The refreshing text takes priority over the height check.
		if (pullRefreshing) {
			text = "正在刷新...";
		} else if (headerHeight > refreshHeight) {
			text = "松开刷新数据";
		} else {
			text = "下拉刷新";
		}
		if (StringUtils.isNotBlank(refreshTime)) {
			text += "\n最近更新：" + refreshTime;
		}
		headerText.setText(text);
	}

	private void startLoadMore() {
		// Guards against repeat calls from both the footer click and onScroll while a load is
		// still running.
		if (enablePullLoad && !pullLoading) {
			pullLoading = true;
			footerText.setText("正在加载...");
			if (listViewListener != null) {
				listViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no ACTION_DOWN was seen, the first event sets the baseline, so its deltaY is 0.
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
			// 在顶部往下拉，或头部已经露出：改变头部高度
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// Movement is divided by 1.8, so a 90px drag adds 50px of header; once the header
				// shows, upward moves shrink it, because headerHeight > 0 lets negative deltas
				// through.
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			lastY = -1;
			// Released past refreshHeight, the header snaps to refreshHeight and a refresh starts;
			// otherwise it collapses, unless a refresh is already running.
			if (enablePullRefresh && !pullRefreshing && headerHeight > refreshHeight) {
				pullRefreshing = true;
				setHeaderHeight(refreshHeight);
				if (listViewListener != null) {
					listViewListener.onRefresh();
				}
			} else if (!pullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// The event is always passed on, so normal list scrolling still happens.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑动到底部（看到"查看更多"）时加载下一页
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

}
