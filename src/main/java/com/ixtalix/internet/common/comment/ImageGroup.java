/*
 * Lists the device's pictures in a grid and lets the user toggle them within the slots left in the
 * shared NativeImageLoader.mSelectList. Picks are kept in mChosen for this screen alone and are
 * merged into the shared list only by the right title button. The back button discards them. The
 * title shows the picked count against the remaining slots and is refreshed after every tap.
 */
package com.ixtalix.internet.common.comment;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Local gallery picker: the device's pictures (MediaStore), newest first. A tap toggles a picture,
 * up to NativeImageLoader.allPicNum in total with those already in mSelectList. "完成" appends the
 * chosen paths to NativeImageLoader.mSelectList and returns RESULT_OK.
 */
public class ImageGroup extends BaseActivity {
	private static final int REQ_READ_STORAGE = 1;

	/**
	 * Paths in the order the query returned them; grid positions index straight into this list.
	 */
	private final List<String> mImages = new ArrayList<String>();
	/**
	 * Picks made on this screen only; nothing reaches the shared list until the right title button
	 * is tapped.
	 */
	private final List<String> mChosen = new ArrayList<String>();
	private TopBar mTitleBar;
	private GridView mGridView;
	private ImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_group);
		initView();
		onCreateTitleBar();
		initEvents();
		// Without the read permission, loading waits for getPermissionSuccess.
		if (isLackPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			requestPermissions(REQ_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		} else {
			loadImages();
		}
	}

	@Override
	public void getPermissionSuccess(int requestCode) {
		loadImages();
	}

	@Override
	public void getPermissionFail(int requestCode) {
		showShortToast("没有读取相册的权限");
	}

	/**
	 * Queries only the DATA column, newest modified first, and skips null paths and files whose
	 * length is 0 (File.length also gives 0 for a missing file).
	 */
	private void loadImages() {
		mImages.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).length() > 0) {
					mImages.add(path);
				}
			}
			cursor.close();
		}
		if (mImages.isEmpty()) {
			showShortToast("相册中没有图片");
		}
		// The adapter reads mImages directly, so it must be told after the list is refilled.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Remaining slots, e.g. allPicNum 9 with 3 already in mSelectList gives 6. The value can go
	 * negative when the shared list holds more than allPicNum, which is why showTitle clamps it to
	 * 0.
	 */
	private int limit() {
		return NativeImageLoader.allPicNum - NativeImageLoader.mSelectList.size();
	}

	private void showTitle() {
		mTitleBar.setTitle("选择图片(" + mChosen.size() + "/" + Math.max(0, limit()) + ")");
	}

	@Override
	protected void initView() {
		mTitleBar = (TopBar) findViewById(R.id.titlebar);
		mTitleBar.getRightTextView().setText("完成");
		showTitle();
		mGridView = (GridView) findViewById(R.id.gv_images);
		mAdapter = new ImageAdapter();
		mGridView.setAdapter(mAdapter);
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
				// Paths already in the shared list are not added again.
				for (String path : mChosen) {
					if (!NativeImageLoader.mSelectList.contains(path)) {
						NativeImageLoader.mSelectList.add(path);
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mImages.get(position);
				// Check order matters: a picked picture can always be unpicked even at the limit.
				// A picture added earlier only raises a toast. With limit 6 and 6 picked, a
				// seventh tap shows the maximum toast.
				if (mChosen.contains(path)) {
					mChosen.remove(path);
				} else if (NativeImageLoader.mSelectList.contains(path)) {
					showShortToast("这张图片已经添加过了");
				} else if (mChosen.size() >= limit()) {
					showShortToast("最多选择" + NativeImageLoader.allPicNum + "张图片");
				} else {
					mChosen.add(path);
				}
				mAdapter.notifyDataSetChanged();
				showTitle();
			}
		});
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGroup.this).inflate(R.layout.item_image_group, parent, false);
			}
			String path = mImages.get(position);
			ImageManager.load("file://" + path, (ImageView) convertView.findViewById(R.id.iv_image));
			// Set on every bind because a recycled cell may still show the mark of another
			// picture.
			convertView.findViewById(R.id.tv_check).setVisibility(mChosen.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
