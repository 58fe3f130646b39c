// Stand-in for the com.zhy okhttputils library: the base of the request callbacks. The app
// implements onError and onResponse; subclasses turn the HTTP response into the result.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Runs on an OkHttp worker thread, for a 2xx response only. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
