/*
 * Sends consultation actions to the clinic server: creating a consultation and, for an existing
 * consultId, requesting, accepting or refusing a video chat, calling the doctor back, and calling
 * the cancelPay endpoint. Every method posts Consts.userId and Consts.token with its own fields
 * through RequestManager and reports through the given OnResultListener. Only addConsult routes
 * the result through LoginUnuseHandle.isLoginUser and answers with a fixed success text. The five
 * consultId methods skip that check and pass the result object's message string to onSuccess. A
 * false success flag sends the reply's result field to onError, and parse failures send a generic
 * format-error message.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *   添加问诊相关
 */
public class NewAskService {
    /**
     * All six caller values are sent unchanged with the session values; on success the listener
     * receives a fixed text saying the booking succeeded, not data from the reply.
     */
    public void addConsult(String authEmr,String authMedicalImage,String docId,String id,String type,String patientId,final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        params.put("authEmr", authEmr);
        params.put("authMedicalImage", authMedicalImage);
        params.put("docId", docId);
        params.put("id", id);
        params.put("type", type);
        params.put("patientId", patientId);
        RequestManager.post("https://app.clinic.example/healthy/consult/consult_addConsult.action", "consult_addConsult", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        // result is read only for the login check; none of its contents are passed
                        // on to the listener.
                        JSONObject result = json.getJSONObject("result");
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            listener.onSuccess("预约成功");
                        }
                    } else {
                        listener.onError(json.getString("result"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * Asks the server to start a video chat for consultId. The success text comes from
     * result.message, so a reply without that field ends in the format-error message even though
     * success was true.
     */
    public void sendVideoCall(String consultId, final OnResultListener listener){
        RequestParams params = new RequestParams();
        params.put("consultId", consultId);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.clinic.example/healthy/consult/consult_callVedioChat.action", "sendVideoCall", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        listener.onSuccess(result.getString("message"));
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.onError("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * Same request fields and reply handling as sendVideoCall, posted to the agree endpoint; the
     * second post argument reuses the sendVideoCall string.
     */
    public void agresVideoCall(String consultId, final OnResultListener listener){
        RequestParams params = new RequestParams();
        params.put("consultId", consultId);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.clinic.example/healthy/consult/consult_agreeVedioChat.action", "sendVideoCall", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        listener.onSuccess(result.getString("message"));
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.onError("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * Same as agresVideoCall but posted to the refuse endpoint; the URL is the only difference
     * among the three video-chat methods.
     */
    public void refusedVideoCall(String consultId, final OnResultListener listener){
        RequestParams params = new RequestParams();
        params.put("consultId", consultId);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.clinic.example/healthy/consult/consult_refuseVedioChat.action", "sendVideoCall", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        listener.onSuccess(result.getString("message"));
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.onError("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * Posts consultId to the call-doctor endpoint and passes result.message to onSuccess; no login
     * check is made on the result.
     */
    public void backCallDoctor(String consultId, final OnResultListener listener){
        RequestParams params = new RequestParams();
        params.put("consultId", consultId);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.clinic.example/healthy/consult/consult_callDoctor.action", "consult_callDoctor", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        listener.onSuccess(result.getString("message"));
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.onError("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * Posts consultId to the cancelPay endpoint, reusing the consult_callDoctor string as the
     * second post argument; reply handling matches backCallDoctor.
     */
    public void cancelConsult(String consultId, final OnResultListener listener){
        RequestParams params = new RequestParams();
        params.put("consultId", consultId);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.clinic.example/healthy/consult/consult_cancelPay.action", "consult_callDoctor", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        listener.onSuccess(result.getString("message"));
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.onError("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }
}
