// Stand-in for okhttputils' PostStringBuilder: a POST whose body is the given text.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Without a media type the body is sent as plain UTF-8 text; without content it is empty.
     */
    @Override
    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8");
        RequestBody body = RequestBody.create(type, content != null ? content : "");
        return new RequestCall(requestBuilder().url(url).post(body).build());
    }
}
