/*
 * Shows one customer-service consultation as a message thread and lets the user reply with text,
 * voice recordings, gallery images or a camera photo. initView reads the consult id from the
 * intent and calls getData, which loads older records in at the top of mList, keyed on the first
 * record's id. getDataNews loads records newer than the last one and appends them; push refreshes
 * and every successful send trigger it. Both loaders then re-run a pass that hides the timestamp
 * of any record created within five minutes of the one before it. Voice playback keeps the playing
 * path and the two animated bubble views in fields, so starting one clip resets whichever bubble
 * was animating before.
 */
package com.ixtalix.internet.activity.kefu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.appointment.CommonAskUtil;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.activity.appointment.adapter.AskDetailAdapter;
import com.ixtalix.internet.activity.common.ActImageShow;
import com.ixtalix.internet.activity.common.AutoListView;
import com.ixtalix.internet.activity.health.audio.AudioRecordButton;
import com.ixtalix.internet.activity.health.audio.MediaManager;
import com.ixtalix.internet.activity.kefu.adapter.KefuAskDetailAdapter;
import com.ixtalix.internet.activity.kefu.service.KefuService;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.BaseDialog;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MConsult;
import com.ixtalix.internet.model.MNewConsult;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 咨询详情
 */

public class KeFuAskDetail extends BaseActivity {

    /**
     * Every fetch and send goes through this service, and each result comes back on an
     * OnResultListener callback.
     */
    private KefuService mService = new KefuService();
    private AutoListView listView;
    /**
     * Holds the records in display order, oldest first. getData inserts at the front and
     * getDataNews appends at the end. The adapter was built on this same list instance, so every
     * change must be followed by notifyDataSetChanged.
     */
    private List<MConsult> mList;
    private KefuAskDetailAdapter mAdapter;
    /**
     * Holds the recordId of the oldest loaded record, which getData sends as the cursor for the
     * older page. It stays -1 until the list has content, and getData treats -1 as the first load
     * and scrolls to the bottom.
     */
    private int mId = -1;
    /**
     * Holds the recordId of the newest loaded record, which getDataNews sends as its cursor. It
     * stays -1 while the list is empty.
     */
    private int bigId = -1;
    private TopBar bar;
    /**
     * Blocks overlapping getDataNews calls, such as a push arriving while a send succeeds, so the
     * same newer records are not appended twice. Both callbacks set it back to false.
     */
    private boolean isAjax = false;
    /**
     * Read from the intent extra "messageId" and sent with every fetch and send, so the extra must
     * be present for the screen to load anything.
     */
    private String mConsultId;
    private Button mBtnAskAgain;
    private ImageView mIvVoice;
    private AudioRecordButton mAudioRecordBtn;
    /**
     * Holds the path of the clip now playing, or null when nothing plays. isStop compares a tapped
     * path against it, so tapping the playing clip a second time stops it.
     */
    private String mPlayingSound;
    private EditText mEtContent;
    private ImageView ImgAddChoose;
    private LinearLayout llChooseMenu;
    private Button btnChoosePic, btnChooseCamera;
    /**
     * Holds the right-hand bubble whose background is animating. Another clip starting resets it
     * to its static frame, and so do completion and error.
     */
    private View viewanimRight;
    /**
     * Holds the left-hand bubble whose background is animating. It is reset the same way as
     * viewanimRight.
     */
    private View viewanimLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_fu_ask_detail);
        // initView must run before initEvents, because initEvents attaches listeners to the views
        // and the adapter that initView creates.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        listView = (AutoListView) findViewById(R.id.list_view);
        mList = new ArrayList<>();
        mAdapter = new KefuAskDetailAdapter(mList);
        listView.setAdapter(mAdapter);
        mConsultId = getIntent().getStringExtra("messageId");
        mBtnAskAgain = (Button) findViewById(R.id.btn_ask_again);
        mIvVoice = (ImageView) findViewById(R.id.voice);
        mAudioRecordBtn = (AudioRecordButton) findViewById(R.id.recordButton);
        mEtContent = (EditText) findViewById(R.id.et_content);
        ImgAddChoose = (ImageView) findViewById(R.id.img_add_choose);
        llChooseMenu = (LinearLayout) findViewById(R.id.ll_choose_menu);
        btnChoosePic = (Button) findViewById(R.id.btn_choose_pic);
        btnChooseCamera = (Button) findViewById(R.id.btn_choose_camera);
        // The first fetch starts here with mId still -1, so the server returns the latest page and
        // the list scrolls to the bottom.
        getData();
    }

    @Override
    protected void initEvents() {
        // Push refreshes fetch newer records. The callback returns false without fetching once the
        // activity is finishing, and true after it has started getDataNews.
        PushService.setRefreshListener(new PushService.RefreshListener() {
            public boolean onRefresh() {
                if (KeFuAskDetail.this == null || KeFuAskDetail.this.isFinishing()) return false;
                getDataNews();
                return true;
            }
        });

        // Runtime permissions exist only from Android M on, so on older versions nothing is
        // requested. The request code 222 is not routed in getPermissionSuccess.
        mAudioRecordBtn.setOnPermissionListener(new AudioRecordButton.GetPermissionListener() {
            @Override
            public void requestPermission() {
                //动态监测权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    KeFuAskDetail.this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                }
            }
        });
        // Pull-to-refresh loads the next older page, using the first record's id as the cursor.
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mAdapter.setClickListener(new KefuAskDetailAdapter.GrideViewOnItemClick() {
            @Override
            public void onItemClick(List<Object> filePath, int currentPoint) {
                KeFuAskDetail.this.showPic(filePath, currentPoint);
            }

        });
        // A system message with code 1001 opens a web page titled with the consent document. Code
        // 3 opens the doctor detail screen, with the id as a string and type 1. Any other code
        // does nothing.
        mAdapter.setSystemMsgClick(new KefuAskDetailAdapter.SystemMsgClick() {
            @Override
            public void onItemClick(int code, int id) {
                if (code == 1001) { //咨询必读
                    Intent openQuo = new Intent(KeFuAskDetail.this, ActWebview.class);
                    openQuo.putExtra("title", "知情同意书");
                    openQuo.putExtra("url", "https://app.hospital.example/healthy/templates/html/consult_notice.html");
                    startActivity(openQuo);
                } else if (code == 3) { //绿色通道医生
                    Intent doctorDetail = new Intent(KeFuAskDetail.this, NewDoctorDetailActivity.class);
                    doctorDetail.putExtra("idStr", String.valueOf(id));
                    doctorDetail.putExtra("type", 1);
                    KeFuAskDetail.this.startActivity(doctorDetail);
                }
            }
        });

        mAdapter.setVoiceClickListener(new KefuAskDetailAdapter.VoiceClick() {
            @Override
            public void onRightVoiceClick(final String path, final TextView tv) {
                // Tapping the clip that is already playing makes isStop release the player and
                // clear mPlayingSound. Then only the bubble's static frame is restored.
                if (isStop(path)) {
                    viewanimRight.setBackgroundResource(R.drawable.play_left3);
                    return;
                }
                // Before tv becomes the animated view, the previous right bubble and any left
                // bubble are reset to their static frames.
                mPlayingSound = path;
                if (viewanimRight != null) {
                    viewanimRight.setBackgroundResource(R.drawable.play_left3);
                    viewanimRight = null;
                }
                if (viewanimLeft != null) {
                    viewanimLeft.setBackgroundResource(R.drawable.play_right3);
                }
                viewanimRight = tv;
                // This drawable must be an AnimationDrawable, because the next line casts the
                // background to one in order to start it.
                viewanimRight.setBackgroundResource(R.drawable.play_left);
                ((AnimationDrawable) viewanimRight.getBackground()).start();

                // Both completion and download failure clear mPlayingSound and restore the static
                // frame, so the next tap on the same bubble plays the clip instead of stopping it.
                MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mPlayingSound = null;
                        viewanimRight.setBackgroundResource(R.drawable.play_left3);
                    }
                }, new MediaManager.DownloadErrorListener() {
                    @Override
                    public void onError() {
                        mPlayingSound = null;
                        viewanimRight.setBackgroundResource(R.drawable.play_left3);
                    }
                });
            }

            @Override
            public void onLeftVoiceClick(final String path, final TextView tv) {
                // This mirrors the right-bubble handler: a second tap on the playing clip stops it
                // and restores the left static frame.
                if (isStop(path)) {
                    viewanimLeft.setBackgroundResource(R.drawable.play_right3);
                    return;
                }

                if (viewanimLeft != null) {
                    viewanimLeft.setBackgroundResource(R.drawable.play_right3);
                    viewanimLeft = null;
                }

                if (viewanimRight != null) {
                    viewanimRight.setBackgroundResource(R.drawable.play_left3);
                }

                // The previous left and right bubbles are already reset before this point, so only
                // the new bubble animates.
                mPlayingSound = path;
                viewanimLeft = tv;
                viewanimLeft.setBackgroundResource(R.drawable.play_right);
                ((AnimationDrawable) viewanimLeft.getBackground()).start();
                // Completion and error clear mPlayingSound, so the clip can be tapped again to
                // replay it.
                MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        viewanimLeft.setBackgroundResource(R.drawable.play_right3);
                        mPlayingSound = null;
                    }
                }, new MediaManager.DownloadErrorListener() {
                    @Override
                    public void onError() {
                        viewanimLeft.setBackgroundResource(R.drawable.play_right3);
                        mPlayingSound = null;
                    }
                });
            }
        });

        mBtnAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtContent.getText().toString();
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // sent.
                if ("".equals(text)) {
                    KeFuAskDetail.this.showShortToast("请输入内容");
                    return;
                }

                showUnClickableProcessDialog(KeFuAskDetail.this, "消息发送中");
                // A text send passes only the content. Image list, duration and type all go as
                // null.
                addConsultRecord(text, null, null, null);
            }
        });

        // A finished recording is sent straight away. A cancelled one first asks for confirmation
        // in a dialog.
        mAudioRecordBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            //录音完成
            @Override
            public void onFinished(float seconds, String filePath) {
                recordeFinish(seconds, filePath);
            }

            //弹出取消对话框
            @Override
            public void onCancle(float seconds, String filePath) {
                showIsCancleDialog(seconds, filePath);
            }
        });

        mIvVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to voice hides the keyboard and shows the add button in place of send.
                // Switching back shows the keyboard and picks send or add from the text already
                // typed.
                if (mAudioRecordBtn.getVisibility() == View.GONE) {  // 显示语音按钮
                    mAudioRecordBtn.setVisibility(View.VISIBLE);
                    mEtContent.setVisibility(View.GONE);
                    dissoft();
                    hideButton();
                    mIvVoice.setImageResource(R.drawable.icon_keybord);
                } else {  // 显示文本框
                    mAudioRecordBtn.setVisibility(View.GONE);
                    mEtContent.setVisibility(View.VISIBLE);
                    showsoft();
                    checkButtonIsShow(mEtContent.getText().toString());
                    mIvVoice.setImageResource(R.drawable.icon_voice);

                }

            }
        });

        mEtContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the text field hides the record button. The listener returns
                // false so the EditText still gets the touch for focus and cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mAudioRecordBtn.setVisibility(View.GONE);

                }
                return false;
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit closes the attachment menu and swaps between the send and add buttons
                // depending on whether text is present.
                llChooseMenu.setVisibility(View.GONE);
                String text = s.toString();
                checkButtonIsShow(text);
            }
        });

        mEtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llChooseMenu.setVisibility(View.GONE);
            }
        });

        ImgAddChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu also hides the keyboard so the menu is not covered.
                showChooseMenu();
                dissoft();
            }
        });

        btnChoosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The gallery needs storage permission. Request code 1 is routed back to
                    // takePicture in getPermissionSuccess after it is granted.
                    if (isLackPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //缺少权限时申请权限
                        KeFuAskDetail.this.requestPermissions(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    } else {
                        takePicture();
                    }
                } else {
                    takePicture();
                }
            }
        });

        btnChooseCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The camera needs camera permission. Request code 2 is routed back to
                    // takePhoto in getPermissionSuccess.
                    if (isLackPermission(Manifest.permission.CAMERA)) {
                        //缺少权限时申请权限
                        KeFuAskDetail.this.requestPermissions(2, new String[]{Manifest.permission.CAMERA});
                    } else {
                        takePhoto();
                    }
                } else {
                    takePhoto();
                }
            }
        });

    }

    /**
     * Each call flips the attachment menu between GONE and VISIBLE.
     */
    public void showChooseMenu() {
        if (llChooseMenu.getVisibility() == View.GONE) {
            llChooseMenu.setVisibility(View.VISIBLE);
        } else {
            llChooseMenu.setVisibility(View.GONE);
        }
    }


    private static final int REQ_VIEW_IMAGE = 0x110;
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static final int RESULT_take_pic = 0x111;//拍一张照片

    /**
     * Absolute path of the file the camera writes into. takePhoto sets it before launching the
     * camera, and onActivityResult reads it.
     */
    private String mTakePhotoPicPath;//拍照图片跟路径

    // 多图选择
    private void takePicture() {
        // Opens the gallery for one to nine images in multi-select mode with a camera entry. The
        // result arrives under request code 8888, which onActivityResult turns into a picture
        // send.
        PictureSelector.create(KeFuAskDetail.this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(9)// 最大图片选择数量 int
                .previewImage(true)// 是否可预览图片 true or false
                .selectionMode(2)// 多选
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(false)//是否裁剪
                .compress(false)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .forResult(8888);//结果回调onActivityResult code
    }

    /**
     * Returns true, releasing the player and clearing mPlayingSound, only when path equals the
     * clip playing now. A null path never matches.
     */
    private boolean isStop(String path) {
        if (path != null && path.equals(mPlayingSound)) {
            MediaManager.release();
            mPlayingSound = null;
            return true;
        }
        return false;
    }

    // 拍一张照
    private void takePhoto() {
        try {
            // Clears the shared selection list first, so only the new photo is in it when the
            // result is sent.
            NativeImageLoader.mSelectList.clear();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Returns without doing anything when no app on the device can handle the capture
            // intent.
            if (null == takePictureIntent.resolveActivity(KeFuAskDetail.this.getPackageManager())) {
                return;
            }

            File photoFile = null;
            try {
                // If creating the file throws, photoFile stays null and the camera is not
                // launched. mTakePhotoPicPath then keeps whatever value it had before.
                photoFile = CommonAskUtil.createImageFile();
                mTakePhotoPicPath = photoFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imgUrl;
                if (Build.VERSION.SDK_INT >= 24) {
                    imgUrl = FileProvider.getUriForFile(KeFuAskDetail.this,
                            "com.ixtalix.internet", photoFile);
                } else {
                    imgUrl = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
                KeFuAskDetail.this.startActivityForResult(takePictureIntent, RESULT_take_pic);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 取消录音对话框
     */
    private void showIsCancleDialog(float seconds, String filePath) {
        View ll = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_record_cancel, null);
        // The dialog is built on an inflated layout and shown before its text and buttons are set
        // up.
        final BaseDialog dialog = new BaseDialog(this, ll);
        dialog.show();


        ((TextView) ll.findViewById(R.id.tv_content)).setText("\t\t\t\t您正在取消发送本次录音，确定要取消吗？");

        Button btnOk = (Button) ll.findViewById(R.id.button1);
        Button btnCancel = (Button) ll.findViewById(R.id.btn_cancel);
        // button1 only closes the dialog, so the recording is not sent.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // btn_cancel closes the dialog and sends the recording through recordeFinish.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                recordeFinish(seconds, filePath);
            }
        });
    }


    /**
     * 录音完成后
     */
    private void recordeFinish(float seconds, String filePath) {
        // Wraps the single recording path in a list. The duration is cut to an int, so 3.7 seconds
        // is sent as 3. The type sent is TYPE_VOICE.
        List<String> fileList = new ArrayList<>();
        fileList.add(filePath);
        showUnClickableProcessDialog(KeFuAskDetail.this, "消息发送中");
        mService.addConsultRecord(mConsultId, null, fileList, (int) seconds, KefuAskDetailAdapter.TYPE_VOICE, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                KeFuAskDetail.closeProcessDialog();
                getDataNews();
                // This runs before getDataNews returns, so it uses the old list size. The scroll
                // to the new message happens later, in getDataNews.
                listView.setSelection(mList.size() - 1);
            }

            @Override
            public void onError(String result) {
                showShortToast(result);
                KeFuAskDetail.closeProcessDialog();
            }
        });
    }

    /**
     * 文字提交和多图片提交
     */
    private void addConsultRecord(String content, List<String> imgUrls, Integer fileTime, Integer type) {
        // Passes its arguments straight through to the service.
        mService.addConsultRecord(mConsultId, content, imgUrls, fileTime, type, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                KeFuAskDetail.closeProcessDialog();
                // Clearing the field sets off the TextWatcher, which puts the add button back in
                // place of send.
                mEtContent.setText("");
                getDataNews();
                listView.setSelection(mList.size() - 1);
            }

            @Override
            public void onError(String result) {
                showShortToast(result);
                KeFuAskDetail.closeProcessDialog();
            }
        });
    }

    /**
     * 图片专用提交函数
     */
    private void addConsultPicture(String content, List<String> imgUrls, Integer fileTime, Integer type) {
        // The content, fileTime and type arguments are not used. The call always sends null
        // content, null duration and AskDetailAdapter.TYPE_PICTURE.
        mService.addConsultRecord(mConsultId, null, imgUrls, null, AskDetailAdapter.TYPE_PICTURE, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                KeFuAskDetail.closeProcessDialog();
                getDataNews();
                listView.setSelection(mList.size() - 1);
            }

            @Override
            public void onError(String result) {
                showShortToast(result);
                // On failure the shared selection list is emptied. On success it is left as is
                // until takePhoto clears it before the next capture.
                NativeImageLoader.mSelectList.clear();
                KeFuAskDetail.closeProcessDialog();
            }
        });
    }

    private void getData() {
        showUnClickableProcessDialog(this);
        // The oldest loaded record becomes the cursor. With an empty list mId stays -1 and the
        // latest page is requested.
        if (mList != null && !mList.isEmpty()) {
            mId = mList.get(0).recordId;
        }
        // Direction 1 asks for records older than the cursor.
        mService.getConsultInfo(mConsultId, mId, 1, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                listView.onRefreshComplete();
                listView.onLoadComplete();
                MNewConsult data = (MNewConsult) result;
                List<MConsult> consults = data.rows;
                // Older records go in at index 0, so the list stays in chronological order.
                mList.addAll(0, consults);
                // Checks every neighbouring pair across the whole list. When the later record is
                // no more than 300000 ms after the earlier one, its time is hidden. For example,
                // 10:00:00 then 10:04:59 is 299000 ms, so it is hidden, while 10:05:01 stays
                // shown. This pass only ever sets false, and a pair whose time fails to parse is
                // skipped.
                for (int i = 0; i < mList.size() - 1; i++) {
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time1 = mList.get(i).createTime;
                    String time2 = mList.get(i + 1).createTime;
                    try {
                        Date startDate = fmt.parse(time1);
                        Date endDate = fmt.parse(time2);

                        //date日期毫秒值时间减去date日期毫秒值，得到毫秒值时间差，默认显示间隔的
                        long timeDifference = endDate.getTime() - startDate.getTime();

                        if (timeDifference <= 5 * 60 * 1000) {
                            mList.get(i + 1).showTime = false;
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                mAdapter.notifyDataSetChanged();
                listView.setResultSize(8);// 没到8个以下就停下，也包括0
                // On the first load the list scrolls to the bottom. On later pages it selects
                // position consults.size() + 1, so after 8 older records it lands at position 9
                // rather than jumping.
                if (mId == -1) {
                    scrollMyListViewToBottom();
                } else if (!consults.isEmpty()) {
                    listView.setSelection(consults.size() + 1);
                }

                // status为1时提示前面还有多少人在咨询中
                if (data.status == 1) {
                    // The message shows count + 1, so a count of 2 reads as 3 people ahead.
                    showShortToast("您前面还有" + (data.count + 1) + "人正在咨询中");
                }
                KeFuAskDetail.closeProcessDialog();
            }

            @Override
            public void onError(String result) {
                listView.onRefreshComplete();
                listView.onLoadComplete();
                listView.setResultSize(0);
                KeFuAskDetail.closeProcessDialog();
                // handleUnLogin is asked first, and the error text is toasted only when it returns
                // false.
                if (!LoginUnuseHandle.handleUnLogin(KeFuAskDetail.this, result)) {
                    KeFuAskDetail.this.showShortToast(result);
                }
            }
        });
    }

    /**
     * 收到推送时刷新新消息
     */
    private void getDataNews() {
        // Returns at once while a fetch for newer records is still in progress.
        if (isAjax) return;
        isAjax = true;
        if (mList != null && !mList.isEmpty()) {
            // The newest loaded record becomes the cursor, and direction 2 asks for anything after
            // it.
            bigId = mList.get(mList.size() - 1).recordId;
        }
        mService.getConsultInfo(mConsultId, bigId, 2, new OnResultListener() {

            @Override
            public void onSuccess(Object result) {
                listView.onRefreshComplete();
                listView.onLoadComplete();
                MNewConsult data = (MNewConsult) result;
                List<MConsult> consults = data.rows;
                // Newer records go at the end. The timestamp pass below then runs over the whole
                // list, just as in getData.
                mList.addAll(consults);
                // 计算时间，超过5分钟再显示时间
                for (int i = 0; i < mList.size() - 1; i++) {
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time1 = mList.get(i).createTime;
                    String time2 = mList.get(i + 1).createTime;
                    try {
                        Date startDate = fmt.parse(time1);
                        Date endDate = fmt.parse(time2);

                        //date日期毫秒值时间减去date日期毫秒值，得到毫秒值时间差，默认显示间隔的
                        long timeDifference = endDate.getTime() - startDate.getTime();

                        if (timeDifference <= 5 * 60 * 1000) {
                            mList.get(i + 1).showTime = false;
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                mAdapter.notifyDataSetChanged();
                listView.setResultSize(8);   // 没到8个以下就停下，也包括0
                // Always jumps to the newest message. Unlike getData, no progress dialog is shown
                // here, because each send closes its own dialog.
                scrollMyListViewToBottom();
                isAjax = false;
                // status为1时提示前面还有多少人在咨询中
                if (data.status == 1) {
                    showShortToast("您前面还有" + (data.count + 1) + "人正在咨询中");
                }
            }

            @Override
            public void onError(String result) {
                listView.onRefreshComplete();
                listView.onLoadComplete();
                listView.setResultSize(0);
                if (!LoginUnuseHandle.handleUnLogin(KeFuAskDetail.this, result)) {
                    KeFuAskDetail.this.showShortToast(result);
                }
                // Set back to false on failure too, so a later push or send can fetch again.
                isAjax = false;
            }
        });
    }

    private void scrollMyListViewToBottom() {
        // Posting defers the scroll until the list has laid out the new adapter count.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(mAdapter.getCount() - 1);
            }
        });
    }

    private void showPic(List<Object> filePath, int currentPoint) {
        Intent it = new Intent(this, ActImageShow.class);
        // The adapter's list is passed as a Serializable extra along with the position to show
        // first.
        it.putExtra("pictureList", (Serializable) filePath);
        it.putExtra("currentPosition", currentPoint);
        startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A null intent, as when the user backs out of the picker, sends nothing. Otherwise every
        // selected path goes out in one picture send.
        if (requestCode == 8888 && data != null) {
            //选取图片的回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> imageList = new ArrayList<>();
            for (LocalMedia media : selectList) {
                imageList.add(media.getPath());
            }
            showUnClickableProcessDialog(this, "图片发送中");
            addConsultPicture("", imageList, null, AskDetailAdapter.TYPE_PICTURE);
        }

        // resultCode is not checked here. Whether to send depends on the file the camera should
        // have written.
        if (requestCode == RESULT_take_pic) {
            //拍照图片的回调
            if (mTakePhotoPicPath == null) {
                showShortToast("拍照失败请选择图片上传");
            } else {
                File photoFile = new File(mTakePhotoPicPath);
                // A zero-length file means no image was written into it, so the file is deleted
                // and nothing is sent.
                if (photoFile.length() <= 0) {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                } else {
                    // Adds the photo to the shared list that takePhoto emptied, then sends that
                    // list as a picture message.
                    NativeImageLoader.mSelectList.add(mTakePhotoPicPath);
                    showUnClickableProcessDialog(this, "图片发送中");
                    addConsultPicture("", NativeImageLoader.mSelectList, null, AskDetailAdapter.TYPE_PICTURE);
                }
            }
        }
    }

    /**
     * 检查发送按钮和语音按钮是否显示
     */
    private void checkButtonIsShow(String text) {
        // Non-empty text shows send and hides add. Empty text does the reverse.
        if (!"".equals(text)) {
            showButton();
        } else {
            hideButton();
        }
    }

    private void showButton() {
        ImgAddChoose.setVisibility(View.GONE);
        mBtnAskAgain.setVisibility(View.VISIBLE);
    }

    private void hideButton() {
        ImgAddChoose.setVisibility(View.VISIBLE);
        mBtnAskAgain.setVisibility(View.GONE);
    }

    private void dissoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the text field's window token, so it works even while the field is gone in
        // voice mode.
        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
    }

    private void showsoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to toggle the keyboard and then moves focus to the text field.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mEtContent.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection list and releases the player so nothing outlives this
        // screen. The push listener is unset so later pushes no longer reach this activity.
        NativeImageLoader.mSelectList.clear();
        MediaManager.release();
        PushService.setRefreshListener(null);
        if (mAudioRecordBtn != null) {
            mAudioRecordBtn.setAudioFinishRecorderListener(null);
            mAudioRecordBtn = null;
        }
    }

    @Override
    public void getPermissionFail(int requestCode) {
        super.getPermissionFail(requestCode);
    }

    @Override
    public void getPermissionSuccess(int requestCode) {
        super.getPermissionSuccess(requestCode);

        // Routes granted permission requests back to the action that asked for them. Code 1 opens
        // the gallery and code 2 the camera. Other codes, such as the audio request, do nothing
        // here.
        if (requestCode == 1) {
            //选取图片
            takePicture();
        } else if (requestCode == 2) {
            //拍照
            takePhoto();
        }
    }

    @Override
    protected void onCreateTitleBar() {
        bar = (TopBar) findViewById(R.id.titlebar);
        // The title comes from the optional "title" extra. Without it the layout's default title
        // is kept.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            bar.setTitle(title);
        }

        bar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                KeFuAskDetail.this.finish();
            }

            @Override
            public void rightButtonOnClick() {
            }
        });
    }

    /**
     * 检测是否缺少权限
     */
    public boolean isLackPermission(String permission) {
        // Returns true for any permission state other than granted.
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
