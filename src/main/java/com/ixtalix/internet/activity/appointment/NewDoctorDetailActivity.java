/*
 * Shows one doctor's profile and a first page of their ratings, loaded by the id string passed in
 * the "idStr" extra, and offers three actions. The actions are opening the full ratings list,
 * starting a support chat and going on to register with this doctor. onCreate binds views and
 * starts the load. The success callback fills the views and stores userId and price. onViewClicked
 * later passes those two fields to the next screens. Chat and registration both need a non-empty
 * Consts.token; without one the screen sends the user to Login.
 */
package com.ixtalix.internet.activity.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.adapter.DoctorDetailScoreAdapter;
import com.ixtalix.internet.activity.appointment.model.DoctorDetailModel;
import com.ixtalix.internet.activity.appointment.service.DoctorServiceApi;
import com.ixtalix.internet.activity.kefu.KeFuAskDetail;
import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.common.FlexibleRatingBar;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class NewDoctorDetailActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TopBar titlebar;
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
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_skilled)
    TextView tvSkilled;
    @BindView(R.id.totalEvaluation)
    TextView totalEvaluation;
    @BindView(R.id.average)
    TextView average;
    @BindView(R.id.score_star)
    FlexibleRatingBar scoreStar;
    @BindView(R.id.scoreList)
    NoScrollListView scoreList;
    @BindView(R.id.btnService)
    LinearLayout btnService;
    @BindView(R.id.tvFee)
    TextView tvFee;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.moreScore)
    TextView moreScore;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    DoctorServiceApi doctorServiceApi = new DoctorServiceApi();
    List<Object> mList = new ArrayList<>();
    /**
     * Doctor id from the "idStr" extra; the profile is requested only when it is non-null and
     * non-empty.
     */
    String id = "";
    DoctorDetailScoreAdapter doctorDetailScoreAdapter;
    /**
     * Numeric doctor user id taken from the loaded model and passed on as the "id" extra; it stays
     * -1 until the load succeeds.
     */
    int userId = -1;
    /**
     * Consult fee as text, filled by the load and handed to the registration screen; empty until
     * then.
     */
    String price = "";
    /**
     * Launch mode from the "type" extra; only 1 shows the register button, and any other value or
     * a missing extra hides it.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_doctor_detail);
        ButterKnife.bind(this);
        onCreateTitleBar();
        id = getIntent().getStringExtra("idStr");
        // With a missing or empty id no request is made and the screen keeps its layout defaults.
        if (id != null && !"".equals(id)) {
            initData();
        }
        // The adapter wraps mList itself, so the success callback refills that same list and
        // notifies the adapter rather than building a new one.
        doctorDetailScoreAdapter = new DoctorDetailScoreAdapter(mList, this);
        scoreList.setAdapter(doctorDetailScoreAdapter);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            btnRegister.setVisibility(View.VISIBLE);
        } else {
            btnRegister.setVisibility(View.GONE);
        }
    }


    private void initData() {
        showUnClickableProcessDialog(this);
        // The blocking progress dialog opened just before is closed first thing in both callbacks.
        doctorServiceApi.getDoctorInfo(id, new OnResultListener() {
            @Override
            public void onSuccess(Object o) {
                closeProcessDialog();
                DoctorDetailModel model = (DoctorDetailModel) o;
                userId = model.userId;
                // Only a path comes back as the icon, so a fixed host prefix is added before
                // loading it into the round thumbnail.
                ImageManager.loadShape("https://hospital-app.example" + model.icon, ivThumb);
                tvName.setText(model.realname);
                tvDepart.setText(model.depart + "-" + model.sub);
                tvLevel.setText(model.expertLevel);
                tvHospital.setText(model.hospitalName);
                tvIntro.setText(model.intro);
                tvSkilled.setText(model.skilled);
                // Shows the total rating count in brackets, e.g. 12 becomes "(12)".
                totalEvaluation.setText("(" + model.scoreNum + ")");
                average.setText(model.avgScore + "分");
                scoreStar.setRating((float) model.avgScore);
                // The list is cleared before adding so that a repeat load replaces the rows
                // instead of adding to them.
                mList.clear();
                mList.addAll(model.evaluate);
                doctorDetailScoreAdapter.notifyDataSetChanged();
                tvFee.setText("￥" + model.consultFee);
                price = model.consultFee + "";
                // The link to more ratings appears only when the server holds more than were sent,
                // e.g. scoreNum 12 with 3 embedded evaluations shows it, while 3 and 3 hides it.
                if (model.scoreNum > model.evaluate.size()) {
                    moreScore.setVisibility(View.VISIBLE);
                } else {
                    moreScore.setVisibility(View.GONE);
                }
                //专家信息
                if (model.isExpert) {
                    // For expert doctors a note says that registration needs review.
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText("注：该医生为高级专家，挂号需进行审核");
                } else {
                    tvRemark.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String result) {
                closeProcessDialog();
                // A result that handleUnLogin treats as a lost login is left to that handler; any
                // other error text is shown as a toast.
                if (!LoginUnuseHandle.handleUnLogin(NewDoctorDetailActivity.this, result)) {
                    showShortToast(result);
                }
            }
        });
    }


    @Override
    protected void onCreateTitleBar() {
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
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }


    @OnClick({R.id.moreScore, R.id.btnService, R.id.btnRegister})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.moreScore:
                intent = new Intent(this, ScheduleListInfoctivity.class);
                // If the load has not finished, userId is still -1, and the list screen rejects
                // any id that is not positive.
                intent.putExtra("id", userId);
                startActivity(intent);
                break;
            case R.id.btnService:
                // Chat needs a logged-in user, judged only by a non-empty token; otherwise a login
                // prompt toast is shown and Login opens.
                if (Consts.token != null && !"".equals(Consts.token)) {
                    intent = new Intent(this, KeFuAskDetail.class);
                    intent.putExtra("messageId", String.valueOf(Consts.kefu));
                    startActivity(intent);
                } else {
                    showShortToast("请登录后进行咨询");
                    startActivity(new Intent(this, Login.class));
                }
                break;
            case R.id.btnRegister:
                if (Consts.token != null && !"".equals(Consts.token)) {
                    intent = new Intent(this, ConfirmDoctorActivity.class);
                    // Passes the doctor's user id and the fee text; both still hold their defaults
                    // if the profile failed to load.
                    intent.putExtra("id", userId);
                    intent.putExtra("price", price);
                    startActivity(intent);
                } else {
                    showShortToast("请登录后进行查看");
                    startActivity(new Intent(this, Login.class));
                }

                break;
        }
    }
}
