/*
 * Full-screen pager: reduces the MPicture list from the extras to path strings for
 * MyPageHttpAdapter and opens on currentPosition. An "n/total" label follows the page being shown.
 */
package com.ixtalix.internet.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.common.comment.adapter.MyPageHttpAdapter;
import com.ixtalix.internet.model.MPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of server pictures: extras "pictureList" (Serializable List of MPicture, with
 * server-relative path) and "currentPosition" (the page shown first). Back closes it.
 */
public class ActImageShow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_image_show);

		final List<String> paths = new ArrayList<String>();
		// Each element must be an MPicture; only its path is kept.
		List<?> pictures = (List<?>) getIntent().getSerializableExtra("pictureList");
		for (Object picture : pictures) {
			paths.add(((MPicture) picture).path);
		}
		// Defaults to the first page when the extra is absent.
		int position = getIntent().getIntExtra("currentPosition", 0);

		final TextView tvIndex = (TextView) findViewById(R.id.tv_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyPageHttpAdapter(this, paths));
		viewPager.setCurrentItem(position);
		// Positions are zero-based, so page 0 of 5 reads "1/5".
		tvIndex.setText((position + 1) + "/" + paths.size());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This position parameter shadows the starting one; it is the newly selected page.
				tvIndex.setText((position + 1) + "/" + paths.size());
			}
		});
	}
}
