/*
 * Hospital picker with a search box: every search, including the empty one at start, replaces two
 * parallel lists from CommonUtilService. mList holds the hospital models, and mNames holds their
 * names for the ArrayAdapter. Both lists grow in the same order, so a tapped row's position picks
 * the matching MNewHospital, whose id and name go back to the caller.
 */
package com.ixtalix.internet.activity.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MNewHospital;
import com.ixtalix.internet.service.CommonUtilService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists hospitals found by name (all of them for an empty key); a tap returns result 1002 with
 * "id" and "name".
 */
public class ChooseHospitalActivity extends BaseActivity {

	private EditText etSearch;
	private Button btnSearch;
	private ListView listView;
	/**
	 * Kept index-aligned with mNames: element i of each describes the same hospital.
	 */
	private List<MNewHospital> mList = new ArrayList<>();
	/**
	 * Backing list of the ArrayAdapter; it is edited in place so the adapter sees each change
	 * after notifyDataSetChanged.
	 */
	private List<String> mNames = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private CommonUtilService mService = new CommonUtilService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_hospital);
		initView();
		onCreateTitleBar();
		initEvents();
		// The empty key at start loads the full list before the user types anything.
		getData("");
	}

	@Override
	protected void initView() {
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ArrayAdapter<>(this, R.layout.item_choose_hospital, mNames);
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
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed, so a blank box searches with "" and shows every
				// hospital again.
				getData(etSearch.getText().toString().trim());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList because mNames, which the rows show, was filled in the
				// same order.
				MNewHospital hospital = mList.get(position);
				Intent intent = new Intent();
				intent.putExtra("id", hospital.id);
				intent.putExtra("name", hospital.name);
				setResult(1002, intent);
				finish();
			}
		});
	}

	private void getData(String key) {
		showUnClickableProcessDialog(this);
		mService.getHospitalData(key, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				closeProcessDialog();
				// Both lists are cleared together to stay aligned; each result element must be an
				// MNewHospital or the cast throws.
				mList.clear();
				mNames.clear();
				for (Object o : (List<Object>) result) {
					MNewHospital hospital = (MNewHospital) o;
					mList.add(hospital);
					mNames.add(hospital.name);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				// On failure the previous rows stay on screen and only the message is toasted.
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}
}
