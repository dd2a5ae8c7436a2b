// Stand-in for okhttputils' Callback: what a RequestCall tells about one request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Unlike okhttputils' Callback, no onAfter runs once the request ends.
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * Runs in the background: turns the answer into what onResponse gets.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
