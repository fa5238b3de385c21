/*
 * Calls the consult and message endpoints and turns their JSON replies into the appointment
 * models. Each method fills RequestParams, posts through RequestManager and, in the
 * RequestListener callback, reads a boolean success. When success is true, result holds the
 * payload; when it is false, result is an error text passed to onError. Session calls read
 * Consts.userId and Consts.token when the method is called, so both must be set first, and four
 * methods pass the result object through LoginUnuseHandle.isLoginUser before onSuccess. Parse
 * failures, and any exception thrown by onSuccess inside the try, reach onError as 数据格式错误.
 */
package com.ixtalix.internet.activity.appointment.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.activity.appointment.model.DeptInfoModel;
import com.ixtalix.internet.activity.appointment.model.DoctorDetailModel;
import com.ixtalix.internet.activity.appointment.model.MessageListModel;
import com.ixtalix.internet.activity.appointment.model.ScheduleInfo;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.MConsultResult;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorServiceApi {

	// 获取科室信息
	public void getDeptInfo(final OnResultListener listener) {
		// Parses result.rows into DeptInfoModel entries, then fills each entry's subList.
		String urlString = "https://app.hospital.example/healthy/consult/consult_getDeptInfo.action";
		RequestParams params = new RequestParams();
		RequestManager.post(urlString, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// getBoolean throws when success is missing or not boolean-like, which lands
					// in the format-error branch.
					if (jsonObject.getBoolean("success")) {
						// The departments are the rows array inside the result object. A missing
						// result or rows throws into the format-error branch.
						JSONArray resultObject = jsonObject.getJSONObject("result").getJSONArray("rows");
						List<Object> gsonList = JSONUtils.toJSONArray(resultObject, DeptInfoModel.class);

						// Pairs the parsed list with the raw rows by index i, so this relies on
						// toJSONArray keeping their order and length. A row lacking subList
						// throws, and the whole call then reports the format error.
						for (int i = 0; i < gsonList.size(); i++) {
							((DeptInfoModel) gsonList.get(i)).subList = JSONUtils.toJSONArray(resultObject.getJSONObject(i).getJSONArray("subList"), DeptInfoModel.subListBean.class);
						}
						listener.onSuccess(gsonList);
					} else {
						listener.onError(jsonObject.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onError("数据格式错误");
				} catch (Exception e) {
					// Catches any other runtime failure, such as a failed cast, with the same
					// text.
					e.printStackTrace();
					listener.onError("数据格式错误");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				// The error text comes from HandleVolleyError.
				listener.onError(HandleVolleyError.handlerError(error));
			}

		});
	}

	// 获取医生等级
	public void getLevel(final OnResultListener listener) {
		// Lists doctor levels from result.rows as MSimpleModel entries, sending a null
		// RequestParams.
		String urlString = "https://app.hospital.example/healthy/consult/consult_getDoctorLevel.action";
		RequestParams params = null;
		RequestManager.post(urlString, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("rows");
						List<Object> gsonList = JSONUtils.toJSONArray(jsonArray, MSimpleModel.class);
						listener.onSuccess(gsonList);
					} else {
						listener.onError(jsonObject.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("数据格式错误");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				// Unlike the other methods, any network failure here gives the fixed text 服务器错误.
				listener.onError("服务器错误");
			}

		});
	}

	/**
	 * Loads one doctor's profile by id, sending no token or userId.
	 */
	public void getDoctorInfo(String id, final OnResultListener listener) {
		String urlString = "https://app.hospital.example/healthy/consult/consult_getDoctorInfo.action";
		RequestParams params = new RequestParams();
		params.put("id", id);
		RequestManager.post(urlString, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("result");
						// The cast depends on toObject returning an instance of the requested
						// class.
						DoctorDetailModel gson = (DoctorDetailModel) JSONUtils.toObject(jsonObject1, DoctorDetailModel.class);
						// evaluate is replaced with EvaluateBean entries from the same object's
						// evaluate array. A reply without that array ends in the format error, not
						// in a profile with no reviews.
						gson.evaluate = JSONUtils.toJSONArray(jsonObject1.getJSONArray("evaluate"), DoctorDetailModel.EvaluateBean.class);
						listener.onSuccess(gson);
					} else {
						listener.onError(jsonObject.getString("result"));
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
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

		});
	}

	// 获取预约信息
	public void getScheduleInfo(String id, final OnResultListener listener) {
		String urlString = "https://app.hospital.example/healthy/consult/consult_getScheduleInfo.action";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("token", Consts.token);
		params.put("userId", Consts.userId);
		RequestManager.post(urlString, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("result");
						// isLoginUser is handed the listener. When it returns false, nothing
						// further is called here.
						if (LoginUnuseHandle.isLoginUser(jsonObject1, listener)) {
							ScheduleInfo gson = (ScheduleInfo) JSONUtils.toObject(jsonObject1, ScheduleInfo.class);
							// schedule is replaced with ScheduleBean entries, the type
							// ScheduleInfoAdapter casts each row to.
							gson.schedule = JSONUtils.toJSONArray(jsonObject1.getJSONArray("schedule"), ScheduleInfo.ScheduleBean.class);
							listener.onSuccess(gson);
						}
					} else {
						listener.onError(jsonObject.getString("result"));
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
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

		});
	}

	/**
	 * 预约
	 */
	public void addConsult(int docId,int id, int type, int isFirstVisit, final OnResultListener listener) {
		// Books slot id with doctor docId, sending every number as its decimal string. This is the
		// one call made through postHttp, with the action name as its second argument.
		String urlString = "https://app.hospital.example/healthy/consult/consult_addConsult.action";
		RequestParams params = new RequestParams();
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		params.put("isFirstVisit", String.valueOf(isFirstVisit));
		params.put("type", String.valueOf(type));
		params.put("docId", String.valueOf(docId));
		params.put("id", String.valueOf(id));
		RequestManager.postHttp(urlString, "consult_addConsult", params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("result");
						if (LoginUnuseHandle.isLoginUser(jsonObject1, listener)) {
							MConsultResult gson = (MConsultResult) JSONUtils.toObject(jsonObject1, MConsultResult.class);
							listener.onSuccess(gson);
						}
					} else {
						listener.onError(jsonObject.getString("result"));
					}
				} catch (Exception e) {
					listener.onError("数据格式错误");
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

		});
	}

	/**
	 * Fetches one page of a doctor's reviews, Consts.limit per page, passing page and limit as
	 * ints rather than strings. It sends no token or userId, yet still runs the result through
	 * isLoginUser.
	 */
	public void getDoctorEvaluate(int id, int page, final OnResultListener listener) {
		String urlString = "https://app.hospital.example/healthy/consult/consult_getDoctorEvaluate.action";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("page", page);
		params.put("limit", Consts.limit);
		RequestManager.post(urlString, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("result");
						if (LoginUnuseHandle.isLoginUser(jsonObject1, listener)) {
							List<Object> gsonList = new ArrayList<>();
							// The evaluate array must sit directly under result; without it the
							// call ends in the format error.
							gsonList = JSONUtils.toJSONArray(jsonObject1.getJSONArray("evaluate"), DoctorDetailModel.EvaluateBean.class);
							listener.onSuccess(gsonList);
						}
					} else {
						listener.onError(jsonObject.getString("result"));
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
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

		});
	}

	// 获取消息列表
	public void getMessageList(int page, final OnResultListener listener) {
		// Fetches one page of the user's notices, Consts.limit per page, parsed from result.rows
		// into MessageListModel entries.
		String urlString = "https://app.hospital.example/healthy/message/message_getNoticeList.action";
		RequestParams params = new RequestParams();
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		params.put("page", page);
		params.put("limit", Consts.limit);
		RequestManager.post(urlString, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("result");
						if (LoginUnuseHandle.isLoginUser(jsonObject1, listener)) {
							List<Object> gsonList = new ArrayList<>();
							gsonList = JSONUtils.toJSONArray(jsonObject1.getJSONArray("rows"), MessageListModel.class);
							listener.onSuccess(gsonList);
						}
					} else {
						listener.onError(jsonObject.getString("result"));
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
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

		});
	}

}
