// Stand-in for OkGo 3's com.lzy.okgo.model.Response: the reply body (null on failure) and HTTP code.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final int code;

    public Response(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
