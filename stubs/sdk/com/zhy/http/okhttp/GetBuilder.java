// Stand-in for the com.zhy okhttputils library: builds a GET request.
package com.zhy.http.okhttp;

import okhttp3.Request;

public class GetBuilder {
    private String url;

    GetBuilder() {
    }

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).build());
    }
}
