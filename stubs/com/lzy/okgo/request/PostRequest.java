// Stand-in for OkGo 3's PostRequest: a form-encoded (or raw body) POST sent with OkHttp 3,
// whose StringCallback runs on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Calls sent whose callback has not run yet, queued, running or answered; OkGo.cancelTag looks here. */
    public static final Set<Call> SENT = Collections.synchronizedSet(new HashSet<>());

    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private RequestBody body;
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    /** Kept on the OkHttp request, so that OkGo.cancelTag can find it. */
    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> cacheKey(String cacheKey) {
        return this;
    }

    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    /** Adds a form field; isReplace replaces an earlier value of the same key. A null value is skipped. */
    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return this;
        }
        if (isReplace.length == 0 || isReplace[0]) {
            for (int i = params.size() - 1; i >= 0; i--) {
                if (params.get(i)[0].equals(key)) {
                    params.remove(i);
                }
            }
        }
        params.add(new String[]{key, value});
        return this;
    }

    public PostRequest<T> params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public PostRequest<T> params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Sends this body as is instead of the form fields. */
    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.body = requestBody;
        return this;
    }

    public void execute(final StringCallback callback) {
        RequestBody requestBody = body;
        if (requestBody == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) {
                form.add(p[0], p[1]);
            }
            requestBody = form.build();
        }
        Request.Builder request = new Request.Builder().url(url).post(requestBody).tag(tag);
        Call sent = OkGo.getOkHttpClient().newCall(request.build());
        SENT.add(sent);
        sent.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(call, () -> callback.onError(new Response<>(null, -1)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    post(call, () -> callback.onError(new Response<>(null, code)));
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    post(call, () -> callback.onSuccess(new Response<>(text, code)));
                } else {
                    post(call, () -> callback.onError(new Response<>(null, code)));
                }
            }
        });
    }

    /** A cancelled call's callback is not run, even when its reply was already on its way. */
    private static void post(Call call, Runnable run) {
        MAIN.post(() -> {
            SENT.remove(call);
            if (!call.isCanceled()) {
                run.run();
            }
        });
    }
}
