/*
 * Feedback screen: the user picks a type from a list fetched through UserService, writes a
 * message, and sends both with the title bar's right button, while a second link opens a FAQ page
 * in ActWebview. The chosen type is kept only as the text of mTvSuggestionType, which the send
 * handler reads back and validates. One UserService instance serves both the type fetch and the
 * submission. Each request opens a progress dialog through showUnClickableProcessDialog, and it is
 * closed on success or error.
 */
package com.ixtalix.internet.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.common.Filter;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MDepartment;
import com.ixtalix.internet.model.MDepartmentSub;
import com.ixtalix.internet.model.MDisease;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;

import java.util.List;

/**
 *意见反馈页面
 */
public class Suggestion extends BaseActivity{
	// 意见反馈editText
	private EditText mEtSuggestion;
	private TextView mTvSuggestionType;
	private TextView mTvNormalProblem;
	private RelativeLayout mRlType;
	private Filter filter;//类型选择器
	private UserService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		// Must stay before initEvents: mRlType and mTvNormalProblem are assigned here and
		// dereferenced when their listeners are attached.
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initEvents() {
		mRlType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTypeData();
			}
		});
		mTvNormalProblem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Suggestion.this,
                        ActWebview.class);
				intent.putExtra("url",
                        "https://app.medical-portal.example/healthy/feedback/html_faqListHtml.action");
				intent.putExtra("title", "常见问题");
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onCreateTitleBar() {
		((TopBar)findViewById(R.id.titlebar)).setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void rightButtonOnClick() {
				// 发送意见建议到服务器
				String content = mEtSuggestion.getText().toString().trim();
				String type=mTvSuggestionType.getText().toString().trim();
				if(isValidate(content,type)){
					// The result listener is registered before submitSuggestion is called; on
					// success the activity finishes and then shows the success toast, on error the
					// dialog closes and the server message is shown while the form stays open.
					mService.setResultListener(new OnResultListener() {
						@Override
						public void onSuccess(Object t) {
							closeProcessDialog();
							Suggestion.this.finish();
							showShortToast(R.string.suggestion_success);
						}

						@Override
						public void onError(String message) {
							closeProcessDialog();
							showShortToast(message);
						}
					});
					showUnClickableProcessDialog(Suggestion.this);
					mService.submitSuggestion(content,type);
				}
			}

			@Override
			public void leftButtonOnClick() {
				Suggestion.this.finish();
			}
		});
	}
	/**
	 * 验证数据合法性
	 * @param content
	 * @param type
	 * @return
	 */
	private boolean isValidate(String content,String type){
		// Type is checked before content, so with both empty only the type prompt appears; inputs
		// arrive trimmed, so a whitespace-only message counts as empty and focus moves back to the
		// message box.
		if(type==null||type.equals("")){
			showShortToast(R.string.type_not_null);
		}else if(content==null||content.equals("")){
			showShortToast(R.string.suggestion_not_null);
			mEtSuggestion.requestFocus();
		}else{
			return true;
		}
		return false;
	}
	@Override
	protected void initView() {
		mService=new UserService();
		mEtSuggestion=(EditText)findViewById(R.id.et_suggestion);
		mRlType=(RelativeLayout)findViewById(R.id.rl_type);
		mTvSuggestionType=(TextView) findViewById(R.id.tv_suggestion_type);
		mTvNormalProblem=(TextView) findViewById(R.id.normal_problem);
	}
	private void getTypeData() {
		// The Filter is built on the first click and reused afterwards, but the type list is
		// fetched again on every click.
		if (filter == null)
			filter = new Filter(this);

		showUnClickableProcessDialog(this);
		mService.getFeedbackType(new OnResultListener() {

			@Override
			public void onSuccess(Object t) {
				closeProcessDialog();
				final List<MSimpleModel> typeList = (List<MSimpleModel>) t;

				filter.setListener(new Filter.OnResultBackListener() {
					
					@Override
					public void onPictypeBack(MSimpleModel data) {
						if (data != null) {
							// Writing the chosen name into mTvSuggestionType is the only way the
							// type reaches rightButtonOnClick.
							mTvSuggestionType.setText(data.name);
						}
					}
					
					@Override
					public void onBack(Object data) {
						
					}

					@Override
					public void onBack(MDisease disease,
							MDepartment department, MDepartmentSub sub) {
						
					}

				});

				// The response can arrive after the user has left the screen, so the picker is
				// opened only while the activity is not finishing.
				if (Suggestion.this != null && !Suggestion.this.isFinishing())
					filter.initComboPicker(mEtSuggestion, typeList);
			}

			@Override
			public void onError(String message) {
				closeProcessDialog();
				showShortToast(message);
			}

		});
	}

}
