/*
 * Shows a consultation's conclusion. It reads the "mdtId" extra, requests the suggestion info with
 * a fixed "1" argument, and puts the "conclusion" string from the result map into a text view, or
 * shows the error as a toast.
 */
package com.ixtalix.internet.activity.group;

import android.os.Bundle;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.GroupService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.Map;

public class GroupEndInfoActivity extends BaseActivity {

	private String mdtId;
	private GroupService groupService;
	private TopBar topBar;
	private TextView tvSuggestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_end_info);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mdtId = getIntent().getStringExtra("mdtId");
		groupService = new GroupService();
		tvSuggestion = (TextView) findViewById(R.id.group_suggestion);
	}

	@Override
	protected void onCreateTitleBar() {
		topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {
			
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
		// Loading starts from initEvents, which runs after initView has created the service and
		// found the text view.
		getdata();
	}

	private void getdata() {
		groupService.getSuggestionInfo(mdtId, "1", new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				@SuppressWarnings("unchecked")
				String suggestion = (String) ((Map<String, Object>)result).get("conclusion");
				tvSuggestion.setText(suggestion);
			}
			
			@Override
			public void onError(String error) {
				showShortToast(error);
			}
		});
	}
	
}
