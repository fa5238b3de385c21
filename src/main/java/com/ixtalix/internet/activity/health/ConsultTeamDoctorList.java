/*
 * Shows a paged, pull-to-refresh list of team doctors for the hospital passed in the launching
 * intent, and opens a doctor's detail screen when a row is tapped. onCreate builds the views, the
 * title bar and the listeners, then requests page one. Refresh and load-more both go through
 * getData, which shares mPage with its callbacks and rolls it back on failure. The screen closes
 * when the user goes back, or when any "closeActivity" broadcast arrives while it is alive.
 */
package com.ixtalix.internet.activity.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.adapter.ConsultDoctorAdapter;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsultTeamDoctorList extends BaseActivity{

	private AutoListView mListView;
	private HealthyService mService;
	
	private ConsultDoctorAdapter mAdapter;
	private List<Object> mList;
	
	/**
	 * Number of the last page requested; getData adds one before each request, so a value of 0
	 * means the next request asks for page 1.
	 */
	private int mPage;
	private Button mBtnNormalConsult;
	/**
	 * Filter ids sent with every list request, where -1 means no filter; only the hospital id is
	 * ever replaced, from the intent.
	 */
	private int mCurrentHospitalId = -1;
	private int mCurrentDeptId = -1;
	private int mCurrentSubDeptId = -1;
	private int mCurrentLevelId = -1;
	
	private String mConsultId;
	private int mChangeDoctorType;
	private LinearLayout mLlFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_choose_doctor);
		initView();
		onCreateTitleBar();
		
		initEvents();
		
		// mPage starts at 0, so this first load requests page 1.
		getData(mCurrentHospitalId, mCurrentDeptId, mCurrentSubDeptId, mCurrentLevelId);
	}

	@Override
	protected void initView() {
		mListView = (AutoListView) findViewById(R.id.listView);
		mService = new HealthyService();
		
		mList = new ArrayList<>();
		mAdapter = new ConsultDoctorAdapter(getApplicationContext(), mList);
		mListView.setAdapter(mAdapter);
		
		mBtnNormalConsult = (Button) findViewById(R.id.btn_normal_consult);
		
		// Each extra falls back to -1 or null when the caller did not supply it.
		mCurrentHospitalId = getIntent().getIntExtra("hospitalId", -1);
		mChangeDoctorType = getIntent().getIntExtra("chooseDoctorType", -1); 
		mConsultId = getIntent().getStringExtra("consultId");
		
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("closeActivity");
		// Registered here and unregistered in onDestroy, so any "closeActivity" broadcast finishes
		// this screen while it exists.
		registerReceiver(receiver, filter);
		
		mLlFilter = (LinearLayout) findViewById(R.id.ll_filter);
		mLlFilter.setVisibility(View.GONE);
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {
			public void rightButtonOnClick() {
				Intent intent = new Intent(ConsultTeamDoctorList.this, ActWebview.class);
				intent.putExtra("title", "成为医生");
				intent.putExtra("url", "https://app.healthcare.example/healthy/templates/jsp/becomeDoc.jsp");
				startActivity(intent);
			}
			public void leftButtonOnClick() {
				Intent intent = new Intent();
				// Returns RESULT_OK with an empty intent, the same result that a back key press
				// gives.
				ConsultTeamDoctorList.this.setResult(RESULT_OK, intent);
				ConsultTeamDoctorList.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes the screen; held-key repeats are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			ConsultTeamDoctorList.this.setResult(RESULT_OK, intent);
			this.finish();
		}
		return false;
	}
	
	@Override
	protected void initEvents() {
		mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 0 makes getData ask for page 1, and the success of page 1 replaces
				// the old rows instead of appending to them.
				mPage = 0;
				getData(mCurrentHospitalId, mCurrentDeptId, mCurrentSubDeptId, mCurrentLevelId);
			}
		});
		mListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getData(mCurrentHospitalId, mCurrentDeptId, mCurrentSubDeptId, mCurrentLevelId);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The doctor id comes from a text view inside the tapped row; a row without that
				// view starts nothing.
				TextView tvId = (TextView) view.findViewById(R.id.tv_id);
				if (tvId == null) {
					return;
				}
				String idStr = tvId.getText().toString();
				Intent intent = new Intent(ConsultTeamDoctorList.this,
						NewDoctorDetailActivity.class);
				intent.putExtra("idStr", idStr);
				startActivity(intent);
			}
		});
		
		mBtnNormalConsult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShortToast("该功能暂未开放");
			}
		});
	}
	
	/**
	 * 获取列表数据，填充到页面
	 */
	private void getData(int hospitalId, int deptId, int subDeptId, int levelId) {
		// Example: with pages 1 and 2 loaded mPage is 2, so load-more asks for page 3; if that
		// fails, onError sets it back to 2 and the next attempt asks for page 3 again.
		mPage += 1;
		// Captured so the callback checks the page that this request asked for, even if a later
		// call has moved mPage.
		final int requestPage = mPage;
		mService.getTeamDoctorList(hospitalId, deptId, subDeptId, levelId, mPage, new OnResultListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result) {
				
				closeProcessDialog();
				mListView.onLoadComplete();
				mListView.onRefreshComplete();
				// The result must be a map whose "list" entry holds this page's rows.
				List<Object> list = (List<Object>) ((Map<String, Object>) result).get("list");
				if (requestPage == 1) {
					mList.clear();
				}
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				// Tells the list view how many rows this page returned; onError reports 0.
				mListView.setResultSize(list.size());
			}
			
			@Override
			public void onError(String errorMsg) {
				mPage--;
				closeProcessDialog();
				mListView.onLoadComplete();
				mListView.onRefreshComplete();
				mListView.setResultSize(0);
				if (!LoginUnuseHandle.handleUnLogin(ConsultTeamDoctorList.this, errorMsg)) {
					showShortToast(errorMsg);
				}
			}
		});
	}
	
	/**
	 * 选择医生
	 */
	private void changeDoctor(String consultId, String doctorId) {
		// A dialog that cannot be dismissed covers the screen until the server answers.
		showUnClickableProcessDialog(this);
		mService.changeDoctor(consultId, doctorId, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {

				closeProcessDialog();
				showShortToast((String) result);
				// Result code 3 tells the caller a doctor was changed, which differs from the
				// RESULT_OK returned when the user goes back.
				ConsultTeamDoctorList.this.setResult(3);
				ConsultTeamDoctorList.this.finish();
			}
			
			@Override
			public void onError(String errorMsg) {
				closeProcessDialog();
				if (!LoginUnuseHandle.handleUnLogin(ConsultTeamDoctorList.this, errorMsg)) {
					showShortToast(errorMsg);
				}
			}
		});
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() { 

		@Override 
		public void onReceive(Context context, Intent intent) {
			ConsultTeamDoctorList.this.finish();
		} 
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in initView, so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}
}
