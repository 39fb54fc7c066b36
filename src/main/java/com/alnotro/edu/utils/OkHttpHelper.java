/*
 * Sends JSON bodies by POST on OkHttp's background threads and hands each outcome back on the main
 * thread through a ResultCallback. A transport failure, or a body that cannot be read or parsed as
 * a JSON object, ends in onError. Otherwise the parsed object's "status" field chooses onSuccess,
 * onBind or onFailed. One shared client and one main-looper Handler serve every call.
 */
package com.alnotro.edu.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步POST JSON请求, 按服务器返回的status在主线程回调
 */
public class OkHttpHelper {
    public static final int STATUS_SUCCESS = 1;
    //未绑定学员号
    public static final int STATUS_BIND = 2;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postJsonObjectAsyn(String url, JSONObject json, ResultCallback callback) {
        // A null object is passed on as a null string, which postJsonAsyn sends as an empty body.
        postJsonAsyn(url, json == null ? null : json.toString(), callback);
    }

    public static void postJsonAsyn(String url, String json, final ResultCallback callback) {
        final Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, json == null ? "" : json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliverError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read and parsed here on the network thread, so only the finished
                    // JSONObject crosses to the main thread.
                    final JSONObject object = new JSONObject(response.body().string());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing status reads as 0 and falls to onFailed. For example,
                            // {"status":2} goes to onBind.
                            switch (object.optInt("status")) {
                                case STATUS_SUCCESS:
                                    // onSuccess takes the response first and the request second,
                                    // the reverse of onFailed and onBind.
                                    callback.onSuccess(object, request);
                                    break;
                                case STATUS_BIND:
                                    callback.onBind(request, object);
                                    break;
                                default:
                                    callback.onFailed(request, object);
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    deliverError(request, e, callback);
                }
            }
        });
    }

    /**
     * Posting through the main handler makes errors reach the callback on the same thread as every
     * other outcome.
     */
    private static void deliverError(final Request request, final Exception e, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    public static abstract class ResultCallback {
        public abstract void onError(Request request, Exception e);

        public abstract void onSuccess(JSONObject response, Request request);

        public abstract void onFailed(Request request, JSONObject response);

        public abstract void onBind(Request request, JSONObject response);
    }
}
