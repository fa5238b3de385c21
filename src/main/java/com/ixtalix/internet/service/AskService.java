/*
 * Requests the user's message list with the shared token and user id, and reports to the caller's
 * listener either the "rows" array mapped to NewAskModel objects or an error string.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.NewAskModel;

import java.util.List;

import org.json.JSONObject;

public class AskService {

    public void getAskList(final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.hospital.example/healthy/message/message_getMessageList.action", "AskList", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        // On a false result, this method returns without calling the listener
                        // itself.
                        if (!LoginUnuseHandle.isLoginUser(jsonObject, listener)) return;

                        List<Object> list = JSONUtils.toJSONArray(jsonObject.getJSONArray("rows"), NewAskModel.class);
                        listener.onSuccess(list);
                    } else {
                        listener.onError(object.getString("result"));
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, such as a missing "rows" key or a body
                    // that is not JSON, ends up as this one message, and the exception is not
                    // printed.
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Network and HTTP failures from Volley reach the listener as the text produced by
                // HandleVolleyError.handlerError.
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

}
