/*
 * Groups four POST calls: a hospital search by keyword, the payable amount of a consultation, and
 * two payment requests for a consultation. The two payment requests share one endpoint and differ
 * only in the "type" parameter, 1 in getAliPayInfo and 2 in getWeixinPayInfo. Each call takes its
 * own OnResultListener, and this code calls it at most once, with onSuccess or onError. The search
 * and getAliPayInfo skip LoginUnuseHandle.isLoginUser, and the search sends no token or user id.
 * Every success value is a different shape: a list, a map or a string.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.MNewHospital;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtilService {


    /** 医院搜索 */
    public void getHospitalData(String key, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        // Only "key" is sent, and the reply does not go through the login check that the other
        // calls use.
        RequestManager.post("https://app.hospital.example/healthy/area/area_searchHospital.action", "area_searchHospital", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        // "rows" sits inside the "result" object; each element is mapped to
                        // MNewHospital.
                        List<Object> list = JSONUtils.toJSONArray(object.getJSONObject("result").getJSONArray("rows"), MNewHospital.class);
                        listener.onSuccess(list);
                    } else {
                        listener.onError(object.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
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

    /**
     * 获取订单支付信息
     */
    public void getSchedulePayInfo(int consultId, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        // The reply carries its own "consultId", and that value, not this argument, goes into the
        // result map.
        params.put("consultId", consultId);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.hospital.example/healthy/consult/consult_getPayInfo.action", "consult_getPayInfo", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        if (!LoginUnuseHandle.isLoginUser(jsonObject, listener)) return;

                        // The map handed to onSuccess has two entries, "consultId" as an Integer
                        // and "cost" as a Double. For example, a result of
                        // {"consultId":12,"cost":30.5} gives {consultId=12, cost=30.5}.
                        int resultConsultId = jsonObject.getInt("consultId");
                        double cost = jsonObject.getDouble("cost");
                        Map map = new HashMap();
                        map.put("consultId", resultConsultId);
                        map.put("cost", cost);
                        listener.onSuccess(map);
                    } else {
                        listener.onError(object.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("数据格式错误");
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


    /**
     * 获取支付宝支付信息
     */
    public void getAliPayInfo(int consultId, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        params.put("consultId", consultId);
        // Type 1 selects this payment flow on the shared consult_payConsult endpoint, whose reply
        // here is a string.
        params.put("type", 1);
        RequestManager.post("https://app.hospital.example/healthy/consult/consult_payConsult.action", "consult_payConsult", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        // "result" is read as one string and passed to onSuccess as it is, with no
                        // login check. A true "success" with no "result" key throws and goes to
                        // the format-error branch.
                        String payInfo = object.getString("result");
                        listener.onSuccess(payInfo);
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

    /**
     * 获取微信支付信息
     */
    public void getWeixinPayInfo(int consultId, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        params.put("consultId", consultId);
        params.put("type", 2);
        RequestManager.post("https://app.hospital.example/healthy/consult/consult_payConsult.action", "consult_payConsult", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        // Unlike the type 1 call, "result" must be an object here, and it must
                        // hold a "parameterMap" object whose fields are copied out.
                        JSONObject jsonObject = object.getJSONObject("result");
                        if (!LoginUnuseHandle.isLoginUser(jsonObject, listener)) return;
                        JSONObject parameterMap = jsonObject.getJSONObject("parameterMap");
                        // Seven keys are copied under the same names, each read with getString, so
                        // every map value is a String. If any key is missing, a JSONException is
                        // thrown, and the listener gets the format-error message instead of a
                        // partial map.
                        Map map = new HashMap();
                        map.put("appid", parameterMap.getString("appid"));
                        map.put("noncestr", parameterMap.getString("noncestr"));
                        map.put("package", parameterMap.getString("package"));
                        map.put("partnerid", parameterMap.getString("partnerid"));
                        map.put("prepayid", parameterMap.getString("prepayid"));
                        map.put("sign", parameterMap.getString("sign"));
                        map.put("timestamp", parameterMap.getString("timestamp"));
                        listener.onSuccess(map);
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
                // Both payment calls and the pricing call report transport failures the same way,
                // through HandleVolleyError.handlerError.
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }
}
