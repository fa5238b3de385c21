/*
 * Sends form requests about a record identified by mdtId (details, patient info, status, payment,
 * conclusion, score) and a paged list, each through RequestManager.post with Consts.userId and
 * Consts.token added. Each method builds its own RequestParams and passes an anonymous
 * RequestListener that reads the reply as a JSON envelope holding a boolean success and a result
 * field. On success the result becomes a model object, a Map, a List, a string or null and goes to
 * the listener argument's onSuccess. On failure the server's result text, a generic format message
 * or a Volley error message goes to onError. Calls share no state beyond the Consts values read
 * when each method runs.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.MConsutlGroup;
import com.ixtalix.internet.model.MGroupUserInfo;
import com.ixtalix.internet.model.MMyGroupInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupService {
	/**
	 * Stores a listener in the field, but every request method in this class calls back the
	 * listener passed as its own argument, not this field.
	 */
	public void setResultListener(OnResultListener r_listener) {
		this.listener = r_listener;
	}

	private OnResultListener listener;
	private static String url_getAskList="https://app.hospital.example/healthy/exam/exam_findAllExamRecords.action?idPatientAsk=1088121";
	
	/**
	 * 获取会诊信息
	 * @param mdtId
	 * @param listener
	 */
	public void getGroupInfo(int  mdtId,final OnResultListener listener){
		// userId and token are read from Consts at call time, so whatever values are set when the
		// method runs are the ones sent.
		RequestParams param=new RequestParams();
		param.put("mdtId",mdtId);
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_getMdtInfo.action", "GroupInfo", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject resultObject=new JSONObject(result);
					// The reply is read as {success, result}: when success is true, result is an
					// object here; when false, result holds the text passed to onError. A missing
					// or non-boolean success throws JSONException, which ends in the generic
					// format message.
					if(resultObject.getBoolean("success")){
						JSONObject r=resultObject.getJSONObject("result");
						// onSuccess is reached only when LoginUnuseHandle.isLoginUser returns true
						// for the payload; otherwise this callback makes no further call itself.
						if(LoginUnuseHandle.isLoginUser(r, listener)){
							MConsutlGroup info=new MConsutlGroup(r);
							listener.onSuccess(info);
						}
					}else{
						listener.onError(resultObject.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onError("数据格式错误");
				}catch(Exception e2){
					e2.printStackTrace();
					listener.onError("数据格式错误");
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				// Transport failures are turned into text by HandleVolleyError.handlerError; every
				// method in this class uses the same mapping.
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
	
	/**
	 * 获取患者信息
	 * @param mdtId
	 * @param listener
	 */
	public void getUserInfo(int  mdtId,final OnResultListener listener){
		RequestParams param=new RequestParams();
		param.put("mdtId",mdtId);
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_getPatientInfo.action", "PatientInfo", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject resultObject=new JSONObject(result);
					if(resultObject.getBoolean("success")){
						JSONObject r=resultObject.getJSONObject("result");
						// Unlike getGroupInfo, there is no login check here. If building
						// MGroupUserInfo throws, the exception is only printed and the listener
						// gets neither onSuccess nor onError.
						try {
							MGroupUserInfo info=new MGroupUserInfo(r);
							listener.onSuccess(info);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}else{
						listener.onError(resultObject.getString("result"));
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
	 * 接受或拒绝会诊
	 * @param mdtId
	 * @param status
	 * @param listener
	 */
	public void setGroupStatus(int mdtId, int status,
			final OnResultListener listener) {
		RequestParams param=new RequestParams();
		param.put("status", status);
		param.put("mdtId", mdtId);
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_agreeMdt.action", "IsAgreeMdt", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject r=new JSONObject(result);
					if(r.getBoolean("success")){
						// The payload carries nothing to return, so onSuccess(null) only signals
						// that the server accepted the change.
						listener.onSuccess(null);
					}else{
						listener.onError(r.getString("result"));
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
	 * 更新用户信息
	 * @param mdtId
	 * @param content
	 * @param patientName
	 * @param patientTel
	 * @param relativeName
	 * @param relativeTel
	 * @param pictures
	 * @param listener
	 */
	public void setUserInfo(int mdtId,String content,String patientName,
			String patientTel,String relativeName,String relativeTel,
			String pictures,final OnResultListener listener){
		// All seven fields are sent as given, and the reply is handled as in setGroupStatus:
		// success gives onSuccess(null), failure gives the server's result text.
		RequestParams param=new RequestParams();
		param.put("content", content);
		param.put("patientName", patientName);
		param.put("patientTel",patientTel);
		param.put("relativeName", relativeName);
		param.put("relativeTel", relativeTel);
		param.put("pictures", pictures);
		param.put("mdtId", mdtId);
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_editPatientInfo.action", "EditPatientInfo", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject r=new JSONObject(result);
					if(r.getBoolean("success")){
						listener.onSuccess(null);
					}else{
						listener.onError(r.getString("result"));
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
	 * 获取支付信息
	 * @param mdtId
	 * @param listener
	 */
	public void getPayInfo(int mdtId,final OnResultListener listener){
		RequestParams param=new RequestParams();
		param.put("mdtId",mdtId);
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_getPayInfo.action", "GetPayInfo", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject resultObject=new JSONObject(result);
					if(resultObject.getBoolean("success")){
						JSONObject r=resultObject.getJSONObject("result");
						try {
							// cost and mdtId are read with getString, so a numeric JSON value such
							// as 200 arrives as "200", stored under the same key names.
							Map mapData=new HashMap();
							mapData.put("cost", r.getString("cost"));
							mapData.put("mdtId", r.getString("mdtId"));
							listener.onSuccess(mapData);
						} catch (Exception e2) {
							// A missing cost or mdtId throws and lands here, where it is only
							// printed, so the listener gets no callback.
							e2.printStackTrace();
						}
					}else{
						listener.onError(resultObject.getString("result"));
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
	 * 支付宝支付
	 * @param mdtId
	 * @param listener
	 */
	public void payAlipGroupMoney(int mdtId,final OnResultListener listener){
		RequestParams param=new RequestParams();
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		param.put("mdtId", mdtId);
		// type 1 is the only request difference from payWeixinGroupMoney, which posts to the same
		// endpoint with the same tag and type 2.
		param.put("type", 1);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_payMdt.action", "payMdt", param, new RequestListener() {


			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.getBoolean("success")){
						// Here result is read as a plain string and handed on unchanged, whereas
						// the type 2 variant reads result as an object.
						String s=obj.getString("result");
						listener.onSuccess(s);
					}else{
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
	
	/**
	 * 微信支付
	 * @param mdtId
	 * @param listener
	 */
	public void payWeixinGroupMoney(int mdtId,final OnResultListener listener){
		RequestParams param=new RequestParams();
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		param.put("mdtId", mdtId);
		param.put("type", 2);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_payMdt.action", "payMdt", param, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.getBoolean("success")){
						JSONObject rJsonObject=obj.getJSONObject("result");
						if(LoginUnuseHandle.isLoginUser(rJsonObject, listener)){
							// The seven fields of result.parameterMap are copied as strings under
							// their own key names, so the map has exactly those seven entries. If
							// any one is missing, getString throws and the whole call ends in the
							// generic format message.
							JSONObject resultObject=rJsonObject.getJSONObject("parameterMap");
							Map resultMap=new HashMap();
							resultMap.put("appid", resultObject.getString("appid"));
							resultMap.put("noncestr", resultObject.getString("noncestr"));
							resultMap.put("package", resultObject.getString("package"));
							resultMap.put("partnerid", resultObject.getString("partnerid"));
							resultMap.put("prepayid", resultObject.getString("prepayid"));
							resultMap.put("sign", resultObject.getString("sign"));
							resultMap.put("timestamp", resultObject.getString("timestamp"));
							listener.onSuccess(resultMap);
						}
					}else{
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
	
	/**
	 * 获取所有私人会诊信息
	 * @param page
	 * @param p_listener
	 */
	public void getMyGroupList(int page,final OnResultListener p_listener) {
		RequestParams paramCommit = new RequestParams();
		// limit comes from Consts.limit, while page is sent as its decimal string, e.g. page 2 is
		// sent as "2".
		paramCommit.put("limit", Consts.limit);
		paramCommit.put("page", String.valueOf(page));
		paramCommit.put("userId", Consts.userId);
		paramCommit.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_myMdtList.action", "MyMdtList", paramCommit,
				new RequestListener() {

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject jsonO = new JSONObject(result);
							if (jsonO.getBoolean("success")) {
								JSONObject resultJson=jsonO.getJSONObject("result");
								// rows is mapped by JSONUtils.toJSONArray into MMyGroupInfo
								// elements and passed on as a List<Object>. This payload gets no
								// login check.
								List<Object> groupList= JSONUtils.toJSONArray(resultJson.getJSONArray("rows"), MMyGroupInfo.class);
								p_listener.onSuccess(groupList);
							} else {
								p_listener.onError(jsonO.getString("result"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							p_listener.onError("数据格式错误");
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(VolleyError error) {
						p_listener.onError(HandleVolleyError.handlerError(error));
					}
				});
	}
	
	/**
	 * 获取会诊意见信息
	 * @param mdtId
	 * @param listener
	 */
	public void getSuggestionInfo(String mdtId,String role,final OnResultListener listener){
		RequestParams param=new RequestParams();
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		param.put("mdtId", mdtId);
		// The role argument is sent under the key type.
		param.put("type",role);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_getMdtConclusion.action", "GetMdtConclusion", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject resultJsonObject=new JSONObject(result);
					if(resultJsonObject.getBoolean("success")){
						JSONObject r=resultJsonObject.getJSONObject("result");
						if(LoginUnuseHandle.isLoginUser(r, listener)){
							Map info=new HashMap();
							// Only non-null fields are copied, because isNull is true both for
							// JSON null and for an absent key. For example,
							// {"conclusion":"ok","endTime":null} yields a map holding conclusion
							// alone.
							if(!r.isNull("conclusion")){
								info.put("conclusion", r.get("conclusion"));
							}
							if(!r.isNull("endTime")){
								info.put("endTime", r.get("endTime"));
							}
							if(!r.isNull("startTime")){
								info.put("startTime", r.get("startTime"));
							}
							listener.onSuccess(info);
						}
					}else{
						listener.onError(resultJsonObject.getString("result"));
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
	 * 提交评分
	 * @param mdtId
	 * @param score
	 * @param listener
	 */
	public void setGroupScore(String mdtId,int score,
			final OnResultListener listener){
		RequestParams param=new RequestParams();
		// score is sent as its decimal string, while mdtId is passed through as given.
		param.put("score", String.valueOf(score));
		param.put("mdtId", mdtId);
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		RequestManager.post("https://app.hospital.example/healthy/mdt/mdt_scoring.action", "Scoring", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject r=new JSONObject(result);
					if(r.getBoolean("success")){
						listener.onSuccess(null);
					}else{
						listener.onError(r.getString("result"));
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
}
