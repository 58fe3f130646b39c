// Stand-in for the com.zhy okhttputils library: builds a POST whose body is a JSON string.
package com.zhy.http.okhttp;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts with a JSON content type and sends null content as empty; okhttputils defaults to
 * text/plain and rejects null content.
 */
public class PostStringBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String url;
    private String content;

    PostStringBuilder() {
    }

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        RequestBody body = RequestBody.create(JSON, content == null ? "" : content);
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
