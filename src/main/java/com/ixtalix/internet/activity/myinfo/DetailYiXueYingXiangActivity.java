/*
 * Shows one image record, chosen by the integer "id" extra, and reloads it on every resume. The
 * reply fills the text fields, rebuilds the picture banner and its dot row from a comma-separated
 * path list, and sets the title. The shown paths are also kept in mlist, so a banner tap can hand
 * the whole list and the tapped index to ShowPrimaryImagesHttp. The title bar's left button closes
 * the screen, and its right button opens AddYiXueYingXiangActivity with the same id.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.ImageRecordDetail;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.comment.ShowPrimaryImagesHttp;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.BannerLayout;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;

public class DetailYiXueYingXiangActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.picturesBanner)
    BannerLayout picturesBanner;
    @BindView(R.id.bannerBottom)
    LinearLayout bannerBottom;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.depart)
    TextView depart;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.imaging)
    TextView imaging;
    @BindView(R.id.conclusion)
    TextView conclusion;
    @BindView(R.id.clinical)
    TextView clinical;
    
    UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * Holds the shown picture paths in banner order, so a banner position is also an index into
     * this list; initData refills it.
     */
    ArrayList<String> mlist = new ArrayList<>();
    /**
     * Stays -1 when the intent carries no "id" extra, and that -1 is still sent to
     * getImageRecordDetail.
     */
    int imageId = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_yi_xue_ying_xiang);
        ButterKnife.bind(this);
        onCreateTitleBar();
        
        imageId = getIntent().getIntExtra("id", -1);
        
        // The banner gets the dot row here; setBannerPicture adds one dot for each page it adds.
        picturesBanner.setDotsLayout(bannerBottom);
        picturesBanner.setOnItemClickListener(new BannerLayout.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                Intent intent = new Intent(DetailYiXueYingXiangActivity.this, ShowPrimaryImagesHttp.class);
                intent.putStringArrayListExtra("selectedImgsPath", mlist);
                intent.putExtra("currentPosition", position);
                intent.putExtra("delete", false);
                startActivity(intent);
            }
        });
    }
    
    @Override
    protected void initView() {
    
    }
    
    @Override
    protected void initEvents() {
    
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means the record is requested again each time the
        // screen comes back to the foreground.
        initData();
    }
    
    private void initData() {
        showUnClickableProcessDialog(DetailYiXueYingXiangActivity.this);
        userInfoApi.getImageRecordDetail(imageId, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                ImageRecordDetail detail = (ImageRecordDetail) data;
                clinical.setText(detail.clinical);
                conclusion.setText(detail.conclusion);
                depart.setText(detail.depart);
                date.setText(detail.imageDate);
                imaging.setText(detail.imaging);
                position.setText(detail.position);
                type.setText(detail.typeName);
                
                // Both lists are split on commas, so "a.jpg,b.jpg" gives 2 entries and a value
                // with no comma gives 1. The banner uses showPictures, while the title counts
                // allPictures, and the two may differ.
                String[] showPictures = detail.showPictures.split(",");
                String[] allPictures = detail.pictures.split(",");
                
                // initData runs on every resume, so old pages and dots are removed first; without
                // this the banner would repeat the pictures after each return.
                picturesBanner.removeAllViews();
                bannerBottom.removeAllViews();

                mlist.clear();
                for (String showPicture : showPictures) {
                    setBannerPicture(showPicture);
                    mlist.add(showPicture);
                }
                
                // For example, position "A", type name "B" and 3 entries in pictures give the
                // title "AB(3张)".
                titlebar.setTitle(detail.position + detail.typeName + "(" + allPictures.length + "张" + ")");
                closeProcessDialog();
            }
            
            @Override
            public void onError(String msg) {
                closeProcessDialog();
                // A toast is shown only when LoginUnuseHandle.handleUnLogin returns false for this
                // message.
                if (!LoginUnuseHandle.handleUnLogin(DetailYiXueYingXiangActivity.this, msg)) {
                    showShortToast(msg);
                }
            }
        });
    }
    
    /**
     * Adds one banner page and its matching dot, which keeps the page count and dot count equal.
     * The path is joined straight onto the base URL with no separator added.
     */
    private void setBannerPicture(String piture) {
        ImageView imageView = new ImageView(this);
        imageView.setClickable(true);
        ImageManager.load("https://hospital.example" + piture, imageView);
        picturesBanner.addView(imageView);
        
        ImageView dotView = new ImageView(this);
        // setMinimumWidth takes pixels, so each dot is at least 15 px wide.
        dotView.setMinimumWidth(15);
        dotView.setImageResource(R.drawable.dot_unselected);
        bannerBottom.addView(dotView);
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
                Intent intent = new Intent(DetailYiXueYingXiangActivity.this, AddYiXueYingXiangActivity.class);
                // Passes the same imageId that was read from the intent, including -1 when none
                // was given.
                intent.putExtra("id", imageId);
                startActivity(intent);
            }
        });
    }
}
