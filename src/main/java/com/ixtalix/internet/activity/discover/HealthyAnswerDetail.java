/*
 * Shows the question and answer pairs for one category, loaded page by page from DiscoverService
 * with pull to refresh and load more on an AutoListView. mPage is shared state: getData bumps it
 * before each request, and the success callback clears the list when the page is the first one.
 * Refresh resets mPage to 0 so the next request is page 1 again.
 */
package com.ixtalix.internet.activity.discover;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.DiscoverService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 某个问答详情
public class HealthyAnswerDetail extends BaseActivity {

	private AutoListView mListView;
	private String mCategoryId;
	private DiscoverService mService;
	private SimpleAdapter mAdapter;
	private List<Map<String, String>> mList;
	/**
	 * The last page requested; it is 0 before any request, and getData increments it before
	 * sending.
	 */
	private int mPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_healthy_answer_detail);
		initView();
		onCreateTitleBar();
		initEvents();
		// getData must follow initEvents, because initEvents sets mCategoryId, which the request
		// sends.
		getData();
	}

	@Override
	protected void initView() {
		mService = new DiscoverService();
		mList = new ArrayList<Map<String, String>>();
		mAdapter = new SimpleAdapter(getApplicationContext(), mList,
				R.layout.list_item_healthy_answer_detail, new String[] {
						"ask", "answer" }, new int[] {
						R.id.tv_question, R.id.tv_answer });
		mListView = (AutoListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titlebar = (TopBar) findViewById(R.id.titlebar);
		titlebar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void rightButtonOnClick() {
			}

			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mCategoryId = getIntent().getStringExtra("id");
		mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 0;
				getData();
			}
		});
		mListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getData();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void getData() {
		mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object data) {
				mListView.onLoadComplete();
				mListView.onRefreshComplete();
				List<Map<String, String>> list = (List<Map<String, String>>) data;
				// Page 1 means a first load or a refresh: refresh sets mPage to 0, getData makes
				// it 1, and the old rows are dropped. A load-more turns 1 into 2 and appends.
				if (mPage == 1) {
					mList.clear();
				}
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				// Passes the page's row count to the list view; the error path passes 0.
				mListView.setResultSize(list.size());
			}

			@Override
			public void onError(String error) {
				showShortToast(error);
				mListView.onLoadComplete();
				mListView.onRefreshComplete();
				mListView.setResultSize(0);
			}
		});
		// Incremented before the request, so the page sent and the page checked in onSuccess are
		// the same value.
		mPage++;
		mService.getAskAnswer(mCategoryId, mPage, Consts.limit);
	}
}
