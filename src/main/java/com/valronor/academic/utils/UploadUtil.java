/*
 * Uploads one file as a multipart form field named "file", sent with its own file name and a
 * generic binary content type, through a lazily created singleton that has its own OkHttpClient.
 * upload blocks on execute, so it must run off the main thread, where Android forbids network
 * calls. The caller receives the unread response body, which it must read and close. Connection
 * failures surface as IOException.
 */
package com.valronor.academic.utils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 文件上传工具类：同步 multipart 上传，须在子线程调用。
 * 服务器返回 {status, msg, tup}，tup 为上传后的文件地址。
 */
public class UploadUtil {

    private static UploadUtil instance;

    private final OkHttpClient client = new OkHttpClient();

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    /**
     * 上传单个文件，返回服务器的响应体
     */
    public ResponseBody upload(String url, File file) throws IOException {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // The HTTP status is not checked here, so an error reply's body is returned the same way
        // as a success.
        return client.newCall(request).execute().body();
    }
}
