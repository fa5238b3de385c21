/*
 * Loads a prescribing plan for a consultation id, shows it in the bound views, and lets the user
 * download an exported file of it. onCreate reads the "consultId" and "type" extras, attaches the
 * drug adapter to mlist, and loads only when an id was passed. initData picks one of two
 * UserInfoApi calls; on success, setUiData fills or hides each section and preId takes the model's
 * id. The title bar's right button builds an export URL from preId and Consts, then okDownFile
 * streams the response to external storage on an OkHttp worker thread. Results come back as
 * handler messages, which close the progress dialog on the UI thread.
 */
package com.ixtalix.internet.activity.myinfo;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.adapter.PrescribingDrugsAdapter;
import com.ixtalix.internet.activity.myinfo.model.PrescribingModel;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 方案详情
 */

public class DetailFangAnActivity extends BaseActivity {
    /**
     * Runs on the thread that created the activity, so messages posted from the download callback
     * are handled on the UI thread. For DOWNLOADING, msg.arg1 is a percent (0..100).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWNLOADING) {
                int progress = msg.arg1;
            }
            // The dialog closes when the whole file is written, even if contentLength() is -1, or
            // when the download fails.
            if (msg.what == DOWNLOADED) {
                showLongToast("文件下载完成，请到【手机存储->Download】文件夹下查看");
                closeProcessDialog();
            } else if (msg.what == DOWNLOAD_FAILED) {
                closeProcessDialog();
                showShortToast("方案下载失败");
            }
        }
    };
    /**
     * DOWNLOADING is sent per chunk, then DOWNLOADED or DOWNLOAD_FAILED once at the end.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;
    //    下载保存路径
    private static final String savePath = "/sdcard/Download/";
    /**
     * ButterKnife assigns these fields from DetailFangAnActivity_ViewBinding, so they must stay
     * non-private, and they are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.jiuzhenjielun)
    TextView jiuzhenjielun;
    @BindView(R.id.chudangListView)
    NoScrollListView chudangListView;
    @BindView(R.id.chufangZhang)
    ImageView chufangZhang;
    @BindView(R.id.fangliao)
    TextView fangliao;
    @BindView(R.id.hualiao)
    TextView hualiao;
    @BindView(R.id.baxiangzhiliao)
    TextView baxiangzhiliao;
    @BindView(R.id.zhongyifuzhuzhiliao)
    TextView zhongyifuzhuzhiliao;
    @BindView(R.id.jiankangjiaoyu)
    TextView jiankangjiaoyu;
    @BindView(R.id.shenghuozhidao)
    TextView shenghuozhidao;
    @BindView(R.id.yishengqianming)
    ImageView yishengqianming;
    @BindView(R.id.doctorList)
    LinearLayout doctorList;
    @BindView(R.id.shenheyijian)
    ImageView shenheyijian;
    @BindView(R.id.lljiuzhenjielun)
    LinearLayout lljiuzhenjielun;
    @BindView(R.id.llChufang)
    LinearLayout llChufang;
    @BindView(R.id.llFangliao)
    LinearLayout llFangliao;
    @BindView(R.id.llHualiao)
    LinearLayout llHualiao;
    @BindView(R.id.llBaxiangZhiliao)
    LinearLayout llBaxiangZhiliao;
    @BindView(R.id.llZhongyifuzhu)
    LinearLayout llZhongyifuzhu;
    @BindView(R.id.llJianKangJiaoyu)
    LinearLayout llJianKangJiaoyu;
    @BindView(R.id.llShenghuoZhidao)
    LinearLayout llShenghuoZhidao;
    UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * A value of -1 means no "consultId" extra was passed, and onCreate then skips loading
     * entirely.
     */
    int consuldId = -1;
    /**
     * This is the adapter's backing list. setUiData appends to this same instance and then
     * notifies the adapter, so the field must not be reassigned.
     */
    List<Object> mlist = new ArrayList<>();
    PrescribingDrugsAdapter prescribingDrugsAdapter;
    /**
     * A value of 1 selects getPrescribing, and any other value selects getCurrentPrescribing.
     */
    int type = 1;
    /**
     * This is the id used in the export URL. It stays 0 until a load succeeds, so pressing the
     * right button earlier requests id 0.
     */
    int preId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_fang_an);
        // Binding must follow setContentView so the views exist, and it must precede
        // onCreateTitleBar, which dereferences titlebar.
        ButterKnife.bind(this);
        onCreateTitleBar();
        consuldId = getIntent().getIntExtra("consultId", -1);
        type = getIntent().getIntExtra("type", 1);
        // The adapter is created before initData so that setUiData can notify it when the response
        // arrives.
        prescribingDrugsAdapter = new PrescribingDrugsAdapter(mlist, this);
        chudangListView.setAdapter(prescribingDrugsAdapter);
        if (!(consuldId == -1)) {
            initData();
        }
    }

    private void initData() {
        // The dialog cannot be dismissed by the user; every success and error callback below
        // closes it.
        showUnClickableProcessDialog(this);
        if (type == 1) {
            // Both branches share identical callbacks and differ only in the API method, so a
            // change to one callback should be mirrored in the other.
            userInfoApi.getPrescribing(consuldId, new OnResultListener() {
                @Override
                public void onSuccess(Object data) {
                    closeProcessDialog();
                    // The cast assumes the API delivers a PrescribingModel; any other type throws
                    // ClassCastException here.
                    PrescribingModel model = (PrescribingModel) data;
                    setUiData(model);
                    // preId is assigned after setUiData, so if filling the views throws, the
                    // export keeps id 0.
                    preId = model.id;
                }

                @Override
                public void onError(String error) {
                    closeProcessDialog();
                    // When handleUnLogin returns true, it has taken over the error and the
                    // activity stays open. Otherwise the error is toasted and the screen closes.
                    if (!LoginUnuseHandle.handleUnLogin(DetailFangAnActivity.this, error)) {
                        showShortToast(error);
                        finish();
                    }
                }
            });
        } else {
            userInfoApi.getCurrentPrescribing(consuldId, new OnResultListener() {
                @Override
                public void onSuccess(Object data) {
                    closeProcessDialog();
                    PrescribingModel model = (PrescribingModel) data;
                    setUiData(model);
                    preId = model.id;
                }

                @Override
                public void onError(String error) {
                    closeProcessDialog();
                    if (!LoginUnuseHandle.handleUnLogin(DetailFangAnActivity.this, error)) {
                        showShortToast(error);
                        finish();
                    }
                }
            });
        }

    }

    private void setUiData(PrescribingModel model) {
        // Every text section follows the same rule: a null or empty string hides its whole
        // container, otherwise the text is shown. The "".equals form avoids a null dereference,
        // because it runs before the null check.
        if ("".equals(model.conclusion) || model.conclusion == null) {
            lljiuzhenjielun.setVisibility(View.GONE);
        } else {
            jiuzhenjielun.setText(model.conclusion);
        }
        if ("".equals(model.radiotherapy) || model.radiotherapy == null) {
            llFangliao.setVisibility(View.GONE);
        } else {
            fangliao.setText(model.radiotherapy);
        }
        if ("".equals(model.chemotherapy) || model.chemotherapy == null) {
            llHualiao.setVisibility(View.GONE);
        } else {
            hualiao.setText(model.chemotherapy);
        }
        if ("".equals(model.tOtherapy) || model.tOtherapy == null) {
            llBaxiangZhiliao.setVisibility(View.GONE);
        } else {
            baxiangzhiliao.setText(model.tOtherapy);
        }
        if ("".equals(model.chineseMedicine) || model.chineseMedicine == null) {
            llZhongyifuzhu.setVisibility(View.GONE);
        } else {
            zhongyifuzhuzhiliao.setText(model.chineseMedicine);
        }
        if ("".equals(model.healthyEducation) || model.healthyEducation == null) {
            llJianKangJiaoyu.setVisibility(View.GONE);
        } else {
            jiankangjiaoyu.setText(model.healthyEducation);
        }
        if ("".equals(model.liveGuide) || model.liveGuide == null) {
            llShenghuoZhidao.setVisibility(View.GONE);
        } else {
            shenghuozhidao.setText(model.liveGuide);
        }
        // The seal paths are appended to a fixed host. hospital_seal feeds two image views,
        // chufangZhang and shenheyijian.
        ImageManager.load("https://app.hospital.example" + model.seal, yishengqianming);
        ImageManager.load("https://app.hospital.example" + model.hospital_seal, chufangZhang);
        ImageManager.load("https://app.hospital.example" + model.hospital_seal, shenheyijian);
        // addAll appends to mlist and never clears it; each onCreate loads only once.
        mlist.addAll(model.drugsList);
        // With zero drugs, mlist.size() is 0 and the whole llChufang section is hidden; with three
        // drugs, size is 3 and the list is refreshed.
        if (mlist.size() < 1) {
            llChufang.setVisibility(View.GONE);
        } else {
            prescribingDrugsAdapter.notifyDataSetChanged();
        }
    }

    private void okDownFile(String url, final String fileName) {
        showUnClickableProcessDialog(this, "方案下载中...");
        // The path is rebuilt from the external storage root on each call and reused by the
        // callback as the target directory.
        final String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
        File file = new File(SDPath);
        if (!file.exists()) {
            // mkdirs also creates missing parents, so the FileOutputStream below has a directory
            // to write into.
            file.mkdirs();
        }
        // Each download builds its own client, so no connection pool is shared between downloads.
        OkHttpClient client = new OkHttpClient();//创建OKhttpClient对象。
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();//创建Request 对象。
            Call call = client.newCall(request);//得到Call 对象。
            // enqueue returns immediately. Both callbacks run on an OkHttp worker thread, which is
            // why they talk to the UI only through handler.
            call.enqueue(new Callback() {
                                     @Override
                                     public void onFailure(Request request, IOException e) {
                                         // This is reached for connection-level failures, before
                                         // any response arrives.
                                         handler.sendEmptyMessage(DOWNLOAD_FAILED);
                                     }

                                     @Override
                                     public void onResponse(Response response) {
                                         InputStream is = null;
                                         byte[] buf = new byte[2048];
                                         int len = 0;
                                         FileOutputStream fos = null;
                                         try {
                                             // An error reply (a failed status or the JSON envelope) is not the file.
                                             if (!response.isSuccessful() || String.valueOf(response.body().contentType()).contains("json")) {
                                                 throw new IOException("download failed: " + response.code());
                                             }
                                             is = response.body().byteStream();
                                             // total is the declared body length in bytes and
                                             // becomes the divisor for every progress value.
                                             long total = response.body().contentLength();
                                             File currentFile = new File(SDPath, fileName);
                                             fos = new FileOutputStream(currentFile);
                                             long sum = 0;
                                             while ((len = is.read(buf)) != -1) {
                                                 fos.write(buf, 0, len);
                                                 sum += len;
                                                 // With total 4096 and sum 1024 after the first
                                                 // half-filled chunks, progress is 1024 / 4096 * 100
                                                 // = 25; once sum reaches 4096, progress is 100.
                                                 int progress = (int) (sum * 1.0f / total * 100);
                                                 Log.i("SS", "progress=" + progress);
                                                 Message message = new Message();
                                                 message.what = DOWNLOADING;
                                                 message.arg1 = progress;
                                                 // A new Message is sent for every buffer of up to
                                                 // 2048 bytes, so a large file posts many DOWNLOADING
                                                 // messages.
                                                 handler.sendMessage(message);
                                             }
                                             fos.flush();
                                             Log.i("SS", "文件下载成功");
                                             // DOWNLOADED is sent only after the read loop ends at
                                             // -1 and the bytes are flushed.
                                             handler.sendEmptyMessage(DOWNLOADED);
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                             handler.sendEmptyMessage(DOWNLOAD_FAILED);
                                         } finally {
                                             // The two streams are closed in separate try blocks,
                                             // so a failure closing one still lets the other
                                             // close.
                                             try {
                                                 if (is != null)
                                                     is.close();
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                             try {
                                                 if (fos != null)
                                                     fos.close();
                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                         }
                                     }
                                 }
            );
        } catch (Exception e) {
            closeProcessDialog();
            showShortToast("文件下载失败");
        }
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
                // The export id, token and userId are read at click time, so they reflect the
                // latest load and login state.
                final String url = "https://app.hospital.example/healthy/kefu/exportPrescribingWord.action?id=" + preId + "&token=" + Consts.token
                        + "&userId=" + Consts.userId;
                // A millisecond timestamp gives each download a new name, because FileOutputStream
                // would otherwise replace an earlier file with the same name.
                String fileName = "示例医院_诊疗方案_" + System.currentTimeMillis() + ".pdf";
                okDownFile(url, fileName);
            }
        });
    }

    /**
     * Setup for this screen happens in onCreate and onCreateTitleBar, so these BaseActivity hooks
     * have nothing to do.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }
}
