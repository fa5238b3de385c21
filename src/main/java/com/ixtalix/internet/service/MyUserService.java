/*
 * Wraps the account-side patient requests to the clinic server: listing, reading and saving
 * patients, paging through, saving and deleting their medical-image records, and uploading image
 * files. Each method puts Consts.token and Consts.userId into a RequestParams, posts it through
 * RequestManager, and parses the JSON reply in an anonymous RequestListener. A reply counts as
 * successful only when its success flag is true. The result object is then passed to
 * LoginUnuseHandle.isLoginUser, and the caller's OnResultListener.onSuccess is reached only when
 * that returns true. Failures are reported through onError as a message string, so callers learn
 * outcomes from the listener, not from a return value.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.PatientInfoModel;
import com.ixtalix.internet.model.PatientPictureInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页我的界面获取数据
 */
public class MyUserService {

    //获取用户名下的就诊人
    public void getPatientInfoList(final OnResultListener listener) {
        // The session token and user id are read from Consts at call time, so the request carries
        // whatever values are stored when this method runs.
        final RequestParams params = new RequestParams();
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        RequestManager.post("https://app.clinic.example/healthy/user/user_getPatientInfoList.action", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false flag and a missing flag take different paths. False sends the
                    // reply's result field to onError as the message. A missing or non-boolean
                    // flag throws JSONException and yields the generic format-error message.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // onSuccess is called only when LoginUnuseHandle.isLoginUser returns true
                        // for the result; otherwise this callback makes no further listener call
                        // itself.
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            // Each entry of result.rows is mapped to a PatientInfoModel by
                            // JSONUtils, and the whole list is handed to onSuccess in one call.
                            List<Object> list = JSONUtils.toJSONArray(result.getJSONArray("rows"), PatientInfoModel.class);
                            listener.onSuccess(list);
                        }
                    } else {
                        // When the flag is false, the server's result value is itself the error
                        // text shown to the caller.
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
                // Transport failures are turned into a message string by
                // HandleVolleyError.handlerError before they reach onError.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * 保存就诊人信息
     */
    public void savePatientInfoList(String birth, String name, String patientId, String relativeName, String relativeTel, String sex, String tel, String type,String birthplace,
                                    String career,String marriage, String nation, final OnResultListener listener) {
        // All twelve caller values are sent unchanged under their own keys, alongside the session
        // token and user id, to the edit endpoint.
        final RequestParams params = new RequestParams();
        params.put("birth", birth);
        params.put("name", name);
        params.put("patientId", patientId);
        params.put("relativeName", relativeName);
        params.put("relativeTel", relativeTel);
        params.put("sex", sex);
        params.put("tel", tel);
        params.put("type", type);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);

        params.put("birthplace", birthplace);
        params.put("career", career);
        params.put("marriage", marriage);
        params.put("nation", nation);

        RequestManager.post("https://app.clinic.example/healthy/user/user_editPatientInfo.action", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // The result object is read only so it can be passed to the login check;
                        // on success the listener gets an empty string rather than data.
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            listener.onSuccess("");
                        }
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
     * 获取病人信息
     *
     * @param patientId
     * @param listener
     */
    public void getPatientInfo(String patientId, final OnResultListener listener) {
        // patientId is sent with the session values; the reply's result object itself, not a rows
        // array, holds the single patient.
        final RequestParams params = new RequestParams();
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        params.put("patientId", patientId);
        RequestManager.post("https://app.clinic.example/healthy/user/user_getPatientInfo.action", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            // The whole result object is mapped onto one PatientInfoModel and
                            // delivered typed as Object, so callers cast it back.
                            Object patientInfo = JSONUtils.toObject(result, PatientInfoModel.class);
                            listener.onSuccess(patientInfo);
                        }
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
     * 获取病人的图片信息
     *
     * @param patientId
     * @param listener
     */
    public void getPatientPicInfo(String patientId, String page, final OnResultListener listener) {
        // Paging uses a fixed page size from Consts.limit together with the caller's page value,
        // so callers move through the image records by changing page alone.
        final RequestParams params = new RequestParams();
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        params.put("patientId", patientId);
        params.put("limit", Consts.limit);
        params.put("page", page);
        RequestManager.post("https://app.clinic.example/healthy/user/user_getPatientMedicalImages.action", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            // Each row is one image record carrying its own nested images array.
                            JSONArray rows = result.getJSONArray("rows");
                            List<PatientPictureInfoModel> picModelList = new ArrayList<>();
                            for (int i = 0; i < rows.length(); i++) {
                                // A row that is not a JSON object fails this cast with
                                // ClassCastException, which the generic catch below turns into the
                                // format-error message, so one bad row discards the whole page.
                                JSONObject picObject = (JSONObject) rows.get(i);
                                PatientPictureInfoModel patientPictureInfoModel = JSONUtils.toObject(picObject, PatientPictureInfoModel.class);
                                // The nested images array is converted separately into imagesBean
                                // entries and assigned to the record's images field after the
                                // record's own fields are mapped.
                                patientPictureInfoModel.images = JSONUtils.toJSONArray(picObject.getJSONArray("images"), PatientPictureInfoModel.imagesBean.class);
                                picModelList.add(patientPictureInfoModel);
                            }
                            // Records are added in row order, so the list order matches the
                            // server's rows array.
                            listener.onSuccess(picModelList);
                        }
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
     * 删除图片
     *
     * @param id
     * @param listener
     */
    public void deletePatientPic(String id, final OnResultListener listener) {
        // id names the image record to delete; on success the listener receives an empty string
        // instead of data.
        final RequestParams params = new RequestParams();
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        params.put("id", id);
        RequestManager.post("https://app.clinic.example/healthy/user/user_deleteMedicalImages.action", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            listener.onSuccess("");
                        }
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
     * Sends a medical-image record for a patient: description, imageDate, type and the pictures
     * string go to the upload-images endpoint unchanged, and onSuccess receives an empty string.
     */
    public void savePicInfo(String description, String imageDate, String type, String patientId, String pictures, final OnResultListener listener) {
        final RequestParams params = new RequestParams();
        params.put("description", description);
        params.put("imageDate", imageDate);
        params.put("type", type);
        params.put("token", Consts.token);
        params.put("userId", Consts.userId);
        params.put("patientId", patientId);
        // pictures is passed as one string with no splitting or joining here, so the caller
        // decides its format.
        params.put("pictures", pictures);
        RequestManager.post("https://app.clinic.example/healthy/user/user_uploadMedicalImages.action", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (LoginUnuseHandle.isLoginUser(result, listener)) {
                            listener.onSuccess("");
                        }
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

    //上传病人图片
    public void uploadPatientPic(final List<String> filesPath, final OnResultListener listener) {
        // Building the file list and starting the request run on a new thread, so this method
        // returns before any listener call, and the empty-selection onError below runs on that
        // thread, not the caller's.
        new Thread() {
            public void run() {
                final RequestParams params = new RequestParams();
                List<File> files = new ArrayList<>();
                // Each path is wrapped in a File object in list order; whether the file exists or
                // can be read is not checked here.
                for (int i = 0; i < filesPath.size(); i++) {
                    String filePath = filesPath.get(i);
                    File file = new File(filePath);
                    if (file != null) {
                        files.add(file);
                    }
                }
                // With an empty path list the request is never sent and onError asks the user to
                // choose valid pictures to upload.
                if (files.isEmpty()) {
                    listener.onError("请选择有效图片上传");
                    return;
                }
                // The whole File list is put under the single key files.
                params.put("files", files);
                params.put("userId", Consts.userId);
                params.put("token", Consts.token);
                // The second post argument here is KeFuAskDetail, where the other methods in this
                // class pass an empty string.
                RequestManager.post("https://app.clinic.example/healthy/file/uploadMedicalList.action", "KeFuAskDetail", params, new RequestListener() {
                    @Override
                    public void requestSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("success")) {
                                JSONObject result = json.getJSONObject("result");
                                if (LoginUnuseHandle.isLoginUser(result, listener)) {
                                    // rows is read as an array of strings; each entry is copied in
                                    // order into picList, which onSuccess receives.
                                    JSONArray array = result.getJSONArray("rows");
                                    List<String> picList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        String picUrl = array.getString(i);
                                        picList.add(picUrl);
                                    }
                                    listener.onSuccess(picList);
                                }
                            } else {
                                listener.onError(json.getString("result"));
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
        }.start();
    }

}
