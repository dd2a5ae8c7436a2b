/*
 * Base for okhttp string requests that need no reply handling: a success is ignored, and a failure
 * is logged unless a subclass overrides it.
 */
package com.telrolin.dtstory.request;

import com.telrolin.dtstory.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * A StringCallback whose hooks all have defaults, so a request that needs no answer overrides only
 * what it uses; an error is logged.
 */
public class StringCallbackImpl extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.e("request failed: " + e);
    }

    /**
     * The response is dropped, so subclasses override this to read it.
     */
    @Override
    public void onResponse(String response, int id) {
    }
}
