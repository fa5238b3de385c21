/*
 * Shows one consultation's chat and lets the user add text, voice and picture messages to it.
 * initView binds an AutoListView to the shared mList and starts getData, which loads older records
 * and inserts them at the front. getDataNews loads newer records and appends them. It runs after
 * every successful send and whenever PushService signals a refresh. Both fetches refresh rid, eid
 * and the consultation status, then rescan mList to hide timestamps within five minutes of the
 * previous message. The input bar switches between typing and hold-to-record, and pictures come
 * from the gallery or the camera, with runtime permission requests routed back through
 * getPermissionSuccess.
 */
package com.ixtalix.internet.activity.appointment;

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
import com.ixtalix.internet.activity.appointment.adapter.AskDetailAdapter;
import com.ixtalix.internet.activity.common.ActImageShow;
import com.ixtalix.internet.activity.common.AutoListView;
import com.ixtalix.internet.activity.group.OrderGroupInfoActivity;
import com.ixtalix.internet.activity.health.audio.AudioRecordButton;
import com.ixtalix.internet.activity.health.audio.MediaManager;
import com.ixtalix.internet.activity.myinfo.AddPingJiaActivity;
import com.ixtalix.internet.activity.myinfo.DetailBingLiActivity;
import com.ixtalix.internet.activity.myinfo.DetailFangAnActivity;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.BaseDialog;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MConsult;
import com.ixtalix.internet.model.MNewConsult;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.NewAskService;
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
 * 聊天详情
 *
 */
public class AskDetail extends BaseActivity {



    /**
     * 使用自定义View
     */
    private AutoListView listView;
    /**
     * Chat rows in display order, shared by reference with mAdapter; getData prepends older rows
     * and getDataNews appends newer ones, and each reads its anchor recordId from one end of this
     * list.
     */
    private List<MConsult> mList;
    private AskDetailAdapter mAdapter;



    private Button mBtnAskAgain;
    private EditText mEtContent;
    private ImageView mIvVoice;

    /**
     * Single service instance used for every record post and every history fetch of this screen.
     */
    private HealthyService mService;
    private AudioRecordButton mAudioRecordBtn;
    /**
     * Consultation id taken from the launching intent; it goes into every request and is parsed as
     * an int when opening the evaluation and plan screens, so it must be numeric for those clicks.
     */
    private String mConsultId;

    /**
     * title
     */
    private TopBar bar;


    /**
     * recordId of the oldest row at the time of the last older-history fetch; -1 marks the very
     * first load, which getData uses to decide whether to jump to the bottom.
     */
    private int mId = -1;
    private LinearLayout llIsCalling;//返回呼叫

    /**
     * Bubble views whose backgrounds are animating for the left and right voice message being
     * played, kept so that starting another sound can reset the previous bubble's icon.
     */
    private View viewanimLeft;
    private View viewanimRight;


    /**
     * Source of the voice now playing, or null; isStop compares a tapped voice against it so a
     * second tap on the same bubble stops playback.
     */
    private String mPlayingSound;
    private ImageView ImgAddChoose;

    /** 请求返回大图查看 */
    private static final int REQ_VIEW_IMAGE = 256 + 16;
    /**
     * Attachment menu with gallery and camera buttons, toggled by ImgAddChoose and hidden again
     * whenever the text changes or the input is clicked.
     */
    private LinearLayout llChooseMenu;
    private Button btnChoosePic;
    private Button btnChooseCamera;

    /**
     * Request code for the camera intent, matched in onActivityResult to find the captured photo.
     */
    private static final int RESULT_take_pic = 256 + 17;

    /**
     * Absolute path of the file created for the camera to write into, set before the camera is
     * launched and read back in onActivityResult.
     */
    private String mTakePhotoPicPath;//拍照文件

    private TextView tvRemark;//注释

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initEvents because the listeners attach to views and to mAdapter
        // created there; initView also starts the first fetch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_ask_detail);

        initView();
        onCreateTitleBar();
        initEvents();

    }


    @Override
    protected void onCreateTitleBar() {

        bar = (TopBar) findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            bar.setTitle(title);
        }

        bar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
            }
        });
    }

    /**
     * Adapter and activity share the same mList object, so list changes made by the fetches become
     * visible after notifyDataSetChanged.
     */
    @Override
    protected void initView() {
        listView = (AutoListView) findViewById(R.id.list_view);
        mList = new ArrayList<MConsult>();
        mAdapter = new AskDetailAdapter(mList);
        listView.setAdapter(mAdapter);

        mConsultId = getIntent().getStringExtra("consultId");
        mService = new HealthyService();
        mBtnAskAgain = (Button) findViewById(R.id.btn_ask_again);
        mIvVoice = (ImageView) findViewById(R.id.voice);

        mAudioRecordBtn = (AudioRecordButton) findViewById(R.id.recordButton);
        mEtContent = (EditText) findViewById(R.id.et_content);

        llIsCalling = (LinearLayout) findViewById(R.id.is_calling);
        // The calling bar starts hidden; onActivityResult hides it again on result code 10000001.
        llIsCalling.setVisibility(View.GONE);


        //图片相关
        ImgAddChoose = (ImageView) findViewById(R.id.img_add_choose);
        llChooseMenu = (LinearLayout) findViewById(R.id.ll_choose_menu);
        btnChoosePic = (Button) findViewById(R.id.btn_choose_pic);
        btnChooseCamera = (Button) findViewById(R.id.btn_choose_camera);

        tvRemark = (TextView) findViewById(R.id.tv_remark);



        // First fetch: mList is still empty, so mId stays -1 and the result scrolls to the newest
        // message.
        getData();
    }

    @Override
    protected void initEvents() {

        // PushService keeps one listener; registering here lets a push trigger getDataNews. It
        // returns false without fetching once the activity is finishing, and onDestroy clears the
        // registration.
        PushService.setRefreshListener(new PushService.RefreshListener() {
            @Override
            public boolean onRefresh() {
                if (AskDetail.this == null || AskDetail.this.isFinishing()) {
                    return false;
                }
                getDataNews();
                return true;
            }
        });

        //Android 6.0以上动态获取权限
        mAudioRecordBtn.setOnPermissionListener(new AudioRecordButton.GetPermissionListener() {
            @Override
            public void requestPermission() {
                // Record-audio and storage permissions are requested with code 222, which
                // getPermissionSuccess does not dispatch on; it only acts on 1 and 2.
                if (Build.VERSION.SDK_INT >= 23) {
                    AskDetail.this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                }
            }
        });

        // Pulling down loads older history through getData, which inserts rows at the front of the
        // list.
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新监听
                getData();
            }
        });

        mAdapter.setClickListener(new AskDetailAdapter.GrideViewOnItemClick() {
            @Override
            public void onItemClick(List<Object> lis, int position) {
                //传递更详细的图片信息
                showPic(lis, position);
            }
        });
        // 显示群组信息
        mAdapter.setGroupInfoViewOnItemClick(new AskDetailAdapter.GroupInfoViewOnItemClick() {
            @Override
            public void onItemClick(int mid) {
                Intent intent = new Intent(AskDetail.this, OrderGroupInfoActivity.class);
                intent.putExtra("mid", mid);
                startActivity(intent);
            }
        });
        mAdapter.setSystemMsgClick(new AskDetailAdapter.SystemMsgClick() {
            @Override
            public void onItemClick(int msgType) {
                // Message types dispatch as: 9 opens evaluation, 10 opens the record only when rid
                // > 0, 11 opens the plan only when eid > 0, and 1001 opens the consent page in a
                // web view. rid and eid come from the latest fetch, so until one succeeds they are
                // -1 and the toasts show.
                if (msgType == 9) {
                    //评价
                    Intent intent = new Intent(AskDetail.this, AddPingJiaActivity.class);
                    // Integer.parseInt throws NumberFormatException if consultId is not numeric.
                    intent.putExtra("id", Integer.parseInt(mConsultId) );
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (msgType == 10) {
                    //病例
                    if (rid > 0) {
                        Intent intent = new Intent(AskDetail.this, DetailBingLiActivity.class);
                        intent.putExtra("id", String.valueOf(rid));
                        startActivity(intent);
                    } else {
                        showShortToast("暂未开具电子病历");
                    }
                } else if (msgType == 11) {

                    //方案
                    if (eid > 0) {

                        Intent intent = new Intent(AskDetail.this, DetailFangAnActivity.class);
                        intent.putExtra("consultId", Integer.parseInt(mConsultId));
                        startActivity(intent);
                    } else {
                        showShortToast("暂未开具诊疗方案");
                    }
                } else if (msgType == 1001) {//知情同意

                    Intent intent = new Intent(AskDetail.this, ActWebview.class);
                    intent.putExtra("title", "知情同意书");
                    intent.putExtra("url", "https://app.hospital.example/healthy/templates/html/consult_notice.html");
                    startActivity(intent);

                }
            }
        });

        mAdapter.setVoiceClickListener(new AskDetailAdapter.VoiceClick() {
            @Override
            public void onRightVoiceClick(String voice, final TextView tv) {
                // Tapping the bubble that is already playing stops it and restores the idle icon
                // without starting again.
                if (isStop(voice)) {
                    viewanimRight.setBackgroundResource(R.drawable.play_left3);
                    return;
                }
                mPlayingSound = voice;

                // Only one sound plays at a time, so the previously animating right bubble and any
                // left bubble are reset to their idle icons before this bubble takes over.
                if (viewanimRight != null) {
                    viewanimRight.setBackgroundResource(R.drawable.play_left3);
                    viewanimRight = null;
                }
                if (viewanimLeft != null) {
                    viewanimLeft.setBackgroundResource(R.drawable.play_right3);
                }
                viewanimRight = tv;
                viewanimRight.setBackgroundResource(R.drawable.play_left);
                // 播放动画
                AnimationDrawable animationDrawable = (AnimationDrawable) viewanimRight.getBackground();
                animationDrawable.start();
                // Both completion and download failure clear mPlayingSound, so the next tap on the
                // same bubble starts playback instead of being treated as a stop.
                MediaManager.playSound(voice, new MediaPlayer.OnCompletionListener() {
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
            public void onLeftVoiceClick(String voice, final TextView tv) {
                // Mirror of the right-side handler using the play_right drawables for received
                // messages.
                if (isStop(voice)) {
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

                mPlayingSound = voice;
                viewanimLeft = tv;
                viewanimLeft.setBackgroundResource(R.drawable.play_right);
                // 播放动画
                AnimationDrawable animationDrawable = (AnimationDrawable) viewanimLeft.getBackground();
                animationDrawable.start();
                MediaManager.playSound(voice, new MediaPlayer.OnCompletionListener() {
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

                // Only an exact empty string is rejected; text made only of spaces is still sent.
                String content = mEtContent.getText().toString();
                if ("".equals(content)) {
                    showShortToast("请输入内容");
                    return;
                }
                showUnClickableProcessDialog(AskDetail.this, "消息发送中");
                // Text message: content only, with no file list, duration or type.
                addConsultRecord(content, null, null, null);
            }
        });

        //录音结束监听
        mAudioRecordBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                // A finished recording is sent at once; a cancelled one first asks the user
                // through showIsCancleDialog.
                recordeFinish(seconds, filePath);

            }

            @Override
            public void onCancle(float seconds, String filePath) {
                showIsCancleDialog(seconds, filePath);
            }
        });


        mIvVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switches to voice mode: the record button replaces the text field, the keyboard
                // is hidden and the add-image icon replaces the send button. Switching back
                // restores the keyboard and picks send or add from the current text.
                if (mAudioRecordBtn.getVisibility() == View.GONE) {
                    mAudioRecordBtn.setVisibility(View.VISIBLE);
                    mEtContent.setVisibility(View.GONE);
                    dissoft();
                    hideButton();
                    mIvVoice.setImageResource(R.drawable.icon_keybord);
                } else {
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
            public boolean onTouch(View arg0, MotionEvent event) {
                // Returns false so the EditText still handles the touch itself (focus, cursor)
                // after the record button is hidden.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    mAudioRecordBtn.setVisibility(View.GONE);
                }
                return false;
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit hides the attachment menu and swaps between the send button and the
                // add-image icon depending on whether the text is empty.
                llChooseMenu.setVisibility(View.GONE);
                String string = s.toString();
                checkButtonIsShow(string);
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
                showChooseMenu();
                dissoft();
            }
        });
        btnChoosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and above, missing storage permission is requested with code 1,
                // and getPermissionSuccess then calls takePicture; otherwise the gallery opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isLackPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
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

                // Same flow for the camera with request code 2, which getPermissionSuccess maps to
                // takePhoto.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isLackPermission(Manifest.permission.CAMERA)) {

                        requestPermissions(2, new String[]{Manifest.permission.CAMERA});
                    } else {
                        takePhoto();
                    }
                } else {
                    takePhoto();
                }

            }
        });
    }

    public void showChooseMenu() {
        if (llChooseMenu.getVisibility() == View.GONE) {
            llChooseMenu.setVisibility(View.VISIBLE);
        } else {
            llChooseMenu.setVisibility(View.GONE);
        }

    }

    //调用图库
    private void takePicture() {

        // Opens a multi-select gallery of 1 to 9 images without crop or compression; request code
        // 8888 is handled in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(9)
                .previewImage(true)
                .selectionMode(2)//多选
                .isCamera(true)
                .enableCrop(false)//是否启用裁剪
                .compress(false)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .rotateEnabled(false)
                .forResult(8888);

    }

    //再次点击正在播放的语音时停止播放
    private boolean isStop(String voice) {
        // A null voice never matches, so it returns false and playback proceeds.
        if (voice != null && voice.equals(mPlayingSound)) {
            MediaManager.release();
            mPlayingSound = null;
            return true;
        }
        return false;

    }

    //调用相机
    private void takePhoto() {

        try {
            // Clears the shared selection list so that it holds only this photo when
            // onActivityResult sends it.
            NativeImageLoader.mSelectList.clear();

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {

                    photoFile = CommonAskUtil.createImageFile();
                    // The path is stored before launch because the camera returns no path;
                    // onActivityResult locates the photo through this field.
                    mTakePhotoPicPath = photoFile.getAbsolutePath();


                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Uri uri;
                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.fromFile(photoFile);

                    } else {
                        uri = FileProvider.getUriForFile(this, "com.ixtalix.internet", photoFile);
                    }

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    startActivityForResult(takePictureIntent, RESULT_take_pic);
                }
            }
        } catch (Exception e) {
        }

    }

    private void showIsCancleDialog(final float seconds, final String filePath) {

        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_record_cancel, null);
        final BaseDialog dialog = new BaseDialog(AskDetail.this, view);
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.tv_content);
        title.setText("\t\t\t\t您正在取消发送本次录音，确定要取消吗？");
        Button button1 = (Button) view.findViewById(R.id.button1);// 确定

        Button button2 = (Button) view.findViewById(R.id.btn_cancel);// 取消
        // button1 (confirm the cancel) only dismisses, which drops the recording. button2 (keep
        // it) dismisses and sends the recording through recordeFinish.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                recordeFinish(seconds, filePath);
            }
        });
    }

    private void recordeFinish(float seconds, String filePath) {

        // The recording is sent as a one-file list; the duration is truncated by the int cast,
        // e.g. 4.8 seconds is sent as 4.
        List<String> fileList = new ArrayList<String>();
        fileList.add(filePath);
        showUnClickableProcessDialog(this, "消息发送中");
        mService.addConsultRecord(mConsultId, null, fileList, (int) seconds, AskDetailAdapter.TYPE_VOICE, new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {
                closeProcessDialog();
                // The fetch is asynchronous, so the following setSelection uses the list size
                // before the new rows arrive; scrollMyListViewToBottom inside getDataNews does the
                // final positioning.
                getDataNews();
                listView.setSelection(mList.size() - 1);
            }

            @Override
            public void onError(String description) {
                showShortToast(description);
                closeProcessDialog();
            }
        });
    }


    /**
     * Used for text sends; the input is cleared only on success, so failed text stays in the field
     * for another try.
     */
    private void addConsultRecord(String content, List<String> fileList, Integer seconds, Integer type) {

        mService.addConsultRecord(mConsultId, content, fileList, seconds, type, new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {
                closeProcessDialog();
                mEtContent.setText("");
                // refresh app
                getDataNews();
                listView.setSelection(mList.size() - 1);

            }

            @Override
            public void onError(String description) {
                showShortToast(description);
                closeProcessDialog();
            }
        });
    }

    //添加图片
    private void addConsultPicture(String content, List<String> fileList, Integer seconds, Integer type) {

        // Only fileList reaches the request, always with null content and duration and the picture
        // type.
        mService.addConsultRecord(mConsultId, null, fileList, null, AskDetailAdapter.TYPE_PICTURE, new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {
                closeProcessDialog();
                // refresh app
                getDataNews();
                listView.setSelection(mList.size() - 1);

            }

            @Override
            public void onError(String description) {
                showShortToast(description);
                // The shared selection list is cleared on error; on success it is left as is, and
                // takePhoto clears it before the next capture.
                NativeImageLoader.mSelectList.clear();
                closeProcessDialog();
            }
        });
    }

    private void getData() {

        showUnClickableProcessDialog(this);
        // The oldest row's recordId becomes the anchor; e.g. with rows 120 to 127 loaded, mId
        // becomes 120 and is sent with flag 1, while getDataNews sends the newest id with flag 2.
        if (mList != null && !mList.isEmpty()) {
            mId = mList.get(0).recordId;
        }
        mService.getConsultInfo(mConsultId, mId, 1, new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {
                listView.onRefreshComplete();
                listView.onLoadComplete();
                MNewConsult mn = (MNewConsult) obj;
                // rid and eid are replaced on every successful response and gate the record and
                // plan clicks.
                rid = mn.rid;
                eid = mn.eid;
                setConsultState(mn);
                // fill and refresh view
                List<MConsult> list = mn.rows;
                // Fetched rows are inserted at index 0 as a block, so they keep their order ahead
                // of the rows already shown.
                mList.addAll(0, list);

                // 相隔不超过5分钟的消息不再显示时间
                for (int i = 0; i < mList.size() - 1; i++) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String timefortop = mList.get(i).createTime;
                    String timeforbottom = mList.get(i + 1).createTime;

                    try {
                        Date d1 = sdf.parse(timefortop);
                        Date d2 = sdf.parse(timeforbottom);

                        long diff = d2.getTime() - d1.getTime();
                        if (diff <= 5 * 60 * 1000L) {
                            mList.get(i + 1).showTime = false;
                        }

                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }

                }

                mAdapter.notifyDataSetChanged();
                // A fixed 8 is passed on every successful fetch, whatever the number of rows
                // returned.
                listView.setResultSize(8);// 设置
                // 重新获取结束，如果是第一次进入,定位到聊天的最底部，否则定位到上一次的最上面一条
                if (mId == -1) {
                    scrollMyListViewToBottom();
                } else if (!list.isEmpty()) {
                    listView.setSelection(list.size() + 1);
                }
                closeProcessDialog();
            }


            @Override
            public void onError(String description) {
                listView.onRefreshComplete();
                listView.onLoadComplete();
                listView.setResultSize(0);
                closeProcessDialog();
                // handleUnLogin returns true when it dealt with an expired login; only otherwise
                // is the error toasted.
                if (!LoginUnuseHandle.handleUnLogin(AskDetail.this, description))
                    showShortToast(description);
            }
        });
    }

    /**
     * 是否正在拉取新的咨询记录
     */
    private boolean isAjax = false;
    /**
     * Newest recordId used as the anchor for newer records; it keeps its last value if the list is
     * empty.
     */
    private int bigId = -1;//聊天记录最后一条id
    /**
     * rid and eid above 0 mean the record or plan exists; see the system-message click handler.
     */
    private int rid = -1;//病历id
    private int eid = -1;//方案id

    private void getDataNews() {
        if (isAjax) {
            return;
        }
        isAjax = true;

        if (mList != null && !mList.isEmpty()) {
            bigId = mList.get(mList.size() - 1).recordId;
        }
        mService.getConsultInfo(mConsultId, bigId, 2, new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {
                listView.onRefreshComplete();
                listView.onLoadComplete();

                MNewConsult mn = (MNewConsult) obj;
                rid = mn.rid;
                eid = mn.eid;
                setConsultState(mn);
                // fill and refresh view
                List<MConsult> list = mn.rows;
                // Newer rows are appended at the end, keeping oldest-first order.
                mList.addAll(list);
                // Same five-minute timestamp pass as in getData, so appended rows are compared
                // with the previous last row.
                for (int i = 0; i < mList.size() - 1; i++) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String timefortop = mList.get(i).createTime;
                    String timeforbottom = mList.get(i + 1).createTime;

                    try {
                        Date d1 = sdf.parse(timefortop);
                        Date d2 = sdf.parse(timeforbottom);

                        long diff = d2.getTime() - d1.getTime();
                        if (diff <= 5 * 60 * 1000L) {
                            mList.get(i + 1).showTime = false;
                        }

                    } catch (java.text.ParseException e) {
                        e.printStackTrace();

                    }

                }

                mAdapter.notifyDataSetChanged();
                listView.setResultSize(8);// 设置

                // Always jumps to the newest message after new records arrive.
                scrollMyListViewToBottom();// 重新获取结束，定位到聊天的最底部
                isAjax = false;
            }

            @Override
            public void onError(String description) {
                listView.onRefreshComplete();
                listView.onLoadComplete();
                listView.setResultSize(0);
                // The empty statement means that when an expired login was handled, nothing more
                // is done.
                if (LoginUnuseHandle.handleUnLogin(AskDetail.this, description))
                    ;
                else
                    showShortToast(description);
                isAjax = false;
            }
        });
    }

    //设置会话状态
    private void setConsultState(MNewConsult mn) {
        // Status 4 triggers the call-back request, whose success reloads history through getData.
        if (mn.status == 4) {
            //回呼叫界面
            setBackCallDoctor();
        }

        // Status 5 hides the remark bar; any other status shows the server's remark text.
        if (mn.status == 5) {
            //已结束
            tvRemark.setVisibility(View.GONE);
        } else {

            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(mn.remark);
            // Setting even an empty click listener makes the remark view clickable, so taps on it
            // are consumed.
            tvRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    public void setBackCallDoctor() {
        // 进入呼叫锁定
        NewAskService mNaskService = new NewAskService();
        mNaskService.backCallDoctor(mConsultId, new OnResultListener() {

            @Override
            public void onSuccess(Object obj) {

                // Reload uses the current oldest row as the anchor and prepends, and
                // setConsultState runs again on that response.
                getData();
            }

            @Override
            public void onError(String description) {
                if (LoginUnuseHandle.handleUnLogin(AskDetail.this, description))
                    ;
                else {
                    showShortToast(description);
                    // On failure other than an expired login, the error is shown and the screen
                    // closes.
                    finish();
                }
            }
        });

    }

    /**
     * 跳到listview的底部
     */
    private void scrollMyListViewToBottom() {
        // Posting defers the selection until after the layout pass triggered by
        // notifyDataSetChanged, so the list can scroll to the last row.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listView.setSelection(mAdapter.getCount() - 1);
            }
        });
    }

    //查看大图，从所点的那张开始
    private void showPic(List<Object> mList, int position) {

        Intent intent = new Intent(this, ActImageShow.class);
        // The list is cast to Serializable, so the runtime list must implement it or the cast
        // throws ClassCastException.
        intent.putExtra("pictureList", (Serializable) mList);
        intent.putExtra("currentPosition", position);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data is null when the gallery is cancelled, so nothing is sent; otherwise each selected
        // item's path is collected and sent as one picture message.
        if (requestCode == 8888 && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> fiSelectList = new ArrayList<>();
            for (LocalMedia localMedia : selectList) {
                fiSelectList.add(localMedia.getPath());
            }
            showUnClickableProcessDialog(AskDetail.this, "图片发送中");
            addConsultPicture("", fiSelectList, null, AskDetailAdapter.TYPE_PICTURE);
        }
        // resultCode is not checked; a cancelled capture leaves the created file empty, which the
        // length check below catches.
        if (requestCode == RESULT_take_pic) {
            if (mTakePhotoPicPath == null) {
                showShortToast("拍照失败请选择图片上传");
            } else {

                File faceImage = new File(mTakePhotoPicPath);

                // length() is 0 both for an empty file and for a missing one, so exists is checked
                // before deleting.
                if (faceImage.length() <= 0) {
                    if (faceImage.exists())
                        faceImage.delete();
                } else {
                    // The shared list was cleared in takePhoto, so it carries only this photo to
                    // the upload.
                    NativeImageLoader.mSelectList.add(mTakePhotoPicPath);
                    showUnClickableProcessDialog(AskDetail.this, "图片发送中");
                    addConsultPicture("", NativeImageLoader.mSelectList, null, AskDetailAdapter.TYPE_PICTURE);
                }

            }


        }
        // Result code 10000001 from any request hides the calling bar.
        if (resultCode == 10000001) {
            llIsCalling.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Exact empty text shows the add-image icon; anything else shows the send button.
     */
    private void checkButtonIsShow(String string) {
        if (!"".equals(string)) {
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
        // Hides the keyboard through the text field's window token, without changing focus.
        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
    }

    private void showsoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and can hide it when it is already
        // shown; the field then takes focus.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mEtContent.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // Static holders outlive this screen, so the shared image list, the media player and the
        // push listener are cleared here so they stop referring to or acting on a closed activity.
        super.onDestroy();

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

        // Codes 1 and 2 are the ones the gallery and camera buttons pass when asking for storage
        // and camera permission, so the blocked action resumes once permission is granted.
        if (requestCode == 1) {
            takePicture();
        } else if (requestCode == 2) {
            takePhoto();
        }
    }

    //判断是否有某项权限
    public boolean isLackPermission(String permission) {
        // Returns true when the permission is not granted, meaning a request is still needed.
        return ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED;

    }


}
