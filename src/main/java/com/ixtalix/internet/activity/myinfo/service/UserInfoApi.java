/*
 * Wraps the app's patient-facing server calls (profile, reports, medical records, imaging records,
 * consultations, evaluations and prescriptions) as methods that each build RequestParams, post
 * them through RequestManager and report back through an OnResultListener. Every method except
 * getPositionInfo attaches the static Consts.token and Consts.userId, so those shared values must
 * be set before any call. Each success handler reads the same envelope: a boolean "success", then
 * a "result" object when true or an error text under "result" when false. The result object first
 * goes to LoginUnuseHandle.isLoginUser, and onSuccess runs only when that returns true, delivering
 * a message string, a parsed model, a list of models, a list of strings or a map. The two file
 * upload methods build and send their request from a newly started thread.
 */
package com.ixtalix.internet.activity.myinfo.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtDetailModel;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtList;
import com.ixtalix.internet.activity.myinfo.model.EvaluateModel;
import com.ixtalix.internet.activity.myinfo.model.ImageRecord;
import com.ixtalix.internet.activity.myinfo.model.ImageRecordDetail;
import com.ixtalix.internet.activity.myinfo.model.MedicalRecordDetail;
import com.ixtalix.internet.activity.myinfo.model.PatientReportDetail;
import com.ixtalix.internet.activity.myinfo.model.PatientReportListModel;
import com.ixtalix.internet.activity.myinfo.model.PrescribingModel;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.model.MUserInfoDetail;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; all shared state is read from Consts at call time, so one instance
 * serves any number of calls, and a token change is picked up by the next request built.
 */
public class UserInfoApi {

	/**
	 * Sends local image files in one request and delivers the strings found in result.rows. The
	 * whole body runs on a new thread, so the early empty-selection error is raised on that thread
	 * rather than on the caller's.
	 */
	public void uploadlList(final List<String> filesPath, final OnResultListener listener) {
		new Thread() {
			public void run() {
				RequestParams requestParams = new RequestParams();
				List<File> files = new ArrayList<>();
				// Turns each path into a File in list order, so a list of three paths yields a
				// three-element file list with the same order.
				for (int i = 0; i < filesPath.size(); i++) {
					File file = new File(filesPath.get(i));
					if (file != null) {
						files.add(file);
					}
				}

				// When filesPath is empty nothing is gathered, no request is made, and the
				// listener gets a prompt asking the user to choose valid images.
				if (files.isEmpty()) {
					listener.onError("请选择有效图片上传");
					return;
				}

				// The whole List<File> is put under the single key "files"; userId and token
				// travel alongside it as ordinary fields.
				requestParams.put("files", files);
				requestParams.put("userId", Consts.userId);
				requestParams.put("token", Consts.token);

				// Unlike the other requests in this class, this post passes a non-empty second
				// argument, "KeFuAskDetail"; the later upload passes its own name there instead.
				RequestManager.post("https://app.hospital.example/healthy/file/uploadList.action", "KeFuAskDetail",
						requestParams, new RequestListener() {

							@Override
							public void requestSuccess(String json) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									// The success flag picks the branch: true means result is an
									// object holding rows, false means result is error text handed
									// straight to onError.
									if (jsonObject.getBoolean("success")) {
										JSONObject result = jsonObject
												.getJSONObject("result");
										// onSuccess is reached only when
										// LoginUnuseHandle.isLoginUser accepts the result; the
										// listener is passed to that check as well.
										if (LoginUnuseHandle.isLoginUser(result,
												listener)) {
											JSONArray list = result
													.getJSONArray("rows");
											List<String> imgs = new ArrayList<>();
											// Copies rows into strings in server order; an empty
											// rows array gives an empty list, which is still
											// delivered through onSuccess rather than treated as
											// an error.
											for (int i = 0; i < list.length(); i++) {
												imgs.add(list.getString(i));
											}
											listener.onSuccess(imgs);
										}

									} else {
										listener.onError(jsonObject.getString("result"));
									}
								} catch (Exception e) {
									// Any parsing failure, such as a missing "success", "result"
									// or "rows" key or a value of the wrong type, ends in the
									// generic data format message instead of escaping the
									// callback.
									listener.onError("数据格式错误");
								}
							}

							@Override
							public void requestError(VolleyError volleyError) {
								// Volley transport or HTTP failures are first converted by
								// HandleVolleyError.handlerError, and only that converted value
								// reaches the listener.
								listener.onError(HandleVolleyError.handlerError(volleyError));
							}
						});
			};
		}.start();
	}
	
	
	/**
	 * 编辑患者资料
	 */
	public void editPatientInfo(String birth,String birthplace,String bloodType,String height,String idCard,String liveplace,String name,String nation,String patientId,
			String sex,String weight,String skin,final OnResultListener listener) {
		// Every profile argument goes into the request unchanged, each under the key matching its
		// parameter name; the method does no checks or conversion of its own, so format rules live
		// on the server side.
		RequestParams reqParams = new RequestParams();
		
		reqParams.put("birth", birth);
		reqParams.put("birthplace", birthplace);
		reqParams.put("bloodType", bloodType);
		reqParams.put("height", height);
		reqParams.put("idCard", idCard);
		reqParams.put("liveplace", liveplace);
		reqParams.put("name", name);
		reqParams.put("nation", nation);
		reqParams.put("patientId", patientId);
		reqParams.put("sex", sex);
		reqParams.put("weight", weight);
		reqParams.put("skin", skin);
		// The session pair is added last, after the profile fields; patientId names the profile
		// being edited, while userId always comes from Consts.
		reqParams.put("token", Consts.token);
		reqParams.put("userId",Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_editPatientInfo.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// On success the listener gets only the server's message text,
									// not the saved profile, so fresh data has to be fetched again
									// with getUserInfo.
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							// Both catch branches print the stack trace and report the same
							// message, so the listener cannot tell a JSON problem from any other
							// runtime failure.
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/**
	 * 获取患者信息
	 */
	public void getUserInfo(final OnResultListener listener) {
		// Sends only the session pair; the patient is identified by Consts.userId alone.
		RequestParams reqParams = new RequestParams();
		reqParams.put("token", Consts.token);
		reqParams.put("userId",Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getPatientInfo.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// JSONUtils.toObject maps the result object itself, not a
									// nested key, into MUserInfoDetail.
									MUserInfoDetail userInfo = JSONUtils.toObject(result, MUserInfoDetail.class);
									listener.onSuccess(userInfo);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 获取用户信息
	 */
	public void user_getUserInfo(final OnResultListener listener) {
		// Same request shape and the same MUserInfoDetail mapping as getUserInfo; only the
		// endpoint path differs, so both deliver a value of the same type.
		RequestParams reqParams = new RequestParams();
		reqParams.put("token", Consts.token);
		reqParams.put("userId",Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getUserInfo.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									MUserInfoDetail userInfo = JSONUtils.toObject(result, MUserInfoDetail.class);
									listener.onSuccess(userInfo);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/**
	 * 更换头像
	 */
	
	public void changeIcon(final String pictures, final OnResultListener listener) {
		// Sends the pictures string exactly as given; no file is uploaded here, so any image
		// referenced must already be on the server.
		RequestParams reqParams = new RequestParams();
		reqParams.put("pictures", pictures);
		reqParams.put("token",Consts.token);
		reqParams.put("userId", Consts.userId);
		
		RequestManager.post("https://app.hospital.example/healthy/user/user_changeIcon.action", "",
				reqParams, new RequestListener() {
					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// The response carries only a message, so callers that show
									// the new picture must rely on the value they sent.
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}
					
					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}

	
	/**
	 * 分页获取患者报告列表
	 */
	public void getPatientReportList(int page, final OnResultListener listener) {
		// Sends the caller's page number unchanged with Consts.limit as the page size; for example
		// page 2 sends page=2 and limit=Consts.limit, and no bounds check is made on page.
		RequestParams reqParams = new RequestParams();
		reqParams.put("page", page);
		reqParams.put("limit", Consts.limit);
		reqParams.put("token", Consts.token);
		reqParams.put("userId",Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getPatientReportList.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Each element of rows becomes a PatientReportListModel; the
									// list is typed List<Object>, so the listener has to cast each
									// element back.
									List<Object> reportList = JSONUtils.toJSONArray(
											result.getJSONArray("rows"), PatientReportListModel.class);
									listener.onSuccess(reportList);
								}
							} else {
								// A false success flag means result holds readable error text,
								// which is passed through as is.
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 删除患者报告
	 * @param reportId 报告记录ID
	 */
	public void deletePatientReport(int reportId, final OnResultListener listener) {
		// reportId is sent as an int here, whereas editPatientReport takes it as a String; both
		// reach the server under the same key.
		RequestParams reqParams = new RequestParams();
		reqParams.put("reportId",reportId);
		reqParams.put("token", Consts.token);
		reqParams.put("userId",Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_deletePatientReport.action", "",
				reqParams, new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Deletion reports only the server's message; callers must
									// drop the item from their own list, since no updated list is
									// returned.
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/**
	 * 获取患者报告详情
	 * @param reportId 报告记录ID
	 */
	public void getPatientReportDetail(int reportId, final OnResultListener listener) {
		// Looks a report up by reportId and maps the whole result object into PatientReportDetail.
		RequestParams reqParams = new RequestParams();
		reqParams.put("reportId", reportId);
		reqParams.put("token",Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getPatientReportDetail.action", "",
				reqParams, new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Fields absent from the response are left to
									// JSONUtils.toObject; this handler adds no defaults of its
									// own.
									PatientReportDetail report=JSONUtils.toObject(result, PatientReportDetail.class);
									listener.onSuccess(report);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 编辑报告
	 */
	public void editPatientReport(final String clinical, final String depart, final String examDate, final String hospital,
			final String microscope, final String pathological, final String reportDate, final String reportId,
			final String reportPictures, final String  visible,final OnResultListener listener) {
		// Takes ten report fields plus the session pair; all are strings, so dates, visibility and
		// picture lists reach the server in whatever text form the caller chose.
		RequestParams reqParams = new RequestParams();
		reqParams.put("clinical", clinical);
		reqParams.put("depart", depart);
		reqParams.put("examDate", examDate);
		reqParams.put("hospital", hospital);
		reqParams.put("microscope", microscope);
		reqParams.put("pathological", pathological);
		reqParams.put("reportDate", reportDate);
		reqParams.put("reportId", reportId);
		// reportPictures is one string rather than a list, so several pictures must already be
		// joined by the caller before this call.
		reqParams.put("reportPictures", reportPictures);
		reqParams.put("visible", visible);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		
		RequestManager.post("https://app.hospital.example/healthy/user/user_editPatientReport.action", "",
				reqParams, new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Like the other edit calls, success yields only the server's
									// message text.
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/**
	 * 获取病历详情
	 */
	public void getMedicalRecordDetail(String recordId, final OnResultListener listener) {
		// recordId is a String here, unlike the int ids used by the report and image calls.
		RequestParams reqParams = new RequestParams();
		reqParams.put("recordId", recordId);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getMedicalRecordDetail.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// The whole result object is mapped into MedicalRecordDetail,
									// the same model used for the rows of getMedicalRecordList.
									MedicalRecordDetail medicalRecorddetail = JSONUtils.toObject(result, MedicalRecordDetail.class);
									listener.onSuccess(medicalRecorddetail);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/*
	 *　首次编辑病历
	 */
	public void editFirstMedicalRecord(String diagnose,String examination,String medicalHistory,
			String pictures,final String recordId,String statement,String suggestion,final OnResultListener listener) {
		// Sends the record fields plus recordId; pictures is one string, as with the other edit
		// calls.
		RequestParams reqParams = new RequestParams();
		reqParams.put("diagnose", diagnose);
		reqParams.put("examination", examination);
		reqParams.put("medicalHistory", medicalHistory);
		reqParams.put("pictures", pictures);
		reqParams.put("recordId", recordId);
		reqParams.put("statement", statement);
		reqParams.put("suggestion", suggestion);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_editFirstMedicalRecord.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Success again yields only a message; no record is returned.
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/*
	 *　获取患者全部病历
	 */
	public void getMedicalRecordList(final OnResultListener listener) {
		// Unlike the paged list calls, no page or limit is sent, so the server's whole list comes
		// back in one response.
		RequestParams reqParams = new RequestParams();
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getMedicalRecordList.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Returns a map instead of a list because a flag travels
									// beside the rows: "rows" holds a List<Object> of
									// MedicalRecordDetail and "hasInfo" holds an Integer.
									Map<String, Object> resultMap=new HashMap<String, Object>();
									List<Object> recordList = JSONUtils.toJSONArray(
											result.getJSONArray("rows"), MedicalRecordDetail.class);
									resultMap.put("rows", recordList);
									// isNull is true both when hasInfo is absent and when it is
									// JSON null, so either case stores 0; a present value such as
									// 1 is stored as 1.
									if (!result.isNull("hasInfo")) {
										resultMap.put("hasInfo",result.getInt("hasInfo"));
									}else {
										resultMap.put("hasInfo", 0);//缺省为0
									}
									// The map is always complete, with both keys set, whenever
									// onSuccess is reached, so listeners can read both keys
									// without null checks.
									listener.onSuccess(resultMap);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 删除影像记录
	 */
	public void deleteImageRecord(int imageId, final OnResultListener listener) {
		RequestParams reqParams = new RequestParams();
		// imageId is sent as an int; the same id in uploadImageRecord is passed as a String.
		reqParams.put("imageId", imageId);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_deleteImageRecord.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 获取影像记录
	 */
	public void getImageRecord(int page,int patientId, final OnResultListener listener) {
		// Combines paging (Consts.limit and the caller's page) with an explicit patientId, while
		// userId still comes from Consts.
		RequestParams reqParams = new RequestParams();
		reqParams.put("limit", Consts.limit);
		reqParams.put("page", page);
		reqParams.put("patientId", patientId);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getImageRecord.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Each row becomes an ImageRecord; an empty rows array is
									// delivered as an empty list, not an error.
									List<Object> imageList = JSONUtils.toJSONArray(
											result.getJSONArray("rows"), ImageRecord.class);
									listener.onSuccess(imageList);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 获取影像记录详情
	 */
	public void getImageRecordDetail(int imageId, final OnResultListener listener) {
		// Looks an image record up by imageId and maps the whole result object into
		// ImageRecordDetail.
		RequestParams reqParams = new RequestParams();
		reqParams.put("imageId", imageId);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_getImageRecordDetail.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									ImageRecordDetail imageRecorddetail = JSONUtils.toObject(result, ImageRecordDetail.class);
									listener.onSuccess(imageRecorddetail);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/**
	 * The only request in this class built from an empty RequestParams, so neither Consts.token
	 * nor Consts.userId is attached.
	 */
	public void getPositionInfo(final OnResultListener listener) {
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getPositionInfo.action", "",
				new RequestParams(), new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								// The result still goes through LoginUnuseHandle.isLoginUser even
								// though no session values were sent.
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Reads the array under "positionList" rather than "rows";
									// each entry becomes an MSimpleModel.
									List<Object> mSimplelist = JSONUtils.toJSONArray(
											result.getJSONArray("positionList"), MSimpleModel.class);
									listener.onSuccess(mSimplelist);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}
					

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/*上传影像记录*/
	public void uploadImageRecord(String clinical,String conclusion,
			String depart,String imageDate,String imageId,String imaging,String pictures,String position,
			String reportPictures,String type,final OnResultListener listener) {
		// Every argument is a String, including imageId, which deleteImageRecord and
		// getImageRecordDetail take as an int; pictures and reportPictures are single strings
		// prepared by the caller.
		RequestParams reqParams = new RequestParams();
		reqParams.put("clinical", clinical);
		reqParams.put("conclusion", conclusion);
		reqParams.put("depart", depart);
		reqParams.put("imageDate", imageDate);
		reqParams.put("imageId", imageId);
		reqParams.put("imaging", imaging);
		reqParams.put("pictures", pictures);
		reqParams.put("position", position);
		reqParams.put("reportPictures", reportPictures);
		reqParams.put("type", type);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/user/user_uploadImageRecord.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {	
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// As with the edit calls, success yields only the server's
									// message text.
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/*
	 *上传电子病历图片资料
	 */
	public void uploadMedicalList(final List<String> filesPath, final OnResultListener listener) {
		// Follows uploadlList step for step on a new thread; only the endpoint and the second post
		// argument, "uploadMedicalList", differ, and the result is again a List<String> from rows.
		new Thread() {
			public void run() {
				RequestParams requestParams = new RequestParams();
				List<File> files = new ArrayList<>();
				for (int i = 0; i < filesPath.size(); i++) {
					File file = new File(filesPath.get(i));
					if (file != null) {
						files.add(file);
					}
				}

				// An empty filesPath stops here with the same prompt and no request, raised on the
				// new thread.
				if (files.isEmpty()) {
					listener.onError("请选择有效图片上传");
					return;
				}

				requestParams.put("files", files);
				requestParams.put("userId", Consts.userId);
				requestParams.put("token", Consts.token);

				RequestManager.post("https://app.hospital.example/healthy/file/uploadMedicalList.action", "uploadMedicalList",
						requestParams, new RequestListener() {
							@Override
							public void requestSuccess(String json) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									if (jsonObject.getBoolean("success")) {
										JSONObject result = jsonObject
												.getJSONObject("result");
										if (LoginUnuseHandle.isLoginUser(result,
												listener)) {
											JSONArray list = result
													.getJSONArray("rows");
											List<String> imgs = new ArrayList<>();
											for (int i = 0; i < list.length(); i++) {
												imgs.add(list.getString(i));
											}
											// The strings come back in the order of result.rows,
											// so callers can pair them with the paths they sent
											// only if the server keeps that order.
											listener.onSuccess(imgs);
										}

									} else {
										listener.onError(jsonObject.getString("result"));
									}
								} catch (Exception e) {
									// This handler catches Exception only and prints nothing, so a
									// parse failure leaves no stack trace.
									listener.onError("数据格式错误");
								}
							}
							
							@Override
							public void requestError(VolleyError volleyError) {
								listener.onError(HandleVolleyError.handlerError(volleyError));
							}
						});
			};
		}.start();
	}
	
	/**
	 * 获取MDT会诊列表
	 */
	public void getConsultMdtList(int page,int type, final OnResultListener listener) {
		// type is forwarded unchanged alongside the paging pair; this method gives its values no
		// meaning of its own.
		RequestParams reqParams = new RequestParams();
		reqParams.put("limit", Consts.limit);
		reqParams.put("page", page);
		reqParams.put("type", type);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getConsultMdtList.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// Each row becomes a ConsultMdtList; the listener receives
									// List<Object> and must cast the elements.
									List<Object> orderList = JSONUtils.toJSONArray(
											result.getJSONArray("rows"), ConsultMdtList.class);
									listener.onSuccess(orderList);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 取消支付
	 */
	public void cancelPay(int id,int type, final OnResultListener listener) {
		// id and type together select the item to cancel; both are sent as ints.
		RequestParams reqParams = new RequestParams();
		reqParams.put("id", id);
		reqParams.put("type", type);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_cancelPay.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {	
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// The response carries only a message text; the order list is
									// not refreshed here.
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}	
	
	/**
	 * MDT会诊详情
	 */
	public void getConsultMdtDetail(int id,int type,final OnResultListener listener) {
		// Uses the same id and type pair as cancelPay and getEvaluate, and maps the whole result
		// into ConsultMdtDetailModel.
		RequestParams reqParams = new RequestParams();
		reqParams.put("id", id);
		reqParams.put("type", type);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getConsultMdtDetail.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									ConsultMdtDetailModel consultMdtDetailModel = JSONUtils.toObject(result, ConsultMdtDetailModel.class);
									listener.onSuccess(consultMdtDetailModel);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 获取评价
	 */
	public void getEvaluate(int id,int type,final OnResultListener listener) {
		// Fetches an existing evaluation for the id and type pair; the whole result object becomes
		// an EvaluateModel.
		RequestParams reqParams = new RequestParams();
		reqParams.put("id", id);
		reqParams.put("type", type);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getEvaluate.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									EvaluateModel evaluateModel = JSONUtils.toObject(result, EvaluateModel.class);
									listener.onSuccess(evaluateModel);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 提交评价
	 */
	public void addEvaluate(int id,int type,int score,String content, final OnResultListener listener) {
		// id is sent as its decimal text, for example 42 becomes "42", while type and score go as
		// ints; no range check is made on score, so any integer is sent.
		RequestParams reqParams = new RequestParams();
		reqParams.put("id", String.valueOf(id));
		reqParams.put("type", type);
		reqParams.put("score", score);
		// content is passed as given; an empty string is not rejected here.
		reqParams.put("content", content);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_evaluate.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									listener.onSuccess(result.getString("message"));
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	/**
	 * 获取处方
	 * @param consultId 咨询ID
	 */
	public void getPrescribing(int consultId, final OnResultListener listener) {
		// consultId is the only request field besides the session pair.
		RequestParams reqParams = new RequestParams();
		reqParams.put("consultId", consultId);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/consult/consult_getPrescribing.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									// The prescription sits one level down, under
									// result.prescribing, unlike the detail calls that map result
									// directly.
									PrescribingModel prescribingModel = JSONUtils.toObject(result.getJSONObject("prescribing"), PrescribingModel.class);
									//药品列表以JSON字符串形式返回
								    JSONArray jsonArray = new JSONArray(prescribingModel.drugs);
									// Each element of the parsed drugs array becomes a
									// PrescribingModel.DrugsBeans, stored on the same model before
									// delivery; if drugs is not valid array text, the
									// JSONException branch reports a data format error and
									// onSuccess is never called.
									prescribingModel.drugsList = JSONUtils.toJSONArray(jsonArray, PrescribingModel.DrugsBeans.class);

									
									listener.onSuccess(prescribingModel);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
	
	/**
	 * 获取MDT当前处方
	 * @param mdtId 会诊ID
	 */
	public void getCurrentPrescribing(int mdtId,final OnResultListener listener) {
		// Sends mdtId with userType fixed at 1, then parses the response with the same two-stage
		// prescribing logic as getPrescribing, so both deliver a PrescribingModel with drugsList
		// filled.
		RequestParams reqParams = new RequestParams();
		reqParams.put("mdtId", mdtId);
		reqParams.put("userType", 1);
		reqParams.put("token", Consts.token);
		reqParams.put("userId", Consts.userId);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_getCurrentPrescribing.action", "",
				reqParams, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getBoolean("success")) {
								JSONObject result = jsonObject
										.getJSONObject("result");
								if (LoginUnuseHandle.isLoginUser(result,
										listener)) {
									PrescribingModel prescribingModel = JSONUtils.toObject(result.getJSONObject("prescribing"), PrescribingModel.class);
									//药品列表以JSON字符串形式返回
								    JSONArray jsonArray = new JSONArray(prescribingModel.drugs);
									// Same second-stage parse as getPrescribing: the drugs text is
									// turned into DrugsBeans and stored in drugsList before
									// onSuccess.
									prescribingModel.drugsList = JSONUtils.toJSONArray(jsonArray, PrescribingModel.DrugsBeans.class);

									
									listener.onSuccess(prescribingModel);
								}
							} else {
								listener.onError(jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
							listener.onError("数据格式错误");
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						// Transport errors take the same HandleVolleyError path as every other
						// call here.
						listener.onError(HandleVolleyError.handlerError(volleyError));
					}
				});
	}
}
