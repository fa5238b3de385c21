/*
 * Lists health Q&A categories fetched once from DiscoverService, with no paging or pull to
 * refresh. Each row binds "id" and "name" into a simple two-text item. Tapping a row opens
 * HealthyAnswerDetail and passes the row's id as a String "id" extra, which that screen reads as
 * its category id.
 */
package com.ixtalix.internet.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.DiscoverService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 健康问答
public class HealthyAnswer extends BaseActivity {

	private AutoListView mListView;
	private ProgressBar mProgressBar;
	/**
	 * The backing list for mAdapter; results are appended into this same instance, so the adapter
	 * sees them after notifyDataSetChanged.
	 */
	private List<Map<String, String>> mMap;
	private SimpleAdapter mAdapter;
	private DiscoverService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_healthy_answer);
		initView();
		onCreateTitleBar();
		initEvents();
		initData();
	}

	@Override
	protected void initView() {
		mListView = (AutoListView) findViewById(R.id.healthy_answer_list_view);
		// Load-more and refresh are both off, so initData's single request is the only source of
		// rows.
		mListView.setLoadEnable(false);
		mListView.setRefreshEnable(false);
		mService = new DiscoverService();
		mMap = new ArrayList<Map<String, String>>();
		mAdapter = new SimpleAdapter(getApplicationContext(), mMap,
				R.layout.list_item_simple, new String[] { "id",
						"name" }, new int[] { R.id.item_id,
						R.id.item_name });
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
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The id is read back from the row's item_id TextView, not from the list data, so
				// it is whatever text the adapter bound there.
				String id = ((TextView) view.findViewById(R.id.item_id))
						.getText().toString();
				Intent intent = new Intent(HealthyAnswer.this,
						HealthyAnswerDetail.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// The listener is set on the shared service before the request is issued, so the response
		// has a handler to reach.
		mService.setResultListener(new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				mMap.addAll((List<Map<String, String>>) data);
				mAdapter.notifyDataSetChanged();
				// The progress bar is ended on both success and error, so it never stays spinning
				// after a reply.
				endProgress(mProgressBar);
			}

			@Override
			public void onError(String error) {
				showShortToast(error);
				endProgress(mProgressBar);
			}
		});
		startProgress(mProgressBar);
		mService.getHealthyAnswer();
	}
}
