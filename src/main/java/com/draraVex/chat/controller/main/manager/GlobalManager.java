/*
 * Keeps a city map for the whole process and requests the city list from the server. setCityMap
 * stores each entry inverted, value to key, in one static map, and getCityMap returns that same
 * map rather than a copy. queryCity posts to the cities endpoint and passes the untyped result to
 * the caller's HttpUiCallBack; queryCity does not fill the map itself.
 */
package com.draraVex.chat.controller.main.manager;

import com.google.gson.internal.LinkedTreeMap;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.base.utils.task.HttpWithUiTask;

import java.util.Map;
import java.util.Set;

public class GlobalManager {

    private static Map<String, String> sCityMap = new LinkedTreeMap<>();
    public static Map<String, String> getCityMap() {
        return sCityMap;
    }
    /**
     * Entries are only added, never cleared, and each one is inverted, so {"a":"X"} is stored as
     * "X" mapped to "a". When two keys share a value, the key iterated last wins.
     */
    public static void setCityMap(Map<String, String> cityMap) {
        Set<String> keys = cityMap.keySet();
        for (String key:keys){
            String value = cityMap.get(key);
            sCityMap.put(value, key);
        }
    }

    public static void queryCity(BaseActivity activity,HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String s = ConstUrl.QUERY_CITIES;
                HttpResult<Object> httpResult = new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(s)
                        .build()
                        .request();
                return httpResult;
            }
        }.start();
    }
}
