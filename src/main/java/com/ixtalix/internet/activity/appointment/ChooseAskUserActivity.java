/*
 * Patient picker: onCreate builds the list and its adapter over mList, wires the row tap, then
 * fetches the patient list from MyUserService behind a progress dialog that blocks touches. The
 * fetch refills mList in place, and notifyDataSetChanged makes the adapter show the new rows. A
 * tap reads the model back from mList by position and finishes with it.
 */
package com.ixtalix.internet.activity.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.UserPatientInfoAdapter;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.PatientInfoModel;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.MyUserService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's patients; a tap returns result 1002 with the PatientInfoModel as "patientInfo".
 */
public class ChooseAskUserActivity extends BaseActivity {

	private ListView listView;
	/**
	 * The adapter was given this same list, so it must be changed in place, never replaced.
	 */
	private List<Object> mList = new ArrayList<>();
	private UserPatientInfoAdapter mAdapter;
	private MyUserService mService = new MyUserService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_ask_user);
		initView();
		onCreateTitleBar();
		initEvents();
		getData();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new UserPatientInfoAdapter(mList, this);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titlebar = (TopBar) findViewById(R.id.titlebar);
		titlebar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initEvents() {
		mAdapter.setOnItemViewClick(new UserPatientInfoAdapter.onItemViewClick() {
			@Override
			public void onClickItem(int patientId, int position) {
				Intent intent = new Intent();
				// The row position indexes mList directly, and patientId is not used. The cast
				// needs every element to be a PatientInfoModel.
				intent.putExtra("patientInfo", (PatientInfoModel) mList.get(position));
				setResult(1002, intent);
				finish();
			}
		});
	}

	private void getData() {
		showUnClickableProcessDialog(this);
		mService.getPatientInfoList(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				closeProcessDialog();
				mList.clear();
				// result is cast to a List; the old rows are cleared first so a reload does not
				// duplicate them.
				mList.addAll((List<Object>) result);
				mAdapter.notifyDataSetChanged();
				// An empty result still ends loading normally, with a toast instead of rows.
				if (mList.isEmpty()) {
					showShortToast("暂无就诊人，请先添加");
				}
			}

			@Override
			public void onError(String error) {
				closeProcessDialog();
				// handleUnLogin gets the error first; the raw message is toasted only when it
				// returns false.
				if (!LoginUnuseHandle.handleUnLogin(ChooseAskUserActivity.this, error)) {
					showShortToast(error);
				}
			}
		});
	}
}
