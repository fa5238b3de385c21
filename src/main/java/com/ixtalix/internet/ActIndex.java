/*
 * Hosts the app's main screen: a three-page ViewPager with a tab bar, where a page swipe, a tab
 * click or an incoming intent all lead through setSelection to highlight one tab and show its
 * page. onCreate builds the views and the adapter before wiring the listeners, then selects page
 * 0. It then starts an update check and a home-news lookup, and requests storage, camera and audio
 * permissions when needed. The back key must be pressed twice within one second to close the
 * activity.
 */
package com.ixtalix.internet;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.common.TipsUpgradeDialog;
import com.ixtalix.internet.commontools.utils.DensityUtil;
import com.ixtalix.internet.fragment.AskListFragment;
import com.ixtalix.internet.fragment.MainFragment;
import com.ixtalix.internet.fragment.UserInfoFragment;
import com.ixtalix.internet.model.HomeFirstNews;
import com.ixtalix.internet.service.MainService;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.SetupService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActIndex extends FragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	/**
	 * The order of this list fixes the page indices: 0 is MainFragment, 1 is AskListFragment and 2
	 * is UserInfoFragment.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	
	private LinearLayout mTabFirst, mTabSecond, mTabThird, mTabFour;
	private ImageView mImgFirst, mImgSecond, mImgThird, mImgFour;
	private TextView mTvFirst, mTvSecond, mTvThird, mTvFour;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
	 */
	long exitTime = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// initView must run before initEvents, because initEvents sets mAdapter, which initView
		// creates. setSelection also needs the views found here.
		initView();
		initEvents();
		setSelection(0);
		
		checkUpdate();
		checkNews();
		
		// 获取屏幕宽高像素
		DensityUtil.setScreenSize(this);
		
		// Runtime permissions exist from API 23. Only the first permission is checked, but all
		// three are requested together under code 111.
		if (Build.VERSION.SDK_INT >= 23) {
			String[] permissions = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO
			};
			//缺少权限时, 申请权限
			if (isLackPermission(permissions[0])) {
				requestPermissions(permissions, 111);
			}
		}
	}
	
	
	//检查更新
	public void checkUpdate() {
		// This stays an empty string if the package lookup fails, and it is still sent to the
		// update check.
		String versionCode = "";
		PackageManager packageManager = this.getPackageManager();
		try {
			versionCode = String.valueOf(packageManager.getPackageInfo(this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		SetupService setupService = new SetupService();
		setupService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				Map<String, Object> map = (Map<String, Object>) result;
				String url = (String) map.get("apkUrl");
				String msg = (String) map.get("updateMessage");
				// The update is forced only when the "update" value is exactly "1"; a missing
				// value or any other value gives an optional update.
				boolean isForce = "1".equals((String)map.get("update"));
				final TipsUpgradeDialog dialog = new TipsUpgradeDialog(ActIndex.this, msg, url, isForce);
				dialog.setClickListener(new TipsUpgradeDialog.ClickListener() {
					@Override
					public void onButtonOk() {
					}
					
					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
				// For a forced update, the key listener returns true for every key, so the dialog
				// cannot be dismissed by keys. A first back press finishes the activity.
				if (isForce) {
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								finish();
							}
							return true;
						}
					});
				}
			}
			
			@Override
			public void onError(String errmsg) {
				
			}
		});
		setupService.checkUpdate(versionCode);
	}
	
	
	//获取首页信息
	public void checkNews() {
		MainService mainService = new MainService();
		mainService.getHomeNews(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				HomeFirstNews firstNews = (HomeFirstNews) result;
				// The news page opens only when status is 1, with its url appended to
				// Consts.HTTPS.
				if (firstNews.status == 1) {
					Intent intent = new Intent(ActIndex.this, ActWebview.class);
					intent.putExtra("url", Consts.HTTPS + firstNews.url);
					intent.putExtra("title", firstNews.title);
					startActivity(intent);
				}
			}
			
			@Override
			public void onError(String errmsg) {
				
			}
		});
	}
	
	
	//判断是否缺少权限
	public boolean isLackPermission(String permission) {
		// A permission counts as lacking only when it is PERMISSION_DENIED.
		return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
	}
	
	
	/**
	 * 权限申请返回
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 111 must match the request code used in onCreate.
		if (requestCode == 111) {
			// Only the first result, for WRITE_EXTERNAL_STORAGE, is checked. A denial closes the
			// activity; an interrupted request delivers no results and is not a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(this, "权限不足", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	
	private void initEvents() {
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping keeps the tab highlight in step with the page through the same
				// setSelection used by tab clicks.
				setSelection(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mTabFirst.setOnClickListener(this);
		mTabSecond.setOnClickListener(this);
		mTabThird.setOnClickListener(this);
		mTabFour.setOnClickListener(this);
	}
	
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTabFirst = (LinearLayout) findViewById(R.id.first);
		mTabSecond = (LinearLayout) findViewById(R.id.second);
		mTabThird = (LinearLayout) findViewById(R.id.third);
		mTabFour = (LinearLayout) findViewById(R.id.four);
		
		mImgFirst = (ImageView) findViewById(R.id.img_first);
		mImgSecond = (ImageView) findViewById(R.id.img_second);
		mImgThird = (ImageView) findViewById(R.id.img_third);
		mImgFour = (ImageView) findViewById(R.id.img_four);
		
		mTvFirst = (TextView) findViewById(R.id.tv_first);
		mTvSecond = (TextView) findViewById(R.id.tv_second);
		mTvThird = (TextView) findViewById(R.id.tv_third);
		mTvFour = (TextView) findViewById(R.id.tv_four);
		
		MainFragment mainFragment = new MainFragment();
		AskListFragment mAskListFragment = new AskListFragment();
		UserInfoFragment mUserInfoFragment = new UserInfoFragment();
		mFragmentList.add(mainFragment);
		mFragmentList.add(mAskListFragment);
		mFragmentList.add(mUserInfoFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// The page count follows mFragmentList, so adding a fragment there adds a page.
				return mFragmentList.size();
			}
			@Override
			public Fragment getItem(int position) {
				return mFragmentList.get(position);
			}
		};
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First press at t=5000 with exitTime 0 gives 5000 > 1000, so the hint shows and exitTime
		// becomes 5000. A second press at t=5600 gives 600 ≤ 1000, so the activity finishes.
		// Repeated events from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - exitTime) > 1000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
		return false;
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// flag 2 shows page 1 and flag 3 shows page 2; any other value, including a missing one
		// (0), leaves the page unchanged.
		int flag = intent.getIntExtra("flag", 0);
		if (flag == 2) {
			setSelection(1);
		} else if (flag == 3) {
			setSelection(2);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Tabs map to pages by this switch, not by their order: the first tab shows page 1, the
		// second shows page 0 and the fourth shows page 2. The third tab has no case here.
		switch (v.getId()) {
		case R.id.first:
			setSelection(1);
			break;
		case R.id.second:
			setSelection(0);
			break;
		case R.id.four:
			setSelection(2);
			break;		
		}
	}
	
	/**
	 * Takes a page index. Page 0 highlights the second tab, page 1 the first and page 2 the
	 * fourth, and each case also moves the pager. Any other index only clears the highlights.
	 */
	private void setSelection(int i) {
		// Clearing every tab first leaves at most one tab highlighted after the switch.
		resetImg();
		switch (i) {
		case 0:
			mImgSecond.setImageResource(R.drawable.img_second_focus);
			mTvSecond.setTextColor(getResources().getColor(R.color.newBlue));
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			mImgFirst.setImageResource(R.drawable.img_first_focus);
			mTvFirst.setTextColor(getResources().getColor(R.color.newBlue));
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			mImgFour.setImageResource(R.drawable.img_four_focus);
			mTvFour.setTextColor(getResources().getColor(R.color.newBlue));
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	private void resetImg() {
		mImgFirst.setImageResource(R.drawable.img_first_normal);
		mImgSecond.setImageResource(R.drawable.img_second_normal);
		mImgFour.setImageResource(R.drawable.img_four_normal);
		//字体颜色
		mTvFirst.setTextColor(getResources().getColor(R.color.newGrey));
		mTvSecond.setTextColor(getResources().getColor(R.color.newGrey));
		mTvThird.setTextColor(getResources().getColor(R.color.newGrey));
		mTvFour.setTextColor(getResources().getColor(R.color.newGrey));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
