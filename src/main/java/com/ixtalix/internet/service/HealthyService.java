/*
 * Wraps the consultation server endpoints: each request method builds RequestParams, posts them
 * through RequestManager and turns the JSON reply into model objects for the OnResultListener
 * passed to that call. Replies share one envelope. A boolean success is followed by a result
 * object on success, or by an error message string in result otherwise. A parsing exception
 * becomes a fixed format-error message, and a Volley failure is turned into text by
 * HandleVolleyError. Most methods also pass the result object to LoginUnuseHandle.isLoginUser and
 * stop there when the session has expired, and the two upload methods assemble and send their
 * request on a newly started thread.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.activity.appointment.adapter.AskDetailAdapter;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.MConsult;
import com.ixtalix.internet.model.MDepartment;
import com.ixtalix.internet.model.MDoctor;
import com.ixtalix.internet.model.MDoctorSchdule;
import com.ixtalix.internet.model.MNewConsult;
import com.ixtalix.internet.model.MPicture;
import com.ixtalix.internet.model.MSimpleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthyService {

	private OnResultListener listener;

	public void setResultListener(OnResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取分诊图片类别
	 * @param listener
	 */
	public void getPicTypeInfo(final OnResultListener listener) {
		// Only the session credentials are sent; userId and token are read from the static Consts
		// fields at call time, as in most methods here.
		RequestParams params = new RequestParams();
		params.put("userId",Consts.userId);
		params.put("token",Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getPicTypeInfo.action",
				"KeFuAskDetail", params, new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							// On success result is an object whose picTypeList array is mapped
							// element by element to MSimpleModel; no session check is made on this
							// reply, unlike most other calls.
							if (object.getBoolean("success")) {
								JSONObject jsonObject = object
										.getJSONObject("result");
								List<Object> list = JSONUtils.toJSONArray(
										jsonObject.getJSONArray("picTypeList"),
										MSimpleModel.class);
								listener.onSuccess(list);
							} else {
								// On failure result holds a message string, which reaches the
								// listener unchanged; every handler in this class follows the same
								// rule.
								listener.onError(object.getString("result"));
							}
						} catch (Exception e) {
							// Any exception while reading the reply, such as a missing key or a
							// non-boolean success, ends in the fixed format-error message instead
							// of propagating.
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError error) {
						// Network and HTTP failures are converted to text by HandleVolleyError
						// before reaching the listener, so onError always receives a string.
						listener.onError(HandleVolleyError.handlerError(error));
					}
				});
	}
	
	/**
	 * 上传图片
	 * @param filesPath
	 * @param listener
	 */
	public void uploadPic(final List<String> filesPath,final OnResultListener listener){
		// The whole request, including building File objects, runs on a new thread, so the
		// empty-selection error below reaches the listener on that thread rather than on the
		// caller's.
		Thread thread = new Thread(){
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				List<File> list = new ArrayList<File>();
				// Each path becomes a File without checking that it exists; for example, two paths
				// give a two-element list.
				for (int i = 0; i < filesPath.size(); i++) {
					String filePath = filesPath.get(i);
					File file = new File(filePath);
					if(file != null){
						list.add(file);
					}
				}
				// With an empty filesPath list nothing is posted and the listener gets an error
				// straight away.
				if(list.isEmpty()){
					listener.onError("请选择有效图片上传");
					return;
				}
				// The files go under the single key files, next to the credentials.
				params.put("files", list);
				params.put("userId",Consts.userId);
				params.put("token",Consts.token);
				RequestManager.post("https://app.hospital.example/healthy/file/uploadList.action", "KeFuAskDetail", 
						params, new RequestListener() {					
							@Override
							public void requestSuccess(String json) {
								try {
									JSONObject object = new JSONObject(json);
									if(object.getBoolean("success")){
										JSONObject jsonObject = object.getJSONObject("result");
										// When isLoginUser returns false it has already reported
										// unLogin to the listener, so this callback just stops
										// without a second call.
										if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))
											return;
										// rows is read as plain strings; a rows array of two
										// entries gives a two-element List<String> passed to
										// onSuccess.
										JSONArray array = jsonObject.getJSONArray("rows");
										List<String> paths = new ArrayList<String>();
										for (int i = 0; i < array.length(); i++) {
											paths.add(array.getString(i));
										}
										listener.onSuccess(paths);
									} else {
										listener.onError(object.getString("result"));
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
		};
		thread.start();
	}
	
	/**
	 * 获取聊天记录信息
	 * @param consultId
	 * @param listener
	 */
	public void getConsultInfo(String consultId,final int id,final int type,final OnResultListener listener){
		// id and limit are converted to strings while type is passed as an int, leaving its
		// encoding to RequestParams; limit always comes from Consts.limit.
		RequestParams params = new RequestParams();
		params.put("consultId", consultId);
		params.put("id", String.valueOf(id));
		params.put("limit", String.valueOf(Consts.limit));
		params.put("userId",Consts.userId);
		params.put("token",Consts.token);
		params.put("type", type);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getConsultInfo.action", "KeFuAskDetail", 
				params, new RequestListener() {					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							// The list is created before the status check so consult.rows is never
							// left null, even when no records are loaded.
							List<MConsult> list = new ArrayList<MConsult>();
							if(object.getBoolean("success")){
								JSONObject jsonObject = object.getJSONObject("result");
								if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))return;
								// The result object itself maps to MNewConsult; its rows array is
								// parsed separately because each entry may carry a nested
								// recordAtts array.
								MNewConsult consult = JSONUtils.toObject(jsonObject, MNewConsult.class);
								// records are only loaded for status 5 and 6
								if(consult.status == 5 || consult.status == 6){
									JSONArray array = jsonObject.getJSONArray("rows");
									for (int i = 0; i < array.length(); i++) {
										JSONObject jobj = array.getJSONObject(i);
										MConsult chatRecord = JSONUtils.toObject(jobj, MConsult.class);
										// recordAtts is optional per record; when absent or JSON
										// null, attsList keeps whatever MConsult gives it by
										// default.
										if(!(jobj.isNull("recordAtts")))
											chatRecord.attsList = JSONUtils.toJSONArray(jobj.getJSONArray("recordAtts"), MPicture.class);
										list.add(chatRecord);
									}
								}
								// For any status other than 5 or 6, rows is set to the empty list
								// rather than to server data.
								consult.rows = list;
								listener.onSuccess(consult);
							} else {
								listener.onError(object.getString("result"));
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
	
	/**
	 * 添加聊天记录(后续报道)
	 * @param content
	 * @param filesPath
	 * @param type
	 * @param listener
	 */
	public void addConsultRecord(final String consultId,final String content,
			final List<String> filesPath,final Integer length,final Integer type,final OnResultListener listener){
		// Runs on a new thread like uploadPic; content, type and length are sent as given, and
		// userType is always the string 1.
		Thread thread = new Thread(){
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("userId", Consts.userId);
				params.put("token", Consts.token);
				params.put("consultId", consultId);
				params.put("content", content);
				params.put("type", type);
				params.put("length", length);
				params.put("userType", "1");
				List<File> list = new ArrayList<File>();
				// type may be null, so it is checked before being compared with the adapter
				// constants.
				if(type != null && type == AskDetailAdapter.TYPE_PICTURE){
					// For pictures every path is attached; for voice only the first, so three
					// paths give one file, and an empty list attaches none.
					for (int i = 0; i < filesPath.size(); i++) {
						String filePath = filesPath.get(i);
						File file = new File(filePath);
						if(file != null){
							list.add(file);
						}
					}
				} else if(type != null && type == AskDetailAdapter.TYPE_VOICE) {
					if(!filesPath.isEmpty()){
						list.add(new File(filesPath.get(0)));
					}
				}
				// Other types, and a null type, still send an empty files list under the files
				// key.
				if(list != null)params.put("files", list);
				RequestManager.post("https://app.hospital.example/healthy/consult/consult_addConsultRecord.action", 
						"AskAgain", params, new RequestListener() {						
							@Override
							public void requestSuccess(String json) {
								try {
									JSONObject object = new JSONObject(json);
									if(object.getBoolean("success")){
										JSONObject jsonObject = object.getJSONObject("result");
										// paths is optional in the reply: missing, null or an
										// empty array all yield onSuccess(null), so listeners must
										// accept a null result; no session check is applied to
										// this reply.
										if(!jsonObject.isNull("paths")){
											JSONArray array = jsonObject.getJSONArray("paths");
											if(array.length() < 1) {
												listener.onSuccess(null);
												return;
											}
											// Otherwise each entry is read as a string, so two
											// entries give a two-element list.
											List<String> paths = new ArrayList<String>();
											for (int i = 0; i < array.length(); i++) {
												paths.add(array.getString(i));
											}
											listener.onSuccess(paths);
										}else{
											listener.onSuccess(null);
										}
									} else {
										listener.onError(object.getString("result"));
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
		};
		thread.start();
	}
	
	/**
	 * 获取医生列表（选择医生界面）[个人]
	 */
	public void getDoctorList(int hospitalId,int deptId,int subId,int levelId,final int page,final OnResultListener listener){
		// No userId or token is sent here, unlike the team variant; the ids and page are
		// stringified while subId and levelId are passed as ints.
		RequestParams params = new RequestParams();
		params.put("hospitalId", String.valueOf(hospitalId));
		params.put("deptId", String.valueOf(deptId));
		params.put("page", String.valueOf(page));
		params.put("subId", subId);
		params.put("limit", String.valueOf(Consts.limit));
		params.put("levelId", levelId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getDoctorList.action",
				"ChooseDoctorList",params, new RequestListener() {					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							if(object.getBoolean("success")){
								JSONObject jsonObject = object.getJSONObject("result");
								if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))return;
								JSONArray array = jsonObject.getJSONArray("rows");
								List<Object> list = JSONUtils.toJSONArray(array, MDoctor.class);
								// The result is a map, not a list, so callers read it by key; list
								// is always present.
								Map<String, Object> resultMap = new HashMap<String, Object>();
								// name and hospitalId are added together only when the reply
								// carries a non-null name; getInt then throws if hospitalId is
								// missing, which ends in the format-error message.
								if(!jsonObject.isNull("name")){
									resultMap.put("name", jsonObject.getString("name"));
									resultMap.put("hospitalId", jsonObject.getInt("hospitalId"));
								}
								resultMap.put("list", list);
								listener.onSuccess(resultMap);
							} else {
								listener.onError(object.getString("result"));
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
	
	/**
	 * 获取医生列表（选择医生界面）[团队]
	 */
	public void getTeamDoctorList(int hospitalId,int deptId,int subspecialtyId,int levelId,final int page,final OnResultListener listener){
		// Same reply handling as getDoctorList, but this call sends credentials, uses the key
		// subspecialtyId instead of subId, and posts to the ForMore endpoint.
		RequestParams params = new RequestParams();
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		params.put("hospitalId", String.valueOf(hospitalId));
		params.put("deptId", String.valueOf(deptId));
		params.put("subspecialtyId", String.valueOf(subspecialtyId));
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(Consts.limit));
		params.put("levelId", levelId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getDoctorListForMore.action",
				"ChooseDoctorList",params, new RequestListener() {					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							if(object.getBoolean("success")){
								JSONObject jsonObject = object.getJSONObject("result");
								if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))return;
								JSONArray array = jsonObject.getJSONArray("rows");
								List<Object> list = JSONUtils.toJSONArray(array, MDoctor.class);
								Map<String, Object> resultMap = new HashMap<String, Object>();
								// Same map layout as getDoctorList: name and hospitalId appear
								// only when name is non-null, and list always does.
								if(!jsonObject.isNull("name")){
									resultMap.put("name", jsonObject.getString("name"));
									resultMap.put("hospitalId", jsonObject.getInt("hospitalId"));
								}
								resultMap.put("list", list);
								listener.onSuccess(resultMap);
							} else {
								listener.onError(object.getString("result"));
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
	
	/**
	 * 获取专科类别
	 */
	public void getConsultDepartment(final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getDeptInfo.action", "ConsultDepartment",
				params, new RequestListener() {					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							if(object.getBoolean("success")){
								JSONObject jsonObject = object.getJSONObject("result");
								if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))return;
								// Departments are the rows array mapped to MDepartment and
								// delivered as a plain list, not a map.
								JSONArray array = jsonObject.getJSONArray("rows");
								List<Object> list = JSONUtils.toJSONArray(array, MDepartment.class);
								listener.onSuccess(list);
							} else {
								listener.onError(object.getString("result"));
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
	 * 获取医生信息
	 * @param id
	 */
	public void getDoctorInfo(String id,int hostpitalId,final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		// id is sent as the string given, without conversion.
		params.put("id", id);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getDoctorInfo.action", "ConsultDoctorDetail",
				params, new RequestListener() {					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							if(object.getBoolean("success")){
								JSONObject jsonObject = object.getJSONObject("result");
								if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))return;
								// The same result object is read twice: once whole into MDoctor
								// and once through its schedule array into MDoctorSchdule,
								// delivered under the keys doctorInfo and schedule.
								Map<String, Object> resultMap = new HashMap<String, Object>();
								Object info = JSONUtils.toObject(jsonObject, MDoctor.class);
								// schedule is required; getJSONArray throws when it is missing, so
								// the listener gets the format-error message instead of a partial
								// map.
								List<Object> schedules = JSONUtils.toJSONArray(jsonObject.getJSONArray("schedule"),MDoctorSchdule.class);
								resultMap.put("doctorInfo", info);
								resultMap.put("schedule", schedules);
								listener.onSuccess(resultMap);
							} else {
								listener.onError(object.getString("result"));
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

	/**
	 * 转诊医生
	 * @param consultId(会话id)
	 * @param forwardedId(转诊医生id)
	 * @param listener
	 */
	public void changeDoctor(String consultId,String forwardedId,final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("consultId", consultId);
		params.put("forwardedId", forwardedId);
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_changeDoctor.action", "ConsultChooseDoctorList",
				params, new RequestListener() {					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							if(object.getBoolean("success")){
								JSONObject jsonObject = object.getJSONObject("result");
								if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))
									return;	
								// Success delivers the server's message string from result rather
								// than a model object.
								listener.onSuccess(jsonObject.getString("message"));
							} else {
								listener.onError(object.getString("result"));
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
	
	/**
	 * 更新聊天语音未读标记
	 * @param consultRerordId(id)
	 * @param listener
	 */
	public void updateConsultRecordAttr(String consultRerordId,final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		params.put("id", consultRerordId);
		// An empty string is passed as the tag here, unlike the named tags used elsewhere.
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_updateConsultRecordAttr.action", "",
				params, new RequestListener() {					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							if(object.getBoolean("success")){
								JSONObject jsonObject = object.getJSONObject("result");
								if(!LoginUnuseHandle.isLoginUser(jsonObject, listener))
									return;	
								// Success carries an empty string rather than any data from the
								// reply.
								listener.onSuccess("");
							} else {
								listener.onError(object.getString("result"));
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
	
}
