/*
 * Sends asynchronous GET and JSON POST requests through one shared OkHttpClient and hands each
 * outcome to a NetCall on the main thread. Both public methods build a Request and pass it to
 * enqueue. On a response, enqueue reads the whole body on OkHttp's worker thread and copies it
 * into an in-memory Response, so the callback can read the body and update views without blocking.
 * Connection errors and body-read errors both go to failed. Callers get the single instance from
 * getInstance, which creates it lazily under the class lock.
 */
package com.valronor.academic.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 网络请求工具类（单例）：异步 GET 和 JSON POST。
 * 响应体在工作线程读完，回调在主线程执行，回调里既可以读 response.body().string() 也可以直接操作界面。
 */
public class OkHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpUtil instance;

    private final OkHttpClient client = new OkHttpClient();

    private OkHttpUtil() {
    }

    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    /**
     * 异步 GET 请求
     */
    public void getDataAsyn(String url, NetCall netCall) {
        Request request = new Request.Builder().url(url).get().build();
        enqueue(request, netCall);
    }

    /**
     * 异步 POST 请求，请求体为 JSON 字符串
     */
    public void postJsonAsyn(String url, String json, NetCall netCall) {
        // The charset in the JSON media type makes OkHttp encode the string as UTF-8.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        enqueue(request, netCall);
    }

    private void enqueue(Request request, NetCall netCall) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postToMain(() -> netCall.failed(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 在工作线程读完响应体，再把缓存了响应体的 Response 交给主线程
                Response buffered;
                // try-with-resources closes the network body whether or not reading succeeds; the
                // rebuilt Response carries the bytes in memory instead.
                try (ResponseBody body = response.body()) {
                    buffered = response.newBuilder()
                            .body(ResponseBody.create(body.contentType(), body.bytes()))
                            .build();
                } catch (IOException e) {
                    // A read failure is reported as failed, and the return keeps success from
                    // running without a buffered response.
                    postToMain(() -> netCall.failed(call, e));
                    return;
                }
                postToMain(() -> {
                    try {
                        // The callback runs on the main looper, where no caller can receive an
                        // exception, so an IOException from success is only logged.
                        netCall.success(call, buffered);
                    } catch (IOException e) {
                        Log.e("OkHttpUtil", "success callback failed", e);
                    }
                });
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        // Every Handler here targets the same main looper queue, so callbacks run in the order
        // they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 请求回调（主线程）
     */
    public interface NetCall {
        /**
         * May throw IOException, which enqueue catches and logs rather than passing on to failed.
         */
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
