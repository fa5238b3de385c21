/*
 * Wraps the account and feedback HTTP calls: each method builds RequestParams, posts them through
 * RequestManager, parses the JSON envelope of the response, and reports to an OnResultListener.
 * The envelope is a boolean "success" plus a "result" field, which holds data on success and an
 * error message string otherwise. The static fields in Consts are the shared session state. Login
 * and register fill them, insert writes them to the "user_info" preferences, replace reads them
 * back, and clearUserInfo empties the credentials. Most instance methods call the stored listener
 * without a null check, and several read Consts.userId and Consts.token, so callers set a listener
 * and establish a session (login or replace) first.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.utils.PreferenceUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.MMessage;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.model.MUser;
import com.ixtalix.internet.sqlite.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
    /**
     * Receives the outcome of every instance request except getFeedbackType and
     * getAuthenticodeRandom, which use the listener passed to them instead; getSecurityCode is the
     * only method that tolerates this field being null.
     */
    private OnResultListener listener;
    public void setResultListener(OnResultListener listener){
        this.listener = listener;
    }

    /**
     * 登陆
     * @param authenticode 验证码
     */
    public void userLogin(final String phone,final String password,String authenticode){
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("password",password);
        // The authenticode key is sent only when an argument is given, so an attempt without one
        // omits it entirely.
        if (authenticode != null){
            params.put("authenticode", authenticode);
        }
        RequestManager.post("https://app.healthservice.example/healthy/user/user_dologin.action", "Login", params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jObject = jsonObject.getJSONObject("result");
                        // When the server answers with an authenticodeUrl, the session is not set
                        // up and Consts is left untouched. The URL goes to onSuccess, and any
                        // accompanying message is then sent to onError, so one request can produce
                        // two callbacks in that order.
                        if (!jObject.isNull("authenticodeUrl")){
                            listener.onSuccess(jObject.getString("authenticodeUrl"));
                            if (!jObject.isNull("message")){
                                listener.onError(jObject.getString("message"));
                            }
                        }else {
                            // userKind and sex are optional, and when they are absent Consts keeps
                            // its previous value. The remaining fields use getString or getInt,
                            // which throw if the key is missing, and that reaches the catch below.
                            // Fields assigned before the throw stay changed: for example, a
                            // missing "icon" leaves the new token and userId in Consts but skips
                            // insert.
                            if (!jObject.isNull("userKind")) {
                                Consts.userKind = jObject.getInt("userKind");
                            }
                            Consts.token = jObject.getString("token");
                            Consts.userId = jObject.getString("userId");
                            Consts.authenticationFlag = jObject.getInt("authenticationFlag");
                            Consts.icon = jObject.getString("icon");
                            Consts.realName = jObject.getString("name");
                            Consts.kefu = jObject.getInt("kefu");
                            // The phone number comes from the caller's argument, not from the
                            // response.
                            Consts.phone = phone;
                            if (!jObject.isNull("sex")){
                                Consts.sex = jObject.getInt("sex");
                            }
                            // Persisting before onSuccess means a listener that reads the
                            // preferences already sees the new session.
                            UserService.insert();
                            listener.onSuccess(null);
                        }

                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // Network and HTTP failures are turned into a message string by HandleVolleyError
                // before reaching the listener.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**注册
     *
     * @param type 用户类型
     * @param userId 账号
     * @param password 密码
     * @param confirmPassword 密码确认
     * @param verificationCode 验证码
     */
    public void userRegister(int type , final String userId, final String password, String confirmPassword, String verificationCode){
        RequestParams params = new RequestParams();
        params.put("type",type);
        params.put("userId",userId);
        params.put("password",password);
        params.put("confirmPassword",confirmPassword);
        params.put("verificationCode",verificationCode);
        RequestManager.post("https://app.healthservice.example/healthy/user/user_addUser.action","RegisterPassword",params,new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                        // Only userId, token, phone and authenticationFlag are set here. realName,
                        // icon, sex, userKind and kefu keep whatever Consts held before, and
                        // insert saves those old values too.
                        Consts.userId = userId;
                        Consts.token = jsonObjectResult.getString("token");
                        Consts.phone = jsonObjectResult.getString("mobile");
                        Consts.authenticationFlag = 0;
                        // Unlike login, the listener runs before insert. If onSuccess throws, the
                        // catch reports onError and the session is never written to preferences.
                        listener.onSuccess(null);
                        UserService.insert();

                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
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
     * 储存
     */
    public static void insert(){
        // Writes all nine Consts session fields under the same keys that replace reads, so the two
        // must change together.
        PreferenceUtils intance = PreferenceUtils.getInstance("user_info");
        intance.setPrefString("userId",Consts.userId);
        intance.setPrefString("token",Consts.token);
        intance.setPrefString("phone",Consts.phone);
        intance.setPrefInt("authenticationFlag", Consts.authenticationFlag);
        intance.setPrefString("realName",Consts.realName);
        intance.setPrefString("icon",Consts.icon);
        intance.setPrefInt("sex",Consts.sex);
        intance.setPrefInt("userKind",Consts.userKind);
        intance.setPrefInt("kefu",Consts.kefu);
    }

    /**
     * 得到保存的数据
     */
    public static boolean replace(){
        PreferenceUtils intance = PreferenceUtils.getInstance("user_info");
        Consts.userId =  intance.getPrefString("userId",null);
        Consts.token = intance.getPrefString("token",null);
        Consts.phone = intance.getPrefString("phone",null);
        Consts.authenticationFlag =  intance.getPrefInt("authenticationFlag", 0);
        Consts.realName =  intance.getPrefString("realName", null);
        Consts.sex =  intance.getPrefInt("sex",0);
        Consts.icon =  intance.getPrefString("icon",null);
        Consts.userKind = intance.getPrefInt("userKind", 0);
        Consts.kefu = intance.getPrefInt("kefu", 0);
        // A session counts as restorable only when both userId and token are present. After
        // clearUserInfo, for instance, this returns false even though other fields may still be
        // loaded.
        if (Consts.userId == null || Consts.token == null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 清除
     */
    public static void clearUserInfo(){
        // Only userId and token are nulled in preferences. The following replace reloads realName,
        // icon, sex and the other fields into Consts, while returning false.
        PreferenceUtils intance = PreferenceUtils.getInstance("user_info");
        intance.setPrefString("userId", null);
        intance.setPrefString("token", null);
        replace();
    }

    /**
     * 获取验证码
     * @param mobile 手机号码
     * @param type 类型
     * @param userType 用户类型，为0时不传
     * @param authenticode 验证码
     */
    public void getSecurityCode(String mobile,int type,int userType,String authenticode,String uuid){
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        // type and userType are sent as strings, and roleType is always 1. userId comes from
        // Consts, so before any login it is whatever Consts holds, possibly null.
        params.put("type",String.valueOf(type));
        params.put("userId",Consts.userId);
        params.put("roleType",1);
        // A userType of 0 means the parameter is left out of the request.
        if (userType != 0){
            params.put("userType",String.valueOf(userType));
        }
        params.put("authenticode",authenticode);
        params.put("uuid",uuid);
        RequestManager.post("https://app.healthservice.example/healthy/user/user_getPhoneCode.action", "RegisterSecurityCode", params, new RequestListener() {

            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        JSONObject jObject = obj.getJSONObject("result");
                        // On success the "result" object is parsed into an MUser and handed to the
                        // listener.
                        MUser mUser = new MUser(jObject);
                        // Every callback here checks the listener for null, so this request can be
                        // fired without calling setResultListener first.
                        if (listener != null) {
                            listener.onSuccess(mUser);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(obj.getString("result"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("数据格式错误");
                    }
                }
            }

            @Override
            public void requestError(VolleyError error) {
                if (listener != null) {
                    listener.onError(HandleVolleyError.handlerError(error));

                }

            }
        });
    }

    /**
     * 提交意见
     * @param content 意见
     * @param typeString 类型
     */
    public void submitSuggestion(String content,String typeString){
        RequestParams params = new RequestParams();
        params.put("feedbackContent", content);
        params.put("type",typeString);
        // Credentials are attached only when Consts.userId is set; otherwise the request carries
        // just the content and type.
        if (Consts.userId != null){
            params.put("userId", Consts.userId);
            params.put("token", Consts.token);
        }
        RequestManager.post("https://app.healthservice.example/healthy/feedback/feedback_doFeedback.action", "Suggestion", params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(obj.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("数据格式错误");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError( HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * 修改手机号码
     * @param phone 新手机号码
     * @param code 验证码
     */
    public void changeMobile(String phone,String code){
        RequestParams params = new RequestParams();
        // Relies on the session in Consts. On success Consts.phone and the stored "phone"
        // preference are not updated, so they keep the old number until the next login or
        // register.
        params.put("userId",Consts.userId);
        params.put("token",Consts.token);
        params.put("newMobile",phone);
        params.put("verificationCode",code);
        RequestManager.post("https://app.healthservice.example/healthy/user/user_changeMobile.action","RegisterSecurityCode",params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(obj.getString("result"));
                    }
                } catch (JSONException e) {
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
     * 获取站内未读信息，并存入本地数据库
     * @param userId 未使用，请求取 Consts.userId
     * @param type 消息类型
     */
    public void getUnreaderMessage(String userId,int type){
        RequestParams params = new RequestParams();
        params.put("userId",Consts.userId);
        params.put("type",String.valueOf(type));
        params.put("token", Consts.token);
        RequestManager.post("https://app.healthservice.example/healthy/push/getUnreaderMessage.action","Message",params,new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        final JSONObject resultObject = obj.getJSONObject("result");
                        // Rows are parsed only when LoginUnuseHandle.isLoginUser returns true for
                        // the result object; it also receives the listener.
                        if (LoginUnuseHandle.isLoginUser(resultObject,listener)) {
                            JSONArray jsonArray = resultObject.getJSONArray("rows");
                            List<MMessage> listMMessages = new ArrayList<>();
                            // Each message is written to the local database as soon as it is
                            // parsed. If a later row is malformed, earlier rows stay stored while
                            // the listener gets onError. For example, with three rows and a bad
                            // third one, two are inserted and no list is delivered.
                            MessageHelper messageHelper = new MessageHelper(App.getContext());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MMessage mMessage = new MMessage(jsonObject);
                                listMMessages.add(mMessage);
                                messageHelper.insert(mMessage);
                            }
                            // The delivered list holds the same messages, in row order, that were
                            // just inserted locally.
                            listener.onSuccess(listMMessages);
                        }
                    } else {
                        listener.onError(obj.getString("result"));
                    }
                } catch (JSONException e) {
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
     * 得到反馈的类型
     */
    public void getFeedbackType(final OnResultListener listener){
        // The request sends no parameters.
        RequestParams params = new RequestParams();
        RequestManager.post("https://app.healthservice.example/healthy/feedback/feedback_getFeedbackType.action","Suggestion",params,new RequestListener() {

            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        JSONObject resultObject = obj.getJSONObject("result");
                        JSONArray jsonArray = resultObject.getJSONArray("rows");
                        List<MSimpleModel> listMSimpleModel = new ArrayList<>();
                        for (int i = 0 ; i < jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MSimpleModel mSimpleModel = new MSimpleModel();
                            // A row with a missing or null "type" still adds a model with name
                            // left unset, so the list length always equals the number of rows.
                            if (!jsonObject.isNull("type")){
                                mSimpleModel.name =  jsonObject.getString("type");
                            }
                            listMSimpleModel.add(mSimpleModel);
                        }
                        listener.onSuccess(listMSimpleModel);
                    } else {
                        listener.onError(obj.getString("result"));
                    }
                } catch (JSONException e) {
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
     * 得到验证码和uuid
     */
    public void getAuthenticodeRandom(final OnResultListener listener){
        // This overload of post takes no RequestParams and an empty tag string.
        RequestManager.post("https://app.healthservice.example/healthy/user/user_getAuthenticodeRandom.action","",new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        JSONObject jObject = obj.getJSONObject("result");

                        // The response is repackaged as a map with the keys "url" and "uuid"; both
                        // are required, and a missing one reaches the catch and reports the format
                        // error.
                        Map<String,String> map = new HashMap<>();
                        map.put("url",jObject.getString("authenticodeUrl"));
                        map.put("uuid",jObject.getString("uuid"));

                        listener.onSuccess(map);
                    } else {
                        listener.onError(obj.getString("result"));
                    }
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
