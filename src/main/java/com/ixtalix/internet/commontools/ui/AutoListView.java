/*
 * Adds a header that the user drags open to refresh and a footer that starts loading more on a tap
 * or when scrolling reaches the end. Touch handling changes the header's top padding to reveal it
 * and calls startRefresh when it is pulled far enough. Scroll callbacks and the footer go through
 * startLoad. The refreshing and loading flags block new requests until the caller reports back
 * with onRefreshComplete, onLoadComplete and setResultSize.
 */
package com.ixtalix.internet.commontools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header row (always exactly one header, so data starts at
 * position 1) and a load-more footer. A result size below PAGE_SIZE means there is no more to load.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * A page of this size or more means another page may exist.
	 */
	private static final int PAGE_SIZE = 15;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private LinearLayout header;
	private ProgressBar headerProgress;
	private TextView headerText;
	/**
	 * 50dp in pixels; the header is hidden by a top padding of minus this value, and a pull must
	 * reach it to refresh.
	 */
	private int headerHeight;

	private LinearLayout footer;
	private ProgressBar footerProgress;
	private TextView footerText;

	private boolean refreshEnable = true;
	private boolean loadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private boolean loadFull;

	private boolean pulling;
	private float startY;
	private int scrollState = SCROLL_STATE_IDLE;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerText.setPadding((int) (8 * density), 0, 0, 0);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
		setHeaderPadding(-headerHeight);
		// The header cannot be selected, and as the only header it puts the first data row at
		// position 1.
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footer.addView(footerProgress, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		footerText = new TextView(context);
		footerText.setPadding((int) (8 * density), 0, 0, 0);
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		addFooterView(footer, null, false);
		// The footer starts with no text; setResultSize or a finished load fills it in.
		showFooter(false, "");

		// The list listens to its own scrolling; a caller's setOnScrollListener would replace
		// this.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	public void setRefreshEnable(boolean enable) {
		this.refreshEnable = enable;
	}

	public void setLoadEnable(boolean enable) {
		this.loadEnable = enable;
		if (!enable) {
			showFooter(false, "");
		}
	}

	/**
	 * Until this is called, refreshing stays true, which blocks both pulling and loading.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerText.setText("下拉刷新");
		setHeaderPadding(-headerHeight);
	}

	/**
	 * Does nothing unless a load is running, so a stray call leaves the footer text as it is.
	 */
	public void onLoadComplete() {
		if (loading) {
			loading = false;
			showFooter(false, "点击加载更多");
		}
	}

	/** 0: nothing (more); below PAGE_SIZE: last page; PAGE_SIZE or more: there may be more. */
	public void setResultSize(int size) {
		// Examples: size 15 leaves loading open with "点击加载更多", size 7 ends it with "已加载全部", size 0
		// shows "暂无更多数据". The value of loadFull is kept even while loading is disabled.
		loadFull = size < PAGE_SIZE;
		if (!loadEnable) {
			showFooter(false, "");
		} else if (size == 0) {
			showFooter(false, "暂无更多数据");
		} else if (loadFull) {
			showFooter(false, "已加载全部");
		} else {
			showFooter(false, "点击加载更多");
		}
	}

	private void showFooter(boolean progress, String text) {
		footerProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		footerText.setText(text);
		// The text is hidden whenever loading is disabled or the text is empty.
		footerText.setVisibility(loadEnable && text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(0, top, 0, 0);
	}

	private void startLoad() {
		// Only one load at a time; none during a refresh, after the last page, or without a
		// listener.
		if (!loadEnable || loading || loadFull || refreshing || onLoadListener == null) {
			return;
		}
		loading = true;
		showFooter(true, "正在加载...");
		onLoadListener.onLoad();
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderPadding(0);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnable && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if the list is at its top when the finger goes down or
				// reaches it while moving.
				pulling = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!pulling && getFirstVisiblePosition() == 0) {
					pulling = true;
					startY = ev.getY();
				}
				if (pulling) {
					// The header follows half the finger distance: a 200px drag gives a pull of
					// 100, which at headerHeight 150 leaves the padding at -50.
					int pull = (int) ((ev.getY() - startY) / 2);
					if (pull > 0) {
						setHeaderPadding(pull - headerHeight);
						headerText.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					int pull = (int) ((ev.getY() - startY) / 2);
					// Only a release past headerHeight refreshes; a cancelled gesture always snaps
					// the header back.
					if (ev.getAction() == MotionEvent.ACTION_UP && pull >= headerHeight) {
						startRefresh();
					} else {
						setHeaderPadding(-headerHeight);
						headerText.setText("下拉刷新");
					}
				}
				break;
			}
		}
		// Touches always reach the list as well, so it scrolls normally while the header is
		// pulled.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		// The last position is the footer, so coming to rest with it visible starts a load.
		if (state == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// More than 2 items means at least one data row besides the header and footer.
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 2
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoad();
		}
	}
}
