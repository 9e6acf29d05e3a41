/*
 * Wraps one shared OkHttpClient, built with MockAdsInterceptor, and one Gson for asynchronous
 * requests. postJson sends a JSON body and parses the reply into the callback's T. get sends a
 * request and discards the reply. cancelRequest cancels calls by the tag they were sent with.
 * Callbacks run on OkHttp's dispatcher threads, not the main thread.
 */
package com.ad.lib.ua.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http 请求工具
 */

public class OkHttpUtil {

    private static OkHttpUtil instance = new OkHttpUtil();

    private OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new MockAdsInterceptor()).build();

    private Gson gson = new Gson();

    private OkHttpUtil() {

    }

    public static OkHttpUtil getInstance() {
        return instance;
    }

    /**
     * post json，返回结果 解析成 T
     */
    public <T> void postJson(String url, Map<String, String> headers, String json, final OkHttpCallback<T> callback, Object tag) {
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json)).tag(tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // t is assigned inside the try, but onSuccess runs after it, so the response is
                // already closed and an exception from onSuccess is not reported as onFailure.
                T t;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("http code " + r.code());
                    }
                    // Both a non-2xx code and a Gson parse error, such as a body of "not json",
                    // end in onFailure.
                    t = gson.fromJson(r.body().string(), callback.getType());
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(t);
            }
        });
    }

    /**
     * get 请求，不关心返回结果
     */
    public void get(String url, Object tag) {
        client.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The reply is ignored but must be closed to release the connection.
                response.close();
            }
        });
    }

    /**
     * 取消 tag 对应的请求
     */
    public void cancelRequest(Object tag) {
        // Queued and running calls are both checked, so a call is cancelled whether or not it has
        // started. tag must be non-null, since equals is called on it.
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
