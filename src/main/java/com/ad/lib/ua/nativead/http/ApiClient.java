/*
 * Wraps OkHttpUtil for the ad server: each posting method builds a full URL by prefixing a path
 * with the fixed domain, attaches a fresh JSON content-type header map, and posts a
 * caller-supplied JSON string. The caller's callback and tag are passed straight through, and the
 * tag later lets cancelRequest abort every request started with it. reportEvent instead fires a
 * plain GET at a URL the caller already holds.
 */
package com.ad.lib.ua.nativead.http;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.ad.lib.ua.net.OkHttpCallback;
import com.ad.lib.ua.net.OkHttpUtil;
import com.ad.lib.ua.net.entity.Bucket;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 对接服务器的接口
 */

public class ApiClient {

    private static final String API_DOMAIN_NAME = "http://api.example";


    private ApiClient() {

    }

    /**
     * Created lazily on the first call through the holder class, so class initialisation builds
     * the single instance exactly once.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static ApiClient instance = new ApiClient();
    }

    @NonNull
    private Gson gson = new Gson();

    @NonNull
    private OkHttpUtil okHttpUtil = OkHttpUtil.getInstance();

    /**
     * Plain concatenation with no separator, so every path passed in must start with a slash.
     */
    private String jointBaseUrl(String uri) {
        return API_DOMAIN_NAME + uri;
    }


    /**
     * 对参数进行 转义
     */
    public static String jointParamsToUrl(String url, Map<String, String> params) {
        // Null or empty params return the URL unchanged. Otherwise each key and value is
        // percent-encoded and appended in the map's iteration order, e.g. {q: "a b"} gives
        // "...?q=a%20b".
        if (params != null && params.size() > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            return builder.build().toString();
        } else {
            return url;
        }
    }

    private static Map<String, String> getCommonHead() {
        // A new map is built on every call, so a caller that changes its headers affects no other
        // request.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }

    /**
     * 取消http请求
     */
    public void cancelRequest(Object tag) {
        okHttpUtil.cancelRequest(tag);
    }

    /**
     * 请求SSP 接口 ---- 获取广告
     */
    public void requestSSPAds(@NonNull String data, OkHttpCallback okHttpCallback, Object tag) {
        okHttpUtil.postJson(jointBaseUrl("/ad/getData.do"), getCommonHead(), data, okHttpCallback, tag);
    }

    /**
     * 请求SSP 接口 ---- 获取广告
     */
    public void testRequest(@NonNull String data, OkHttpCallback okHttpCallback, Object tag) {
        okHttpUtil.postJson(jointBaseUrl("/get/ads/v2/request.do?token=YOUR_API_TOKEN"), getCommonHead(), data, okHttpCallback, tag);
    }


    /**
     * 上报事件
     */
    public void reportEvent(String url, Object tag) {
        okHttpUtil.get(url, tag);
    }


    /**
     * 上报自己服务器
     */
    public void reportEventToCompanyServer(@NonNull String data, OkHttpCallback<Bucket> okHttpCallback, Object tag) {
        okHttpUtil.postJson(jointBaseUrl("/ad/setData.do"), getCommonHead(), data, okHttpCallback, tag);
    }
}
