/*
 * Implements IHttpClient for plain GET and form POST calls through one OkHttp client, and through
 * OkHttpUtils for file downloads and JSON posts. The asynchronous methods enqueue the call and
 * pass either the body text or the exception to an optional HttpCallBack. The Sync methods block
 * and return the raw Response. The shorter overloads delegate to the longer ones with null params
 * or a null callback, so calling them without params sends a GET.
 */
package com.telrilio.app.protocol;

import android.os.Environment;

import com.google.gson.Gson;
import com.telrilio.app.R;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HttpClientImpl implements IHttpClient {
    /**
     * One client instance serves every get and post call on this object, so those calls share its
     * connection pool and settings. downloadAsyn and postStream do not use it.
     */
    OkHttpClient mOkHttpClient = new OkHttpClient();
    private static final String TAG = "HttpClientImpl";

    /**
     * The response is still read and logged, but no one is notified of the result.
     */
    @Override
    public void get(String url) {
        get(url, null);
    }

    @Override
    public void get(String url, final HttpCallBack callBack) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        LogUtils.i(getClass().getSimpleName(), "get request ==>" + url);
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and both callbacks below run on an OkHttp worker thread, so
        // HttpCallBack code must move to the main thread before it touches views.
        call.enqueue(new Callback() {


            @Override
            public void onFailure(Request request, IOException e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read in full whatever the HTTP status, so an error page such as a
                // 404 or 500 also reaches onSuccess as text.
                String result = response.body().string();
                LogUtils.d(TAG,"result==>" + result);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void post(String url, Map<String, String> params, final HttpCallBack callBack) {
        // builder stays null only when params is null. An empty map still produces a form body
        // that has no fields.
        FormEncodingBuilder builder = null;
        if (params != null) {
            builder = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogUtils.i(getClass().getSimpleName(), entry.getKey() + "=" + entry.getValue());
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        // Without a form body the request keeps OkHttp's default method, so a null params map
        // sends a GET, not a POST.
        if (builder != null) {
            requestBuilder.post(builder.build());
        }
        LogUtils.i(getClass().getSimpleName(), "post request==> " + url + "?" + (builder == null ? "" : builder.build().toString()));
        Request request = requestBuilder.url(url)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {


            @Override
            public void onFailure(Request request, IOException e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                LogUtils.d(TAG,"result==>" + result);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void post(String url, HttpCallBack callBack) {
        post(url, null, callBack);
    }

    @Override
    public void post(String url) {
        post(url, null);
    }

    /**
     * Blocks the calling thread until the server answers, so on Android it must run off the main
     * thread. The caller owns the returned Response and must close its body.
     */
    @Override
    public Response getSync(String url) throws IOException {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        LogUtils.i(getClass().getSimpleName(), "get request ==>" + url);
        Call call = mOkHttpClient.newCall(request);
        return call.execute();
    }

    @Override
    public Response postSync(String url, Map<String, String> params) throws IOException {
        FormEncodingBuilder builder = null;
        if (params != null) {
            builder = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Unlike post, this method prints each form field to standard output rather than
                // through LogUtils.
                System.out.println("key=" + entry.getKey() + ";value=" + entry.getValue());
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        LogUtils.i(getClass().getSimpleName(), "post request==> " + url + "?" + (builder == null ? "" : builder.build().toString()));
        final Request request;
        // Same rule as post: a null params map makes the request a GET.
        if (builder != null) {
            request = requestBuilder.url(url).post(builder.build()).build();
        } else {
            request = requestBuilder.url(url).build();
        }
        Call call = mOkHttpClient.newCall(request);
        return call.execute();
    }

    @Override
    public Response postSync(String url) throws IOException {
        return postSync(url, null);
    }

    /**
     * Files are written to a folder under external storage whose name comes from a string
     * resource. destFileName is passed as FileCallBack's second argument, the file name.
     */
    @Override
    public void downloadAsyn(final String url, final String destFileName, final HttpDownLoadCallBack callback) {

        // The download goes through OkHttpUtils and okhttp3 types, not mOkHttpClient, so client
        // settings made above do not apply to it.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + UIUtils.getString(R.string.huiyuan);

        OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, destFileName) {
            // This flag belongs to a single download, so onStart fires once, on the first progress
            // report, not when the request is issued.
            boolean isStartLoading = false;

            @Override
            public void inProgress(float progress, long total) {
                if (!isStartLoading) {
                    isStartLoading = true;
                    if (callback != null) {
                        callback.onStart();
                    }
                }
                LogUtils.d(TAG, progress + "==" + total);
                if (callback != null) {
                    // The fraction is scaled to a percentage and truncated. For example, 0.425
                    // becomes 42.
                    callback.onLoading((long) (progress * 100));
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                LogUtils.e(TAG, "onError :" + e.getMessage());
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(File file) {
                LogUtils.d(TAG, "onResponse :" + file.getAbsolutePath());
                if (callback != null) {
                    callback.onSuccess(file);
                }
            }
        });
    }

    /**
     * entity is serialised with Gson as the request body. callBack is called without a null check,
     * so a non-null callback is required here.
     */
    @Override
    public <T> void postStream(String url, T entity, final HttpCallBack callBack) {

        LogUtils.d(getClass().getSimpleName(), "上报数据==> " + url + "-->" + entity);
        OkHttpUtils
                .postString()
                .url(url)
                .content(new Gson().toJson(entity))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        callBack.onFailure(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        callBack.onSuccess(response);
                    }
                });
    }


}
