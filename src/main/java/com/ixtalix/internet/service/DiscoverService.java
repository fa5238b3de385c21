/*
 * Wraps the health-discovery HTTP endpoints. Each public method builds its request parameters and
 * sends a GET or POST through RequestManager. It then parses the reply as a JSON envelope whose
 * boolean success decides between onSuccess with the parsed data and onError with the server's
 * result text. Payloads differ by method: lists of plain maps, model lists built by JSONUtils or
 * constructors, a single model, or a wrap object, so a caller must know which type its method
 * delivers. The methods without a listener argument report through the shared listener field, so
 * setResultListener has to be called before them. Transport failures go through HandleVolleyError,
 * and parse exceptions become a fixed format-error message.
 */
package com.ixtalix.internet.service;

import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.commontools.volley.HandleVolleyError;
import com.ixtalix.internet.commontools.volley.RequestListener;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.commontools.volley.RequestParams;
import com.ixtalix.internet.model.Country;
import com.ixtalix.internet.model.MCity;
import com.ixtalix.internet.model.MHospital;
import com.ixtalix.internet.model.MNews;
import com.ixtalix.internet.model.MNewsType;
import com.ixtalix.internet.model.MNewsWrap;
import com.ixtalix.internet.model.MRecomend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class DiscoverService {
    /**
     * This is the shared callback for the methods that take no listener argument. It must be set
     * through setResultListener before any of those calls, and each new call reports to whichever
     * listener is set when its response arrives (searchKnowledge: when it is sent).
     */
    private OnResultListener listener;

    public void setResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * /healthy/news/news_getAllNews.action  最新的
     */
    public void getAllNews(int page, int limit) {
        // Page and limit are sent as decimal strings, so page 2 with limit 10 sends "2" and "10".
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        RequestManager.post("https://app.clinic.example/healthy/news/news_getAllNews.action", "HealthyAnswer", params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Every handler in this class reads the same envelope: a boolean success, then
                    // result as an object holding the data when true, or as a string message when
                    // false.
                    if (object.getBoolean("success")) {
                        object = object.getJSONObject("result");
                        JSONArray array = object.getJSONArray("rows");
                        int len = array.length();
                        List<MNews> list = new ArrayList<MNews>();
                        for (int i = 0; i < len; i++) {
                            // Rows go through the MNews constructor; a row that fails to parse
                            // throws out of the loop, so no partial list is delivered and the
                            // catch reports the format error instead.
                            list.add(new MNews(array.getJSONObject(i)));
                        }
                        listener.onSuccess(list);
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
                // Transport failures never reach the JSON parsing; HandleVolleyError turns them
                // into the message passed to onError.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });

    }

    /**
     * 获取健康问答类别
     */
    public void getHealthyAnswer() {
        // Fetches the category list by GET with no parameters and reports to the shared listener
        // field.
        RequestManager.get("https://app.clinic.example/healthy/discover/ask_category.action", "HealthyAnswer", new RequestListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                        int len = array.length();
                        List<Map> list = new ArrayList<Map>();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.getJSONObject(i);
                            // Each category becomes a map with string id and name; a row missing
                            // either key makes getString throw, and the whole call ends in the
                            // format error.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", item.getString("id"));
                            map.put("name", item.getString("name"));
                            list.add(map);
                        }
                        // The list holds raw Maps, so the listener receives it without element
                        // types.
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
     * 获取健康问答结果
     *
     * @param id    id
     * @param page  page
     * @param limit limit
     */
    public void getAskAnswer(String id, final int page, final int limit) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        RequestManager.post("https://app.clinic.example/healthy/discover/ask_answer.action", "HealthyAnswerDetail", params, new RequestListener() {
            @SuppressWarnings({"rawtypes"})
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                        List<Map> list = new ArrayList<Map>();
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = array.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // Four tab characters are put in front of each answer text, so the
                            // delivered answer is already indented, while ask is kept as received.
                            map.put("answer", "\t\t\t\t" + item.getString("answer"));
                            map.put("ask", item.getString("ask"));
                            list.add(map);
                        }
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
     * 发现健康知识
     * /healthy/knowledge/knowledge_getAllKnowledge.action
     */
    public void getAllKnowledge() {
        // Fetches the whole knowledge base by GET with no parameters, grouped by type.
        RequestManager.get("https://app.clinic.example/healthy/knowledge/knowledge_getAllKnowledge.action",
                "KnowledgeBase",
                new RequestListener() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getBoolean("success")) {
                                JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                                int len = array.length();
                                List<Map> list = new ArrayList<Map>();
                                for (int i = 0; i < len; i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    // type and typeName are read outside the inner try, so a row
                                    // missing either ends the whole parse in the outer catch with
                                    // the format error.
                                    String typeId = item.getString("type");
                                    String typeName = item.getString("typeName");
                                    JSONArray typeData;
                                    List<Map<String, Object>> typeDataList = null;
                                    try {
                                        typeData = item.getJSONArray("typeData");
                                        typeDataList = getTypeData(typeData);
                                        // Each group map holds typeId, typeName and typeData, the
                                        // last being the list built by getTypeData.
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("typeId", typeId);
                                        map.put("typeName", typeName);
                                        map.put("typeData", typeDataList);
                                        list.add(map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listener.onError("json解析发生错误");
                                    }
                                }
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
     * The listener parameter shadows the shared field, so this call reports to the one passed in
     * and is unaffected by setResultListener.
     */
    public void getKnowledgeByType(String type, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        RequestManager.post("https://app.clinic.example/healthy/knowledge/knowledge_getKnowledge.action",
                "Knowledge",
                params,
                new RequestListener() {

                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getBoolean("success")) {
                                // Here result holds typeData directly rather than rows, and the
                                // array is handed to getTypeData unchanged.
                                JSONArray array = object.getJSONObject("result").getJSONArray("typeData");
                                List<Map<String, Object>> typeData = getTypeData(array);
                                listener.onSuccess(typeData);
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
     * Converts a typeData array into one map per item, for both getAllKnowledge and
     * getKnowledgeByType. belong and data are optional: isNull is true for a missing or JSON-null
     * key, and then that map key is left absent rather than set to null. For example,
     * {"belong":"A","data":null} yields a map with only belong, while a data array of two entries
     * yields a list of two id/name maps. Any other JSON error is thrown to the caller's catch.
     */
    @SuppressWarnings("rawtypes")
    private List<Map<String, Object>> getTypeData(JSONArray array) throws Exception {
        int len = array.length();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < len; i++) {
            JSONObject item = array.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            if (!item.isNull("belong")) {
                map.put("belong", item.getString("belong"));
            }
            List<Map> dataList = null;
            if (!item.isNull("data")) {
                JSONArray dataArray = item.getJSONArray("data");
                dataList = new ArrayList<Map>();
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONObject obj = dataArray.getJSONObject(j);
                    Map<String, Object> dataItem = new HashMap<String, Object>();
                    dataItem.put("id", obj.getString("id"));
                    dataItem.put("name", obj.getString("name"));
                    dataList.add(dataItem);
                }
                map.put("data", dataList);
            }
            list.add(map);
        }
        return list;
    }

    /**
     * /healthy/medicalPackage/medicalPackage_getMedicalType.action 体检套餐类型
     */
    public void getMedicalType(int type) {
        // The int type is sent as its decimal string.
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        RequestManager.post("https://app.clinic.example/healthy/medicalPackage/medicalPackage_getMedicalType.action", "ExaminationPackage", params, new RequestListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                        List<Map> list = new ArrayList<Map>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Names, prices and the package id are read with getString, so they
                            // reach the caller as strings even when the server sends numbers.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("comboName", obj.getString("comboName"));              // 套餐名字
                            map.put("comboPriceTotalFemale", obj.getString("comboPriceTotalFemale"));  // 女套餐总价
                            map.put("comboPriceTotalMale", obj.getString("comboPriceTotalMale"));    // 男套餐总价
                            map.put("medicalPackageId", obj.getString("medicalPackageId"));    // 套餐ID编号
                            list.add(map);
                        }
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
     * 知识库搜索
     *
     * @param key key
     */
    public void searchKnowledge(String key) {
        // Each search answers the listener set when it was sent, so its caller knows the keyword.
        final OnResultListener listener = this.listener;
        RequestParams params = new RequestParams();
        params.put("key", key);
        RequestManager.post("https://app.clinic.example/healthy/knowledge/knowledge_searchKnowledge.action", "KnowledgeBaseSearch", params, new RequestListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        // Each search hit must carry name, id and type; a hit missing any of them
                        // fails the whole search with the format error.
                        JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                        List<Map> list = new ArrayList<Map>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", obj.getString("name"));              //   名字
                            map.put("id", obj.getString("id"));  // id
                            map.put("type", obj.getString("type"));    // 类型
                            list.add(map);
                        }
                        listener.onSuccess(list);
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
     * 获取新闻推荐轮播图片数据
     * /healthy/news/getCommendNews.action
     */
    public void getCommendNews(final OnResultListener listener) {
        // Sends no parameters, passing null in place of a RequestParams object.
        RequestManager.post("https://app.clinic.example/healthy/news/getCommendNews.action",
                "CommendNews", null, new RequestListener() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getBoolean("success")) {
                                JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                                int len = array.length();
                                List<Map> list = new ArrayList<Map>();
                                for (int i = 0; i < len; i++) {
                                    // Each carousel entry is a string-to-string map holding newsId
                                    // and the picture path.
                                    Map<String, String> tmap = new HashMap<String, String>();
                                    JSONObject item = array.getJSONObject(i);
                                    String newsId = item.getString("newsId");
                                    String path = item.getString("path");
                                    tmap.put("newsId", newsId);
                                    tmap.put("path", path);
                                    list.add(tmap);
                                }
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
     * 获取全部检查流程
     */

    public void getAllMedicalProcess(String url, final OnResultListener listener) {
        // Posts to the caller's URL with no parameters and an empty second argument.
        RequestManager.post(url, "", new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                        List<Map> list = new ArrayList<Map>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // title and content are each optional, so a row with neither still
                            // adds an empty map, and the list keeps one entry per row.
                            Map<String, String> map = new HashMap<String, String>();
                            if (!obj.isNull("title")) {
                                map.put("title", obj.getString("title"));              //   标题
                            }
                            if (!obj.isNull("content")) {
                                map.put("content", obj.getString("content"));  // 内容
                            }
                            list.add(map);
                        }
                        listener.onSuccess(list);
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


    /**
     * 获取体检中心列表模块
     */
    public void getHospitalListNear(int page, double lat, double lon,
                                    String cityId, String districtId, OnResultListener listener) {
        // latitude and longitude are sent as decimal strings (lat 31.23 becomes "31.23"). page and
        // type 1 are passed as ints, and limit comes from Consts.limit rather than from the
        // caller.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("limit", Consts.limit);
        params.put("longitude", String.valueOf(lon));
        params.put("latitude", String.valueOf(lat));
        params.put("cityId", cityId);
        params.put("districtId", districtId);
        params.put("type", 1);
        RequestManager.post("https://app.clinic.example/healthy/hospital/hospital_getHospitalListNear.action", "",

                params, new RequestListener() {

                    @Override
                    public void requestSuccess(String result) {
                        try {

                            JSONObject object = new JSONObject(result);
                            if (object.getBoolean("success")) {
                                JSONArray array = object.getJSONObject("result").getJSONArray("rows");
                                // Rows are mapped to MHospital by JSONUtils.toJSONArray, so how
                                // fields match depends on that utility and the model.
                                List<MHospital> models = JSONUtils.toJSONArray(array, MHospital.class);
                                listener.onSuccess(models);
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

    public void getHospitalDetail(String hospitalId, String hospitalCode, final OnResultListener listener) {
        // hospitalId and hospitalCode go out together with Consts.userId and Consts.token as they
        // stand at call time.
        RequestParams params = new RequestParams();
        params.put("hospitalId", hospitalId);
        params.put("hospitalCode", hospitalCode);
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        RequestManager.post("https://app.clinic.example/healthy/hospital/hospital_getHospitalInfo.action", "",

                params, new RequestListener() {

                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject node = new JSONObject(result);
                            if (node.getBoolean("success")) {
                                node = node.getJSONObject("result");
                                // Here result is a single object rather than a rows array, and it
                                // becomes one MHospital.
                                MHospital mhos = JSONUtils.toObject(node, MHospital.class);
                                listener.onSuccess(mhos);
                            } else {
                                listener.onError(node.getString("result"));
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
     * 获取最新的文章列表
     */
    public void getNewsHome(final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        RequestManager.post("https://app.clinic.example/healthy/news/news_getNewsHome.action", "",
                params, new RequestListener() {
                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject node = new JSONObject(result);
                            if (node.getBoolean("success")) {
                                node = node.getJSONObject("result");
                                // All three arrays are required: if news, recommend or newsType is
                                // missing, getJSONArray throws and the caller gets only the format
                                // error, never a partial wrap.
                                JSONArray newsArray = node.getJSONArray("news");            // 最新的文章
                                JSONArray recommendArray = node.getJSONArray("recommend");    // 推荐图片
                                JSONArray newsTypeArray = node.getJSONArray("newsType");    // 文章类型列表
                                // The wrap bundles the latest articles, the article types and the
                                // recommended picture items, each converted by JSONUtils to its
                                // own model list.
                                MNewsWrap wrap = new MNewsWrap();
                                wrap.newslist = JSONUtils.toJSONArray(newsArray, MNews.class);
                                wrap.typeList = JSONUtils.toJSONArray(newsTypeArray, MNewsType.class);
                                wrap.picNews = JSONUtils.toJSONArray(recommendArray, MRecomend.class);
                                listener.onSuccess(wrap);
                            } else {
                                listener.onError(node.getString("result"));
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
     * /healthy/news/news_getNewsTypeList.action 文章类型列表
     * listener.onSuccess(msg)回传List数据
     */
    public void getNewsTypeList(final OnResultListener listener) {
        // Sends only the session values; the types come back under rows and are delivered as
        // MNewsType models.
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        RequestManager.post("https://app.clinic.example/healthy/news/news_getNewsTypeList.action", "",
                params, new RequestListener() {
                    @Override
                    public void requestSuccess(String result) {
                        try {
                            JSONObject node = new JSONObject(result);
                            if (node.getBoolean("success")) {
                                node = node.getJSONObject("result");
                                JSONArray rows = node.getJSONArray("rows");
                                List<MNewsType> list = JSONUtils.toJSONArray(rows, MNewsType.class);
                                listener.onSuccess(list);
                            } else {
                                listener.onError(node.getString("result"));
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
     * /healthy/news/news_getNewsByType.action 根据类型获取文章
     */
    public void getNewsByType(int page, int limit, String typeId, final OnResultListener listener) {
        // page and limit go as strings, alongside typeId and the session values read from Consts.
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        params.put("typeId", typeId);
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);

        RequestManager.post("https://app.clinic.example/healthy/news/news_getNewsByType.action", "HealthyAnswer", params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        obj = obj.getJSONObject("result");
                        JSONArray array = obj.getJSONArray("rows");
                        // Rows are converted with JSONUtils here, unlike getAllNews, which builds
                        // each MNews through its constructor.
                        List<MNews> models = JSONUtils.toJSONArray(array, MNews.class);
                        listener.onSuccess(models);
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

    /**
     * 获取城市
     *
     * @param listener 回调
     */
    public void getCity(final OnResultListener listener) {
        // Posts with no parameters and delivers a list of MCity, each holding its list of Country
        // districts.
        RequestManager.post("https://app.clinic.example/healthy/hospital/hospital_getDistrict.action", "HospitalNearbyList", new RequestListener() {

            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        JSONArray rows = object.getJSONObject("result").getJSONArray("rows");
                        List<MCity> cityList = new ArrayList<MCity>();
                        // An "all" city with id -1 is placed first, holding a single "all"
                        // district, so index 0 of the result is never a server city.
                        MCity city = new MCity("-1", "全部");
                        city.list.add(new Country("-1", "全部"));
                        cityList.add(city);
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject item = rows.getJSONObject(i);
                            MCity model = new MCity();
                            model.name = item.getString("city");
                            model.id = item.getString("cityId");
                            JSONArray arr = item.getJSONArray("list");
                            // Each server city also starts its district list with an "all" entry
                            // of id -1, so a city with 3 districts yields 4 entries, and 2 server
                            // cities yield a result of 3 cities.
                            model.list.add(new Country("-1", "全部"));
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject obj = arr.getJSONObject(j);
                                Country co = new Country();
                                co.name = obj.getString("district");
                                co.id = obj.getString("districtId");
                                model.list.add(co);
                            }
                            cityList.add(model);
                        }
                        listener.onSuccess(cityList);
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
