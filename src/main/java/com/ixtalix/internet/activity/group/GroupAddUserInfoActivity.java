/*
 * Lets the user review a patient's consultation record, identified by the "mid" extra, add new
 * pictures and submit it. On start it clears the shared static list NativeImageLoader.mSelectList,
 * loads the stored record into the text fields and into a grid of existing pictures, and backs a
 * second grid with that shared list for pictures taken by camera or picked from the gallery.
 * Submission happens in two steps: the new pictures are uploaded first, then the returned URLs are
 * wrapped in a JSON array and saved with the record. After a successful save it opens the payment
 * screen with the same id. The shared list is cleared again after a successful save and on
 * destroy.
 */
package com.ixtalix.internet.activity.group;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.common.ActImageShow;
import com.ixtalix.internet.adapter.GroupGridPicshowAdapter;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.common.comment.ImageGroup;
import com.ixtalix.internet.common.comment.ShowPrimaryImages;
import com.ixtalix.internet.common.comment.adapter.SelectedAdapter;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.BasePopupWindow;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.commontools.utils.DirectoryUtil;
import com.ixtalix.internet.commontools.utils.PreferenceUtils;
import com.ixtalix.internet.model.MGroupUserInfo;
import com.ixtalix.internet.model.MGroupUserPic;
import com.ixtalix.internet.model.MPicture;
import com.ixtalix.internet.service.GroupService;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.OnResultListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAddUserInfoActivity extends BaseActivity {
	
	private EditText edtUsername, edtUserphone, edtFamilyname, edtFamilyphone, edtUserinfo;
	/**
	 * Record id from the "mid" extra, 0 when the extra is absent; it is sent with the load and
	 * both save calls and passed on to the payment screen.
	 */
	private int mid;
	private TopBar topBar;
	private Button btnOk;
	private GroupService groupService;
	private HealthyService mService;
	
	/**
	 * Backed by the shared static NativeImageLoader.mSelectList, so a new picture appears in this
	 * grid by being added to that list and then calling notifyDataSetChanged.
	 */
	private SelectedAdapter mGrideAdapter;
	private NoScrollGridView picNoScrollGridView;
	private NoScrollGridView oldScrollGrdiView;
	private GroupGridPicshowAdapter oldselectedAdapter;
	private BasePopupWindow pWindowPicSelect;
	/**
	 * mPictureList and oldList hold the same existing pictures in the same order: oldList as paths
	 * for the grid, mPictureList as MPicture objects for the preview. A grid position therefore
	 * indexes both lists.
	 */
	private List<Object> mPictureList;
	private List<String> oldList;
	
	/**
	 * Absolute path of the file created for the latest camera capture; onActivityResult reads it
	 * to check what the camera wrote.
	 */
	private String picPath;

	/**
	 * REQ_VIEW_IMAGE is used both for the preview screen and for the gallery picker, and both
	 * results are handled the same way, by refreshing the new-picture grid.
	 */
	private static final int REQ_VIEW_IMAGE = 0x110;
	private static final int REQ_TAKE_PIC = 0x111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add_user_info);
		// Cleared before the adapter is built, so a selection left in the shared list by another
		// screen does not show up here.
		NativeImageLoader.mSelectList.clear();
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		
		picNoScrollGridView = (NoScrollGridView) findViewById(R.id.grid_view);
		mGrideAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList,
				picNoScrollGridView);
		picNoScrollGridView.setAdapter(mGrideAdapter);
		
		oldScrollGrdiView  = (NoScrollGridView) findViewById(R.id.old_grid_view);
		oldList = new ArrayList<String>();
		mPictureList = new ArrayList<Object>();
		oldselectedAdapter = new GroupGridPicshowAdapter(this, oldList, oldScrollGrdiView);
		oldScrollGrdiView.setAdapter(oldselectedAdapter);
		
		edtUsername =  (EditText) findViewById(R.id.edt_user_name);
		edtUserphone =  (EditText) findViewById(R.id.edt_user_phone);
		edtFamilyname =  (EditText) findViewById(R.id.edt_family_name);
		edtFamilyphone =  (EditText) findViewById(R.id.edt_family_phone);
		edtUserinfo =  (EditText) findViewById(R.id.edt_base_info);

		mid = getIntent().getIntExtra("mid", 0);
		groupService = new GroupService();
		mService = new HealthyService();
		// 完成按钮
		btnOk = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void onCreateTitleBar() {
		topBar = (TopBar) findViewById(R.id.titlebar);
		topBar.setClickListener(new TopBar.ButtonClickListener() {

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

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String username = edtUsername.getText().toString();
				final String userphone = edtUserphone.getText().toString();
				final String familyname = edtFamilyname.getText().toString();
				final String familyphone = edtFamilyphone.getText().toString();
				final String content = edtUserinfo.getText().toString();
				
				// Fields are checked in form order, and the first empty one shows its toast and
				// stops the click, so the dialog only opens when all five are non-empty. Because
				// only "" is rejected, whitespace-only input passes.
				if (username.equals("")) {
					showShortToast("请填写患者姓名");
					edtUsername.setFocusable(true);
					return;
				}
				if (userphone.equals("")) {
					showShortToast("请填写患者联系方式");
					edtUserphone.setFocusable(true);
					return;
				}
				if (familyname.equals("")) {
					showShortToast("请填写亲属姓名");
					edtFamilyname.setFocusable(true);
					return;
				}
				if (familyphone.equals("")) {
					showShortToast("请填写亲属联系方式");
					edtFamilyphone.setFocusable(true);
					return;
				}
				if (content.equals("")) {
					showShortToast("请填写病情说明");
					edtUserinfo.setFocusable(true);
					return;
				}
				// The upload starts only from the dialog's OK button; cancel just closes the
				// dialog.
				final MyDialog myDialog = new MyDialog(GroupAddUserInfoActivity.this, "确定所填信息无误并开始上传会诊资料", "确定","取消");
			
				myDialog.setClickListener(new MyDialog.ClickListener() {
					
					@Override
					public void onButtonOk() {
						myDialog.dismiss();
						uploadPic(content,username,userphone,familyname,familyphone);
						
					}
					
					@Override
					public void onButtonCancel() {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			}
		});
		
		//会诊图片预览
		oldScrollGrdiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position from the existing-picture grid can be used as an index into
				// mPictureList because getdata fills that list in the same order as oldList.
				showPic(mPictureList, position);
			}
		});
		
		// 会诊图片
		picNoScrollGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A position equal to the list size is the cell after the last selected
						// picture, which is treated as the add button. For example, with two
						// picks, position 2 opens the chooser, while positions 0 and 1 open the
						// preview.
						if (position == NativeImageLoader.mSelectList.size()) {
							//当选中加号时收起软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
									// No view holds focus until the user taps a field.
									if (getCurrentFocus() != null)
									imm.hideSoftInputFromWindow(getCurrentFocus()
											.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							// The chooser popup is built on the first tap and then reused, so
							// initFilterSelect wires its list only once.
							if(pWindowPicSelect != null){
								pWindowPicSelect.showAtLocation(picNoScrollGridView,
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}else{
								LayoutInflater _inflater =  (LayoutInflater)GroupAddUserInfoActivity.this
										.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View popView = _inflater.inflate(R.layout.common_pic_choose_bottom, null);
								pWindowPicSelect =  new BasePopupWindow(GroupAddUserInfoActivity.this, popView, R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								pWindowPicSelect.showAtLocation(picNoScrollGridView,
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								ListView lv = (ListView) popView.findViewById(R.id.bottom);
								initFilterSelect(lv);
							}
						} else {
							Intent intent = new Intent(GroupAddUserInfoActivity.this,ShowPrimaryImages.class);
							// The preview receives the shared path list and the tapped index, and
							// its result comes back under REQ_VIEW_IMAGE.
							intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
							intent.putExtra("currentPosition", position);
							startActivityForResult(intent, REQ_VIEW_IMAGE);
						}
					}
				});
		// The record is loaded only after every listener is in place.
		getdata();
	}

	/**
	 * Fetches the record for mid, fills the five fields, and rebuilds the existing-picture lists
	 * from consultAtts followed by mdtAtts, so both kinds of picture share one grid in that order.
	 */
	private void getdata() {

			groupService.getUserInfo(mid, new OnResultListener() {
				
				@Override
				public void onSuccess(Object result) {
					MGroupUserInfo mGroupUserInfo = (MGroupUserInfo) result;
					edtUsername.setText(mGroupUserInfo.patientName);
					edtUserphone.setText(mGroupUserInfo.patientTel);
					edtFamilyname.setText(mGroupUserInfo.relativeName);
					edtFamilyphone.setText(mGroupUserInfo.relativeTel);
					edtUserinfo.setText(mGroupUserInfo.content);
					
					// Both lists are emptied first, so a reload replaces the existing pictures
					// rather than appending to them.
					oldList.clear();
					mPictureList.clear();
					
					for (int i = 0; i < mGroupUserInfo.consultAtts.size(); i++) {
						MGroupUserPic mGroupUserPic = (MGroupUserPic) mGroupUserInfo.consultAtts.get(i);
						oldList.add(mGroupUserPic.path);
						MPicture mPic = new MPicture();
						mPic.path = mGroupUserPic.path;
						mPictureList.add(mPic);
					}
					// Loading a record also drops any new picks and refreshes that grid.
					NativeImageLoader.mSelectList.clear();
					mGrideAdapter.notifyDataSetChanged();
					for (int i = 0; i < mGroupUserInfo.mdtAtts.size(); i++) {
						MGroupUserPic mGroupUserPic = (MGroupUserPic) mGroupUserInfo.mdtAtts.get(i);
						oldList.add(mGroupUserPic.path);
						MPicture mPic = new MPicture();
						mPic.path = mGroupUserPic.path;
						mPictureList.add(mPic);
					}
					if (oldList != null & !oldList.isEmpty()) {
						oldselectedAdapter.notifyDataSetChanged();
					}
					
				}
				
				@Override
				public void onError(String error) {
					showLongToast(error);
				}
			});
	}
	 
	/**
	 * Takes one of two paths. With new picks, it uploads them and then saves the record with their
	 * URLs. With none, it saves the record with an empty picture array. The progress dialog is
	 * shown once here and closed inside the callbacks.
	 */
	private void uploadPic(final String content,final String patientName,final String patientTel,final String relativeName,final String relativeTel){
		
		showUnClickableProcessDialog(this);
		if(!NativeImageLoader.mSelectList.isEmpty()&&NativeImageLoader.mSelectList != null){
				
				mService.uploadPic(NativeImageLoader.mSelectList, new OnResultListener() {
					
					@Override
					public void onSuccess(Object result) {
						// In this branch the dialog closes as soon as the upload succeeds, so the
						// following save runs without it, and a save error is only shown as a
						// toast.
						closeProcessDialog();
						JSONArray pictures;
						try {
							// Each uploaded item becomes {"url": item}; for example, two results
							// give [{"url":a},{"url":b}], which is sent as a string.
							pictures = new JSONArray();
							List<Object> pics = (List<Object>) result;
							for (int i = 0; i < pics.size(); i++) {
								JSONObject obj = new JSONObject();
								obj.put("url", pics.get(i));
								pictures.put(obj);
							}
							
							groupService.setUserInfo(mid, content, patientName, patientTel, relativeName, relativeTel, pictures.toString(), new OnResultListener() {
								
								@Override
								public void onSuccess(Object result) {
									// The picks are dropped only once they are saved.
									NativeImageLoader.mSelectList.clear();
									Intent intent = new Intent(GroupAddUserInfoActivity.this,GroupOrderPayActivity.class);
									intent.putExtra("mid", mid);
									startActivity(intent);
									finish();
								}
								
								@Override
								public void onError(String error) {
									showLongToast(error);
								}
							});
							
						} catch (Exception e) {
							// A failed cast or JSON step is only printed, and the progress dialog
							// has already closed by this point.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(String error) {
						closeProcessDialog();
						showShortToast(error);
					}
				});
		}else{
			// "[]" is sent as the picture array when there are no new pictures.
			groupService.setUserInfo(mid, content, patientName, patientTel, relativeName, relativeTel, "[]", new OnResultListener() {
				
				@Override
				public void onSuccess(Object result) {
					closeProcessDialog();
					Intent intent = new Intent(GroupAddUserInfoActivity.this,GroupOrderPayActivity.class);
					intent.putExtra("mid", mid);
					startActivity(intent);
					finish();
				}
				
				@Override
				public void onError(String error) {
					closeProcessDialog();
					showLongToast(error);
				}
			});
		}
	}
	
	/**
	 * 图片预览
	 */
	private void showPic(List<Object> list, int i) {
		// Passes the whole list as a Serializable extra together with the index to start at.
		Intent intent = new Intent(this,ActImageShow.class);
		intent.putExtra("pictureList", (Serializable)list);
		intent.putExtra("currentPosition", i);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// For the preview and gallery results, the grid is only refreshed from the shared list,
		// and nothing is read from the returned intent.
		if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
		    Log.e("zhy", requestCode+"");
			mGrideAdapter.notifyDataSetChanged();
		}else if(requestCode == REQ_TAKE_PIC){
			if (picPath == null) {
				showLongToast("拍照失败请选择图片上传");
			} else {
				File p = new File(picPath);
				if (p.length() <= 0) {
					if(p.exists()) p.delete();
				}else{
					NativeImageLoader.mSelectList.add(
							picPath);
					mGrideAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Binds the three options from getPicSelect to the popup list, with each option's id held in
	 * the row's item_id text view and read back on click.
	 */
	private void initFilterSelect(ListView lv){
		SimpleAdapter simp = new SimpleAdapter(getApplicationContext(),
				getPicSelect(), R.layout.list_view_item_center,
				new String[] { "picChoose", "picChooseId" }, new int[] {
				R.id.item_name, R.id.item_id });
		lv.setAdapter(simp);
		// 设置列表点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long id) {
				TextView id_text = (TextView) view.findViewById(R.id.item_id);
				TextView tvName = (TextView) view
						.findViewById(R.id.item_name);
				
				// The id starts at 0 and is read from the tapped row: 0 is the camera, 1 the
				// gallery, and 2 cancel, matching the order built in getPicSelect.
				int item_id = 0;
				if (tvName != null) {
					item_id = Integer.parseInt(id_text.getText().toString());
				}
				if(item_id == 0){//拍照
					// From Android M, the runtime permission is checked first; if it is missing,
					// only the request (code 222, or 111 for storage) is made and the camera does
					// not open on this tap.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						if(isLackPermission(Manifest.permission.CAMERA)){
							String[] _permissions = new String[]{Manifest.permission.CAMERA};
							requestPermissions(222, _permissions);
						}else{
							takePhoto();
						}
					}else{
						takePhoto();
					}	
					
				}else if(item_id == 1){//从手机相册选择
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						if(isLackPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							String[] _permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
							requestPermissions(111, _permissions);
						}else{
							choosePicture();
						}
					}else{
						choosePicture();
					}				
					
				}else if(item_id == 2){//取消
					pWindowPicSelect.dismiss();
				}
			}
		});
	}
	
	/**
	 * The order in which the maps are added fixes both the row order and the ids 0, 1 and 2.
	 */
	private List<Map<String, Object>> getPicSelect() {
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("picChoose", "拍照");
		map1.put("picChooseId", "0");
		listmap.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("picChoose", "从手机相册中选择");
		map2.put("picChooseId", "1");
		listmap.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("picChoose", "取消");
		map3.put("picChooseId", "2");
		listmap.add(map3);
		return listmap;
	}

	private void choosePicture(){
		// Sets the shared allPicNum before the picker opens, and the picker's result returns under
		// REQ_VIEW_IMAGE.
		NativeImageLoader.allPicNum = 9;
		Intent intent = new Intent(GroupAddUserInfoActivity.this, ImageGroup.class);
		startActivityForResult(intent, REQ_VIEW_IMAGE);
		
		pWindowPicSelect.dismiss();
	}
    
	private void takePhoto(){
		Intent intent = null;
		try {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// If no app can take the photo, nothing is launched, and the popup is still dismissed
			// below.
			if (intent.resolveActivity(getPackageManager()) != null) {
				File photoFile = null;
				try {
					photoFile = createImageFile();
					// picPath is set before launch so that onActivityResult can inspect the file
					// afterwards.
					picPath = photoFile.getAbsolutePath();
				} catch (IOException ex) {
					// Error occurred while creating the File
					ex.printStackTrace();
				}
				if (photoFile != null) {
					// Below Android N the camera gets a plain file URI; from N on, it gets a
					// FileProvider content URI whose authority is the package name, because file
					// URIs passed in intents are rejected there.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(photoFile)
							: FileProvider.getUriForFile(this, getPackageName(), photoFile));
					PreferenceUtils.getInstance("gesture").setPrefBoolean(
									"isPhotoing", true);
					startActivityForResult(intent, REQ_TAKE_PIC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The popup is dismissed on every path, including a failed launch.
		pWindowPicSelect.dismiss();
	}
	/**
	 * Creates an empty file named "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_" in the picture
	 * directory, creating that directory if needed. createTempFile adds a unique part before
	 * ".jpg", so two captures in the same second do not collide.
	 */
	public File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";

		File storageDir = new File(DirectoryUtil.getPicDirectory());
		if (!storageDir.isDirectory()) {
			storageDir.mkdirs();
		}
		return File.createTempFile(imageFileName, ".jpg", storageDir);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared list is static, so it is emptied here to keep these picks from leaking into
		// the next screen that uses it.
		NativeImageLoader.mSelectList.clear();
	}

}
