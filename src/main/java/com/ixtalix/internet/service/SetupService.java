/*
 * Covers settings requests: saving and reading message-notification flags, checking for an app
 * update, and changing the password. setMessageFlag and checkUpdate report through the listener
 * field set by setResultListener, so that setter must run before them. getMessageFlag and
 * ChangePassword take their own listener parameter, which shadows the field. Replies follow the
 * same success-flag and result layout as the other services, with maps or null delivered instead
 * of models.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupService {
    /**
     * Used by setMessageFlag and checkUpdate. The callbacks read this field when the reply
     * arrives, so a later setResultListener call redirects replies from requests still in flight.
     */
    private OnResultListener listener;

    public void setResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the three caller flags plus a fixed type of 1 with the session values; after the login
     * check passes, onSuccess receives null.
     */
    public void setMessageFlag(String flag, String isNotice2, String isNotice3) {
        final RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        params.put("flag", flag);
        params.put("isNotice2", isNotice2);
        params.put("isNotice3", isNotice3);
        params.put("type", "1");
        RequestManager.post("https://app.clinic.example/healthy/user/user_setMessageFlag.action", "Setup", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            listener.onSuccess(null);
                        }
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (JSONException je) {
                    listener.onError("数据格式错误");
                    je.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    //检测版本更新
    public void checkUpdate(String versionCode) {
        // Only versionCode and a fixed type of 2 are sent, with no token or user id, unlike the
        // other requests here.
        final RequestParams params = new RequestParams();
        params.put("versionCode", versionCode);
        params.put("type", String.valueOf(2));
        RequestManager.post("https://app.clinic.example/healthy/version/version_checkUpdate.action", "Setup", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // The map holds three strings. update is an int in the reply and is stored
                        // as text, for example 1 becomes "1", so readers must compare strings. A
                        // missing field throws JSONException and gives the format-error message.
                        Map<String, String> map = new HashMap<>();
                        JSONObject result = jsonObject.getJSONObject("result");
                        map.put("apkUrl", result.getString("apkUrl"));
                        map.put("updateMessage", result.getString("updateMessage"));
                        map.put("update", String.valueOf(result.getInt("update")));
                        listener.onSuccess(map);
                    } else {
                        listener.onError(jsonObject.getString("result"));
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
     * Copies five flag values from result into a string map keyed by the reply's field names. Any
     * missing field gives the format-error message instead of a partial map.
     */
    public void getMessageFlag(final OnResultListener listener) {
        final RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        RequestManager.post("https://app.clinic.example/healthy/user/user_getSetFlagInfo.action", "Setup", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        Map<String, String> map = new HashMap<>();
                        map.put("receiveMessageFlag", result.getString("receiveMessageFlag"));
                        map.put("followUpMessageFlag", result.getString("followUpMessageFlag"));//随访通知
                        map.put("messageFlag", result.getString("messageFlag"));
                        map.put("isNotice2", result.getString("isNotice2"));
                        map.put("isNotice3", result.getString("isNotice3"));
                        listener.onSuccess(map);
                    } else {
                        listener.onError(jsonObject.getString("result"));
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

    //修改密码
    public void ChangePassword(String password, String newPassWord, String confirmPassword, final OnResultListener listener) {
        // The current and new passwords are sent under password and newPassword, together with the
        // session values.
        final RequestParams params = new RequestParams();
        params.put("password", password);
        params.put("newPassword", newPassWord);
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        RequestManager.post("https://app.clinic.example/healthy/user/user_changePassword.action", "ChangePassword", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        // A true success flag is not enough: result must also be exactly the
                        // string "true". For example, result "false" leads to onError with the
                        // change-failed text.
                        boolean isChange = "true".equals(json.getString("result"));
                        if (isChange) {
                            listener.onSuccess(null);
                        } else {
                            listener.onError("修改失败");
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
}
