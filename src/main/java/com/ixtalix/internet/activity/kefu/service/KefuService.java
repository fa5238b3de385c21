/*
 * Posts customer-service consult requests through RequestManager and reports the outcome to an
 * OnResultListener. getConsultInfo sends paging and identity fields, then builds an MNewConsult
 * whose rows are MConsult entries, each with its attachments and doctor mapped from nested JSON.
 * addConsultRecord works on a new thread: it prepares text, compresses picture files or picks one
 * voice file, posts them, and returns the server's list of uploaded paths or null. Both methods
 * turn a false "success" flag, a parsing exception or a Volley error into listener.onError with a
 * message string, and both read the login fields from Consts.
 */
package com.ixtalix.internet.activity.kefu.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.activity.appointment.adapter.AskDetailAdapter;
import com.ixtalix.internet.commontools.utils.CompressImgUtil;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.MConsult;
import com.ixtalix.internet.model.MDoctor;
import com.ixtalix.internet.model.MNewConsult;
import com.ixtalix.internet.model.MPicture;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KefuService {
    /**
     * Sends messageId, id and type with the shared login fields, and uses Consts.limit as the page
     * size; the result arrives later through the listener.
     */
    public void getConsultInfo(String messageId, int id, int type, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("messageId", messageId);
        params.put("id", String.valueOf(id));
        params.put("limit", String.valueOf(Consts.limit));
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        params.put("type", type);
        // The user type is the number 1 here, while addConsultRecord sends the string "1".
        params.put("userType", 1);

        RequestManager.post("https://api.clinic.example/healthy/kefu/kefu_getKefuRecord.action", "KeFuAskDetail", params, new RequestListener() {
            @Override
            public void requestSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    List<MConsult> rows = new ArrayList<MConsult>();
                    // When "success" is false, the "result" field is read as a string and passed
                    // on as the error message.
                    if (obj.getBoolean("success")) {
                        JSONObject result = obj.getJSONObject("result");
                        // If isLoginUser returns false, parsing stops here and this method calls
                        // neither onSuccess nor onError itself.
                        if (!LoginUnuseHandle.isLoginUser(result, listener)) {
                            return;
                        }
                        //转化数据
                        MNewConsult mNewConsult = (MNewConsult) JSONUtils.toObject(result, MNewConsult.class);
                        // The "rows" array is mapped by hand because each entry has nested objects
                        // that the flat JSONUtils.toObject mapping above does not fill.
                        JSONArray array = result.getJSONArray("rows");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            MConsult mConsult = (MConsult) JSONUtils.toObject(temp, MConsult.class);
                            // A missing or JSON-null "recordAtts" or "doctor" leaves that field of
                            // the MConsult as JSONUtils created it.
                            if (!temp.isNull("recordAtts")) {
                                mConsult.attsList = JSONUtils.toJSONArray(temp.getJSONArray("recordAtts"), MPicture.class);
                            }
                            if (!temp.isNull("doctor")) {
                                mConsult.doctor = (MDoctor) JSONUtils.toObject(temp.getJSONObject("doctor"), MDoctor.class);
                            }
                            rows.add(mConsult);
                        }
                        mNewConsult.rows = rows;
                        // The rows list replaces whatever the flat mapping put in mNewConsult.rows
                        // and keeps the server's order.
                        listener.onSuccess(mNewConsult);
                    } else {
                        //返回服务端返回的错误信息
                        listener.onError(obj.getString("result"));
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing key or a wrong type in the response, ends
                    // with the same generic format-error message.
                    e.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            //请求错误处理
            @Override
            public void requestError(VolleyError error) {
                // Transport failures are turned into a user-facing message by
                // HandleVolleyError.handlerError.
                listener.onError(HandleVolleyError.handlerError(error));
            }

        });

    }

    /**
     * All the work, including picture compression, runs on a fresh thread, so this method returns
     * before any file is processed; filesPath must be non-null when type is the picture type.
     */
    public void addConsultRecord(final String messageId, final String content, final List<String> filesPath,
                                 final Integer length, final Integer type, final OnResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("userId", Consts.userId);
                params.put("token", Consts.token);
                params.put("messageId", messageId);
                params.put("content", content);
                params.put("type", type);
                //如果是文本的话 直接跳过下面的步骤
                params.put("length", length);
                params.put("userType", "1");
                List<File> files = new ArrayList<File>();
                //图片先压缩再上传，语音只取第一个文件
                if (type!=null&&type==AskDetailAdapter.TYPE_PICTURE) {
                    for (int i = 0; i < filesPath.size(); i++) {
                        String path = filesPath.get(i);
                        // Each compressed copy is named from the path's hash plus its index, e.g.
                        // hash 1000 at index 2 gives "1002.jpg"; paths that fail to compress
                        // return null and are skipped, so fewer files than paths may be sent.
                        File file = CompressImgUtil.saveMyBitmap(path, String.valueOf(path.hashCode() + i) + ".jpg");
                        if (file != null) {
                            files.add(file);
                        }
                    }
                } else if (type!=null&&type==AskDetailAdapter.TYPE_VOICE&&!filesPath.isEmpty()) {
                    // A voice record sends only the first path, uncompressed; an empty list sends
                    // no file.
                    files.add(new File(filesPath.get(0)));
                }
                if (files != null) {
                    // For text, a null type or a failed compression, the files entry is an empty
                    // list.
                    params.put("files", files);
                }

                RequestManager.post("https://api.clinic.example/healthy/kefu/kefu_addKefuRecord.action", "KefuAskAgain", params, new RequestListener() {
                    @Override
                    public void requestSuccess(String data) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            if (obj.getBoolean("success")) {
                                JSONObject result = obj.getJSONObject("result");
                                // A non-empty "paths" array becomes a list of strings; an absent,
                                // null or empty array gives onSuccess(null), so callers must
                                // accept null.
                                if (!result.isNull("paths")) {
                                    JSONArray array = result.getJSONArray("paths");
                                    if (array.length() >= 1) {
                                        List<String> paths = new ArrayList<String>();
                                        for (int i = 0; i < array.length(); i++) {
                                            paths.add(array.getString(i));
                                        }
                                        listener.onSuccess(paths);
                                    } else {
                                        listener.onSuccess(null);
                                    }
                                } else {
                                    listener.onSuccess(null);
                                }
                            } else {
                                //返回服务端返回的错误信息
                                listener.onError(obj.getString("result"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed responses produce the same generic format-error message as
                            // in getConsultInfo.
                            listener.onError("数据格式错误");
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listener.onError(HandleVolleyError.handlerError(error));
                    }
                });


            }
        }.start();
    }


}
