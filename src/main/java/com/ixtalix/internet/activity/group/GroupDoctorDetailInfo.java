/*
 * Shows one doctor's profile. It reads the "idStr" and "type" extras, asks HealthyService for the
 * doctor's info behind a progress dialog the user cannot dismiss, and fills the name, department,
 * intro, level and skills views from the "doctorInfo" entry of the result. A failed request closes
 * the dialog and shows the error as a toast.
 */
package com.ixtalix.internet.activity.group;

import android.os.Bundle;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.commontools.ui.roundedImageView.RoundedImageView;
import com.ixtalix.internet.model.MDoctor;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.OnResultListener;

public class GroupDoctorDetailInfo extends BaseActivity {

	private TextView mTvDepart;	
	private TextView mTvIntro;	
	private TextView mTvLevel;	
	private TextView mTvName;	
	private TextView mTvSkilled;	
	private RoundedImageView mIvThumb;
	
	private HealthyService mService;
	private String mId;
	/**
	 * Doctor type from the "type" extra, -1 when the extra is absent; it is passed to
	 * getDoctorInfo together with mId.
	 */
	private int mType;
	
	private String mDoctorId;
	private String mDoctorName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_doctor_detail_info);
		initView();
		onCreateTitleBar();
		initEvents();
		// The request is made last, because its callback writes into views that initView looks up.
		getData();
	}

	@Override
	protected void initView() {
		mService = new HealthyService();
		mId = getIntent().getStringExtra("idStr");
		mType = getIntent().getIntExtra("type", -1);
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvDepart = (TextView)findViewById(R.id.tv_depart);
		mTvIntro = (TextView)findViewById(R.id.tv_intro);
		mTvLevel = (TextView)findViewById(R.id.tv_level);
		mTvSkilled = (TextView)findViewById(R.id.tv_skilled);
		mIvThumb = (RoundedImageView)findViewById(R.id.iv_thumb);
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar bar = (TopBar)findViewById(R.id.titlebar);
		bar.setClickListener(new TopBar.ButtonClickListener() {
			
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
		
	}

	private void getData() {
		showUnClickableProcessDialog(this);
		mService.getDoctorInfo(mId, mType, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				closeProcessDialog();
				// The result is expected to be a map whose "doctorInfo" entry is an MDoctor; the
				// name and user id are kept in fields as well as displayed.
				MDoctor doctor = (MDoctor) ((java.util.Map<?, ?>) result).get("doctorInfo");
				mTvName.setText(doctor.realname);
				mTvDepart.setText(doctor.depart);
				mTvIntro.setText(doctor.intro);
				mTvLevel.setText(doctor.expertLevel);
				mTvSkilled.setText(doctor.skilled);
				mDoctorName = doctor.realname;
				mDoctorId = doctor.userId;
			}
			
			@Override
			public void onError(String error) {
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
