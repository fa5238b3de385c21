/*
 * Fetches the two home-screen payloads with GET requests that carry no parameters or credentials
 * and make no session check. Both read the envelope of a boolean success plus a result, and report
 * server messages, parse failures and Volley errors to the listener passed in, each as a string.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.model.HomeFirstNews;
import com.ixtalix.internet.model.NewHomeDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService {
	
	/**
	 * 获取HOME 中间数据
	 * @param listener
	 */
    public void getHomeData(final OnResultListener listener) {
        RequestManager.get("https://app.hospital.example/healthy/consult/consult_getConsultHome.action", "", new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getBoolean("success")) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        // Unlike the other replies, the whole result object goes to the
                        // NewHomeDataModel constructor, and only a JSONException is caught in this
                        // callback.
                        NewHomeDataModel model = new NewHomeDataModel(jsonObject);
                        listener.onSuccess(model);
                    } else {
                        // On failure result holds a message string, which reaches the listener
                        // unchanged.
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
	
	
	/**
	 * 获取HOME 新闻数据
	 * @param listener
	 */
	public void getHomeNews(final OnResultListener listener) {
		// The news model comes from the login-URL endpoint's result object, mapped by JSONUtils
		// into HomeFirstNews.
		RequestManager.get("https://app.hospital.example/healthy/system/system_getLoginUrl.action","", new RequestListener() {
					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							if (object.getBoolean("success")) {
								JSONObject jsonObject = object
										.getJSONObject("result");
								HomeFirstNews news = JSONUtils.toObject(
										jsonObject, HomeFirstNews.class);
								listener.onSuccess(news);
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
					public void requestError(VolleyError error) {
						// Network and HTTP failures are converted to text by HandleVolleyError
						// before reaching the listener.
						listener.onError(HandleVolleyError.handlerError(error));
					}
				});
	}
}
