/*
 * Declares the app's HTTP operations: asynchronous GET and form POST that report through
 * HttpCallBack, blocking variants that return the OkHttp Response, a file download that reports
 * through HttpDownLoadCallBack, and a post with a JSON body. The two nested callback types are how
 * the results reach the caller.
 */
package com.telrilio.app.protocol;

import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface IHttpClient {

    /**
     * This form has no callback, so the result is dropped.
     */
    void get(String url);

    void get(String url, HttpCallBack callBack);

    void post(String url, Map<String, String> params, HttpCallBack callBack);

    void post(String url, HttpCallBack callBack);

    void post(String url);

    /**
     * This call blocks until the reply arrives, and the caller reads and closes the returned
     * Response.
     */
    Response postSync(String url, Map<String, String> params) throws IOException;

    Response postSync(String url) throws IOException;

    Response getSync(String url) throws IOException;

    /**
     * The file is saved under destFileName, and callback receives start, progress, success and
     * failure.
     */
    void downloadAsyn(String url, String destFileName, HttpDownLoadCallBack callback);

    /**
     * @param callBack 只支持json数据类型  非json数据类型请使用post(...)
     * @param entity
     */
    <T> void postStream(String url, T entity, HttpCallBack callBack);

    /**
     * Only onSuccess and onFailure must be implemented. onLoading, onStart and onCancelled do
     * nothing unless overridden.
     */
    public static abstract class HttpDownLoadCallBack {

        /**
         * 成功时的回调
         *
         * @param response
         */
        public abstract void onSuccess(File response);

        /**
         * 失败时的回调
         *
         * @param e
         */
        public abstract void onFailure(Exception e);


        /**
         * 加载中的回调
         *
         * @param current 当前值
         */
        public void onLoading(long current) {
        }

        /**
         * 下载启动的回掉
         */
        public void onStart() {

        }

        /**
         * 下载被取消
         */
        public void onCancelled() {

        }
    }

    /**
     * For asynchronous calls this receives either the response body text or the exception that
     * ended the call.
     */
    public interface HttpCallBack {

        /**
         * 成功时的回调
         *
         * @param response
         */
        void onSuccess(String response);

        /**
         * 失败时的回调
         *
         * @param e
         */
        void onFailure(Exception e);
    }
}
