/*
 * Shows a doctor's details and either a saved rating in read-only form or a form to submit a new
 * one. onCreate reads the "id" and "type" extras and closes with a toast unless both are positive.
 * initData fetches the evaluation and, based on hasInfo, locks the saved score and text or shows
 * the submit button. onViewClicked sends the star rating, truncated to an int, with the text, and
 * closes on success.
 */
package com.ixtalix.internet.activity.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.EvaluateModel;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.FlexibleRatingBar;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

public class AddPingJiaActivity extends BaseActivity {

    @BindView(R.id.iv_thumb)
    ImageView ivThumb;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_depart)
    TextView tvDepart;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.score_star)
    FlexibleRatingBar scoreStar;
    @BindView(R.id.submitData)
    Button submitData;
    @BindView(R.id.titlebar)
    TopBar titlebar;

    UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * type's default of 2 is overwritten in onCreate, where a missing extra yields -1.
     */
    int id = -1;
    int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ping_jia);
        ButterKnife.bind(this);
        onCreateTitleBar();
        id = getIntent().getIntExtra("id",-1);
        type = getIntent().getIntExtra("type",-1);
        // Only type 2 changes the title; other types keep the layout's title.
        if (type == 2) titlebar.setTitle("会诊评价");
        // For example, a missing "id" gives -1, so the screen toasts and finishes without loading.
        if (id > 0 && type > 0) {
            initData();
        } else {
            showShortToast("参数错误");
            finish();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }

    private void initData() {
        showUnClickableProcessDialog(this);
        userInfoApi.getEvaluate(id, type, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                closeProcessDialog();
                EvaluateModel evaluateModel = (EvaluateModel)result;
                // The icon field is a path appended to a fixed host prefix before loading.
                ImageManager.loadShape("https://app.clinic.example" + evaluateModel.icon, ivThumb);
                tvName.setText(evaluateModel.doctorName);
                // Department and sub-department are joined with a hyphen.
                tvDepart.setText(evaluateModel.depart +"-"+ evaluateModel.sub);
                tvLevel.setText(evaluateModel.expertLevel);
                tvHospital.setText(evaluateModel.hospitalName);

                // hasInfo equal to 1 means a rating already exists, so it is shown locked and the
                // submit button is hidden. Any other value leaves the form editable.
                if (evaluateModel.hasInfo == 1) {
                    submitData.setVisibility(View.GONE);
                    scoreStar.setRating(evaluateModel.score);
                    // Marked as an indicator so the stars only display the saved score.
                    scoreStar.setIsIndicator(true);
                    content.setText(evaluateModel.content);
                    content.setEnabled(false);
                } else {
                    submitData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                closeProcessDialog();
                if (!LoginUnuseHandle.handleUnLogin(AddPingJiaActivity.this, errorMessage)) {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    @OnClick(R.id.submitData)
    public void onViewClicked() {
        String contentS = content.getText().toString();
        // Only the text is checked; the star rating is sent whatever its value.
        if ("".equals(contentS)) {
            showLongToast("请输入评价内容");
            return;
        }
        double rating = scoreStar.getRating();
        showUnClickableProcessDialog(this);
        // intValue truncates toward zero, so a rating of 3.5 is sent as 3.
        userInfoApi.addEvaluate(id, type, new Double(rating).intValue(), contentS, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                showShortToast((String)result);
                AddPingJiaActivity.this.finish();
                closeProcessDialog();
            }

            @Override
            public void onError(String errorMessage) {
                closeProcessDialog();
                if (!LoginUnuseHandle.handleUnLogin(AddPingJiaActivity.this, errorMessage)) {
                    showShortToast(errorMessage);
                }
            }
        });
    }


    @Override
    protected void onCreateTitleBar() {
        this.titlebar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                AddPingJiaActivity.this.finish();
            }

            // The right button has no action on this screen.
            @Override
            public void rightButtonOnClick() {
            }
        });
    }


}
