/*
 * Lets the user give a finished group consultation a star rating and submit it as a whole-number
 * score. onCreate loads the layout and then runs three steps in order: initView binds the views
 * and reads the "mdtId" extra, the title bar's left button closes the screen, and initEvents adds
 * the listeners. The rating listener only refreshes the score label. The OK button sends mdtId and
 * the truncated rating through GroupService and closes the screen only on success.
 */
package com.ixtalix.internet.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.common.FlexibleRatingBar;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.GroupService;
import com.ixtalix.internet.service.OnResultListener;

public class GroupEndScoreActivity extends BaseActivity {

    private TopBar topBar;
    private FlexibleRatingBar scoreStar;
    private TextView tvScore;
    private Button btnOk;

    private GroupService groupService;
    /**
     * Read from the "mdtId" intent extra and passed to setGroupScore as is, so it is null when the
     * extra is absent.
     */
    private String mdtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_end_score);
        // initView must run before initEvents because the listeners use scoreStar, tvScore and
        // btnOk, which are still null until initView assigns them.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        scoreStar = (FlexibleRatingBar) findViewById(R.id.score_star);
        tvScore = (TextView) findViewById(R.id.tv_scroe);
        btnOk = (Button) findViewById(R.id.btn_ok);
        groupService = new GroupService();
        mdtId = getIntent().getStringExtra("mdtId");


    }

    @Override
    protected void onCreateTitleBar() {
        topBar = (TopBar) findViewById(R.id.titlebar);
        topBar.setClickListener(new TopBar.ButtonClickListener() {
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
        scoreStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The label shows the raw float with a unit suffix, so a rating of 3.5 is shown as
                // "3.5分".
                tvScore.setText(rating + "分");
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast drops the fraction, so a displayed 3.5 is submitted as 3.
                int score = (int) scoreStar.getRating();
                groupService.setGroupScore(mdtId, score, new OnResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        showShortToast("提交成功");
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        // On error the screen stays open with the same rating, so the user can
                        // press OK again.
                        showShortToast(message);
                    }
                });
            }
        });
    }
}
