/*
 * Fetches, over HTTP POST, a user's examination records for one hospital and the list of hospitals
 * linked to the user, and turns the JSON reply into model lists. Both calls send Consts.token and
 * Consts.userId as they are when the call is made. A reply is unwrapped in a fixed order: parse
 * it, check "success", take "result", pass it to LoginUnuseHandle.isLoginUser, then map "rows". A
 * false "success" sends the "result" text to onError, and any exception sends a fixed format-error
 * message.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.Hospital;
import com.ixtalix.internet.model.MArchive;

import java.util.List;

import org.json.JSONObject;

public class ArchiveService {
    /**
     * Read when a reply arrives, not when the request is sent, so the listener set at that moment
     * gets the result; only getArchiveListByHopitalId uses it.
     */
    private OnResultListener listener;

    public void setResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /** 按医院编码获取检验记录 */
    public void getArchiveListByHopitalId(String hCode){
        final RequestParams params = new RequestParams();
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        params.put("hCode", hCode);
        RequestManager.post("https://app.hospital.example/healthy/exam/exam_findExamRecordsByHospital.action", "Archive", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                // The try block also wraps listener.onSuccess, so an exception thrown by the
                // listener itself comes back through onError as a format error.
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        // When isLoginUser returns false, this callback ends without calling
                        // onSuccess or onError itself; isLoginUser is handed the listener.
                        if (!LoginUnuseHandle.isLoginUser(jsonObject, listener)) return;
                        List<MArchive> list = MArchive.fromJson(jsonObject.getJSONArray("rows"));
                        listener.onSuccess(list);
                    } else {
                        // For example, a reply with "success" false and "result" set to a message
                        // string passes that message to onError unchanged.
                        listener.onError(object.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * 获取用户下所有关联医院
     */
    public void findUserHospitals(final OnResultListener listener) {
        // The listener parameter shadows the field, so setResultListener has no effect on this
        // call.
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        RequestManager.post("https://app.hospital.example/healthy/exam/exam_findUserHospitals.action", "ReportAnalysis", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        if (!LoginUnuseHandle.isLoginUser(jsonObject, listener)) return;

                        List<Object> list = JSONUtils.toJSONArray(jsonObject.getJSONArray("rows"), Hospital.class);
                        listener.onSuccess(list);
                    } else {
                        listener.onError(object.getString("result"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

}
