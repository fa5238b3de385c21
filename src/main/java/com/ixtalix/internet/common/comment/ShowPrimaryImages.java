/*
 * Pages through a copy of the passed local paths and lets the user delete the page on screen after
 * a confirm dialog. Each deletion also removes the path from the shared
 * NativeImageLoader.mSelectList, then rebuilds the pager on the shortened list. mCurrentPosition
 * follows page changes, so the deletion always targets the visible picture.
 */
package com.ixtalix.internet.common.comment;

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

/**
 * Full-screen pager over the chosen local pictures (extras "selectedImgsPath", "currentPosition").
 * "删除" removes the shown picture from NativeImageLoader.mSelectList itself and sets RESULT_OK;
 * when none is left the screen closes.
 */
public class ShowPrimaryImages extends BaseActivity {

	/**
	 * A copy of the intent list; the caller sees deletions only through the shared mSelectList and
	 * RESULT_OK.
	 */
	private final List<String> mPaths = new ArrayList<String>();
	private ViewPager mViewPager;
	private TopBar mTitleBar;
	private int mCurrentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_photo);
		// The selectedImgsPath extra is required; only currentPosition has a default.
		mPaths.addAll(getIntent().getStringArrayListExtra("selectedImgsPath"));
		mCurrentPosition = getIntent().getIntExtra("currentPosition", 0);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTitleBar = (TopBar) findViewById(R.id.titlebar);
		mTitleBar.getRightTextView().setText("删除");
		showPages();
	}

	/** Local files: the pager loads them from file:// addresses. */
	private void showPages() {
		// A new adapter is set each time because the list shrank, and setting it also rebuilds the
		// pages.
		mViewPager.setAdapter(new MyPageHttpAdapter(this, mPaths) {
			@Override
			protected String toUrl(String path) {
				return "file://" + path;
			}
		});
		mViewPager.setCurrentItem(mCurrentPosition);
		showTitle();
	}

	private void showTitle() {
		// One-based for display, e.g. position 0 of 3 shows "1/3".
		mTitleBar.setTitle((mCurrentPosition + 1) + "/" + mPaths.size());
	}

	@Override
	protected void onCreateTitleBar() {
		mTitleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}

			@Override
			public void rightButtonOnClick() {
				final MyDialog dialog = new MyDialog(ShowPrimaryImages.this, "确定删除");
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {
					@Override
					public void onButtonOk() {
						dialog.dismiss();
						// Removes by index from mPaths, then the same path by value from the
						// shared list. With [a, b, c] at position 1, b leaves both lists.
						NativeImageLoader.mSelectList.remove(mPaths.remove(mCurrentPosition));
						// Set on every deletion, so the caller reloads even if the user later
						// leaves with the back button.
						setResult(RESULT_OK);
						if (mPaths.isEmpty()) {
							finish();
							return;
						}
						// Keeps the index inside the shorter list: deleting the last of three at
						// position 2 leaves position 1.
						mCurrentPosition = Math.min(mCurrentPosition, mPaths.size() - 1);
						showPages();
					}

					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	protected void initEvents() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				showTitle();
			}
		});
	}
}
