/*
 * Saves and reads physical-sign measurements through two server endpoints, adding Consts.userId
 * and Consts.token to every request. savePhysicalData posts one record and reports through the
 * listener stored by setResultListener. The two readers post the same paged query and report
 * through the listener they are given, returning either per-type maps or PhysicalDataModel
 * objects. Replies are read as a JSON envelope with success and result, payloads are passed on
 * only after LoginUnuseHandle.isLoginUser returns true, and any transport error becomes one fixed
 * message.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.PhysicalDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthyPhysicalService {
	/**
	 * Only savePhysicalData reads this field, so it must be set before that method is called; the
	 * two read methods take their own listener.
	 */
	public void setResultListener(OnResultListener r_listener) {
		this.listener = r_listener;
	}

	private OnResultListener listener;
	
	/**
	 * Sends one measurement with every value as given and reports through the listener field
	 * rather than through an argument.
	 */
	public void savePhysicalData(String heartRate,String measureTime,String pressHigh,
			String pressLow,String type,String type1,String userRemarks,String value,int height){
		RequestParams param=new RequestParams();
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		param.put("heartRate", heartRate);
		param.put("measureTime", measureTime);
		param.put("pressHigh", pressHigh);
		param.put("pressLow", pressLow);
		// An empty type is replaced by "1"; a null type is not equal to "" and is left as is.
		type="".equals(type)?"1":type;
		param.put("type", type);
		param.put("type1",type1);
		param.put("userRemarks",userRemarks);
		param.put("value",value);
		param.put("height", height);
		RequestManager.post("https://app.hospital.example/healthy/physicalSign/physicalSign_addPhysicalSignData.action", "HealthyPhysical", param, new RequestListener() {
			
			@Override
			public void requestSuccess(String result)  {
				try{
					JSONObject object = new JSONObject(result);
					if(object.getBoolean("success")){
						// The same text is parsed a second time and success is checked again, so
						// this inner branch always matches the outer one; onSuccess(null) then
						// depends only on the login check.
						JSONObject jso=new JSONObject(result);
						if(jso.getBoolean("success")){
							JSONObject resultObj = jso.getJSONObject("result");
							if(LoginUnuseHandle.isLoginUser(resultObj, listener)){
								listener.onSuccess(null);
							}
						}
					}else{
						listener.onError(object.getString("result"));
					}
				}catch(Exception e){
					e.printStackTrace();
					listener.onError("数据格式错误");
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				// Transport errors give the fixed text "服务器错误" instead of a mapped message, and
				// the same holds in every method of this class.
				listener.onError("服务器错误");
			}
		});
	}
	
	/**
	 * 获取体征数据
	 * @param type
	 * @param page
	 * @param listener
	 */
	public void getPhysicalData(int type,int page,final OnResultListener listener) {
		RequestParams paramCommit = new RequestParams();
		paramCommit.put("userId", Consts.userId);
		paramCommit.put("token", Consts.token);
		paramCommit.put("type", type);
		paramCommit.put("page", page);
		// Page size is fixed at 10 here, whereas GroupService.getMyGroupList reads Consts.limit.
		paramCommit.put("limit", 10);
		RequestManager.post("https://app.hospital.example/healthy/physicalSign/physicalSign_getPhysicalSignData.action", "HealthyPhysicalData", paramCommit,
		new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jsonO = new JSONObject(result);
					if (jsonO.getBoolean("success")) {
						JSONObject resultJsonObjectt=jsonO.getJSONObject("result");
						if(LoginUnuseHandle.isLoginUser(resultJsonObjectt, listener)){
							JSONArray resultJsonArray= resultJsonObjectt.getJSONArray("rows");
							 List dataList=new ArrayList();
							for(int i=0;i<resultJsonArray.length();i++){
								JSONObject obj=resultJsonArray.getJSONObject(i);
								Map dataMap=new HashMap();
								// type selects which fields are copied from each row, each set
								// also taking id, measureTime and userRemarks: 0 takes pressHigh
								// and pressLow, 1 takes heartRate, 2 takes value and type, 3 takes
								// value. Any other type adds no rows, so type 5 ends in onSuccess
								// with an empty list.
								if(type==0){
									dataMap.put("id", obj.getString("id"));
									dataMap.put("pressHigh", obj.getString("pressHigh"));
									dataMap.put("pressLow", obj.getString("pressLow"));
									dataMap.put("measureTime", obj.getString("measureTime"));
									dataMap.put("userRemarks", obj.getString("userRemarks"));
									dataList.add(dataMap);
								}
								if(type==1){
									dataMap.put("id", obj.getString("id"));
									dataMap.put("heartRate", obj.getString("heartRate"));
									dataMap.put("measureTime", obj.getString("measureTime"));
									dataMap.put("userRemarks", obj.getString("userRemarks"));
									dataList.add(dataMap);
								}
								if(type==2){
									dataMap.put("id", obj.getString("id"));
									dataMap.put("value", obj.getString("value"));
									dataMap.put("type", obj.getString("type"));
									dataMap.put("measureTime", obj.getString("measureTime"));
									dataMap.put("userRemarks", obj.getString("userRemarks"));
									dataList.add(dataMap);
								}
								if(type==3){
									dataMap.put("id", obj.getString("id"));
									dataMap.put("value", obj.getString("value"));
									dataMap.put("measureTime", obj.getString("measureTime"));
									dataMap.put("userRemarks", obj.getString("userRemarks"));
									dataList.add(dataMap);
								}
							}
							listener.onSuccess(dataList);
						}
					} else {
						listener.onError(jsonO.getString("result"));
					}
				} catch (Exception e) {
					// Every copied field is read with getString, so one missing field in any row
					// aborts the whole list with the generic format message.
					e.printStackTrace();
					listener.onError("数据格式错误");
				}
				
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError("服务器错误");
			}
		});
	}
	
	/**
	 * Sends the same request as getPhysicalData but maps rows through JSONUtils.toJSONArray into
	 * PhysicalDataModel objects instead of per-type maps, so here type only shapes the server
	 * query.
	 */
	public void getPhysicalDataList(int type,int page,final OnResultListener listener) {
		RequestParams paramCommit = new RequestParams();
		paramCommit.put("userId", Consts.userId);
		paramCommit.put("token", Consts.token);
		paramCommit.put("type", type);
		paramCommit.put("page", page);
		paramCommit.put("limit", 10);
		RequestManager.post("https://app.hospital.example/healthy/physicalSign/physicalSign_getPhysicalSignData.action", "HealthyPhysicalData", paramCommit,
		new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject jsonO = new JSONObject(result);
					if (jsonO.getBoolean("success")) {
						JSONObject resultJsonObjectt=jsonO.getJSONObject("result");
						if(LoginUnuseHandle.isLoginUser(resultJsonObjectt, listener)){
							List<Object> physicalDataModels=JSONUtils.toJSONArray(resultJsonObjectt.getJSONArray("rows"), PhysicalDataModel.class);
							listener.onSuccess(physicalDataModels);
						}
					} else {
						listener.onError(jsonO.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("数据格式错误");
				}
				
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError("服务器错误");
			}
		});
	}
}
