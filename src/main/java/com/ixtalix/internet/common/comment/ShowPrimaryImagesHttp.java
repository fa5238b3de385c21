/*
 * Full-screen pager over image paths received through the launching Intent ("selectedImgsPath",
 * "delete", "currentPosition"), with a TopBar title showing the 1-based position over the total
 * count. The right TopBar button opens a confirmation dialog. On confirm, the current path is
 * removed from the local list and from NativeImageLoader.mSelectList, the adapter is rebuilt, and
 * the remaining paths are returned under "selectedpath". The page-change listener keeps
 * currentPosition in step with the pager, so deletion acts on whichever image is showing.
 */
package com.ixtalix.internet.common.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixtalix.internet.R;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.common.comment.adapter.MyPageHttpAdapter;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;

import java.util.ArrayList;
import java.util.List;

public class ShowPrimaryImagesHttp extends BaseActivity {

    /**
     * Backs both the pager adapter and getConfirmImgs, which hands out this same list object, so
     * deletions show up to any holder of it.
     */
    private List<String> selectedImgsPath = new ArrayList<String>();
    private ViewPager imageViewPager;
    private MyPageHttpAdapter adapter;
    private int currentPosition;
    TopBar titleBar;

    public List<String> getConfirmImgs() {
        return selectedImgsPath;
    }
    /**
     * Chooses whether the right title-bar text shows the delete label or is left empty.
     */
    boolean isDelete=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_photo);

        selectedImgsPath.clear();
        // The caller must supply this extra, since ArrayList.addAll throws NullPointerException on
        // a null list.
        selectedImgsPath.addAll(getIntent().getStringArrayListExtra(
                "selectedImgsPath"));
        isDelete=getIntent().getBooleanExtra("delete",true);
        currentPosition = getIntent().getIntExtra("currentPosition", 0);

        findViews();
        titleBar=(TopBar)findViewById(R.id.titlebar);
        // Title is position plus one over the count, for example index 0 of 4 reads "1/4".
        titleBar.setTitle(String.valueOf(currentPosition + 1)
                + "/" + String.valueOf(selectedImgsPath.size()));
        if(isDelete) {
            titleBar.getRightTextView().setText("删除");
        }else
            titleBar.getRightTextView().setText("");
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
                final MyDialog dialog = new MyDialog(ShowPrimaryImagesHttp.this, "确定删除");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        // Deleting the last remaining image empties the list and drops its path
                        // from NativeImageLoader.mSelectList too.
                        if(selectedImgsPath.size()==1){
                            NativeImageLoader.mSelectList.remove(selectedImgsPath.get(0));
                            selectedImgsPath.clear();
                        }else {
                            // currentPosition is kept current by ViewPagerChangeListener, so this
                            // is the image on screen when the dialog was confirmed.
                            String imgPath = selectedImgsPath.get(currentPosition);
                            NativeImageLoader.mSelectList.remove(imgPath);
                            selectedImgsPath.remove(currentPosition);
                            // Past the first image, the numerator is the unadjusted
                            // currentPosition, which is the 1-based number of the preceding image:
                            // deleting index 2 of 3 gives "2/2".
                            if (currentPosition == 0) {
                                titleBar.setTitle(String.valueOf(currentPosition + 1)
                                        + "/" + String.valueOf(selectedImgsPath.size()));
                            } else
                                titleBar.setTitle(String.valueOf(currentPosition)
                                        + "/" + String.valueOf(selectedImgsPath.size()));
                        }
                        // A fresh adapter over the shortened list is attached so the pager drops
                        // the removed page.
                        adapter = new MyPageHttpAdapter(
                                ShowPrimaryImagesHttp.this, selectedImgsPath);
                        imageViewPager.setAdapter(adapter);
                        Intent intent = new Intent();
                        // The cast holds because the field is always created as an ArrayList.
                        intent.putStringArrayListExtra("selectedpath", (ArrayList<String>) selectedImgsPath);
                        // Set on every deletion, so the caller receives the latest remaining paths
                        // whenever this activity closes.
                        setResult(Activity.RESULT_OK, intent);
                        // With nothing left to show, the activity closes and returns the empty
                        // list set above.
                        if (selectedImgsPath.size() != 0)
                            imageViewPager.setCurrentItem(currentPosition);
                        else
                            finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }

                });
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });


        adapter = new MyPageHttpAdapter(this, selectedImgsPath);
        imageViewPager.setAdapter(adapter);
        imageViewPager.setCurrentItem(currentPosition);
        imageViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
    }



    private void findViews() {
        imageViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onCreateTitleBar() {

    }

    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Updating here as well as in onPageSelected keeps the index in step with the page
            // being dragged.
            currentPosition = position;

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            titleBar.setTitle(String.valueOf(position + 1)
                    + "/" + String.valueOf(selectedImgsPath.size()));
        }
    }
}
