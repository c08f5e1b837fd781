/*
 * Bridges OkHttp worker threads and the Android main thread. The response is parsed on the calling
 * worker thread by onParseResponse, and then either onResponse or onFailure is posted to the main
 * looper. Subclasses supply the parse step, and onError and onSuccess are package-private entry
 * points that OkHttpUtil calls.
 */
package com.valronor.academic.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkHttp 请求回调：在工作线程解析响应，在主线程回调 onFailure / onResponse。
 */
public abstract class CallBackUtil<T> {

    void onError(Call call, Exception e) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure(call, e));
    }

    void onSuccess(Call call, Response response) {
        T result;
        try {
            // Parsing must happen here, before posting, because the caller closes the Response as
            // soon as this method returns. An IOException from parsing, such as a failed write, is
            // reported through onFailure instead.
            result = onParseResponse(call, response);
        } catch (IOException e) {
            onError(call, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> onResponse(result));
    }

    /**
     * 在工作线程解析响应
     */
    abstract T onParseResponse(Call call, Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * 文件下载回调：把响应体写入 destFileDir/destFileName
     */
    public static abstract class CallBackFile extends CallBackUtil<File> {

        private final String mDestFileDir;
        private final String mDestFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            mDestFileDir = destFileDir;
            mDestFileName = destFileName;
        }

        @Override
        File onParseResponse(Call call, Response response) throws IOException {
            File dir = new File(mDestFileDir);
            if (!dir.exists()) {
                // If the directory still cannot be made, opening the output stream throws
                // FileNotFoundException, an IOException, so the download ends in onFailure.
                dir.mkdirs();
            }
            File file = new File(dir, mDestFileName);
            // FileOutputStream truncates an existing file of the same name, and both streams close
            // even when a read or write throws.
            try (InputStream is = response.body().byteStream(); OutputStream fos = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            }
            return file;
        }
    }
}
