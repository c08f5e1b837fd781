/*
 * Starts asynchronous GET downloads on one shared OkHttpClient and hands each result to a
 * CallBackFile. The CallBackFile writes the body and posts the outcome to the main thread.
 */
package com.valronor.academic.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 文件下载工具类
 */
public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 异步下载文件，文件写入 CallBackFile 指定的目录和文件名，结果在主线程回调
     */
    public static void okHttpDownloadFile(String url, CallBackUtil.CallBackFile callBack) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the Response after onSuccess returns is fine, because the body has
                // already been fully read inside onSuccess. Any code outside 200–299 becomes an
                // IOException such as "HTTP 404", delivered to onFailure.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        callBack.onSuccess(call, r);
                    } else {
                        callBack.onError(call, new IOException("HTTP " + r.code()));
                    }
                }
            }
        });
    }
}
