package com.telrilio.app.protocol;

import android.text.TextUtils;

import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.factory.HttpClientFactory;
import com.telrilio.app.utils.IOUtils;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public abstract class BaseProtocol<T> {
    private String Tag;
    public IShowAccount currentAccount;

    public BaseProtocol() {
        currentAccount = AccountFactory.getInstance().getAccountDao().getCurrentAccount();
        Tag = BaseProtocol.class.getSimpleName();
    }

    /**
     * 同步获取数据
     */
    public T getData() throws IOException {
        String json = getDataFromLocal();
        if (TextUtils.isEmpty(json)) {
            json = getDataFromNetSync();
            LogUtils.i(Tag, "请求成功，返回数据为：" + json);
        }

        LogUtils.i(getClass().getSimpleName(), "response==>" + json);
        return paresJson(json);
    }

    /***
     * 异步获取数据
     *
     * @param httpListener 自定义接口
     */
    public void getDataFromNet(final HttpListener httpListener) {
        Map<String, String> params = getParams();
        final String address = getAddress();
        // 缓存按请求区分: 地址和参数
        final String cacheKey = address + params;
        String cachedData = SharedPreferenceUtils.getString(UIUtils.getContext(), cacheKey, null);
        if (!TextUtils.isEmpty(cachedData) && httpListener != null) {
            httpListener.onLoadingCache(paresJson(cachedData));
        }
        IHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
        httpClient.post(address, params, new IHttpClient.HttpCallBack() {
            @Override
            public void onFailure(final Exception e) {
                LogUtils.i(Tag, "请求失败--" + e.toString());
                if (httpListener != null) {
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            httpListener.onFailure(e);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.i(Tag, json);
                SharedPreferenceUtils.putString(UIUtils.getContext(), cacheKey, json);//缓存
                if (httpListener != null) {
                    final T t = paresJson(json);
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            httpListener.onSuccess(t);
                        }
                    });
                }
            }
        });
    }

    /***
     * 使用get方式获取网络数据
     *
     * @param httpListener 回调接口
     */
    public void getDataForNetByGet(final HttpListener httpListener) {
        IHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
        httpClient.get(getAddress(), new IHttpClient.HttpCallBack() {
            @Override
            public void onFailure(final Exception e) {
                if (httpListener != null) {
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            httpListener.onFailure(e);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.i(Tag, json);
                if (httpListener != null) {
                    final T t = paresJson(json);
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            httpListener.onSuccess(t);
                        }
                    });
                }
            }
        });
    }

    /***
     * 子类要重写 ,将返回的json数据转换成 javaBean
     */
    public abstract T paresJson(String json);

    /***
     * 子类得实现该方法
     *
     * @return 请求地址
     */
    public abstract String getAddress();

    /**
     * 默认的参数
     *
     * @return 参数
     */
    public abstract Map<String, String> getParams();

    /***
     * 同步获取网络数据
     *
     * @return json
     */
    private String getDataFromNetSync() throws IOException {
        String json = null;
        IHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
        Map<String, String> params = getParams();
        Response response = httpClient.postSync(getAddress(), params);
        if (response != null)
            json = response.body().string();
        LogUtils.i(Tag, json);
        if (!TextUtils.isEmpty(json)) {
            writeToLocal(json);
        }
        return json;
    }

    /***
     * 将获取的数据保存到本地
     */
    private void writeToLocal(String json) {
        File cacheDir = UIUtils.getContext().getCacheDir();
        File cacheFile = new File(cacheDir, (getAddress() + getParams()).replace('/', '_'));
        long deadline = System.currentTimeMillis() + 5 * 60 * 1000;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(cacheFile.getAbsolutePath()));
            writer.write(deadline + "\r\n");
            writer.write(json.toCharArray());
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(writer);
        }
    }

    /***
     * 获取保存到本地的数据
     *
     * @return json
     */
    private String getDataFromLocal() {
        BufferedReader reader = null;
        File cacheDir = UIUtils.getContext().getCacheDir();
        File cacheFile = new File(cacheDir, (getAddress() + getParams()).replace('/', '_'));
        try {
            reader = new BufferedReader(new FileReader(cacheFile.getAbsolutePath()));
            String deadline = reader.readLine();
            if (System.currentTimeMillis() < Long.valueOf(deadline)) {
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);
        }
        return null;
    }

    public interface HttpListener<T> {
        void onLoadingCache(T t);

        void onSuccess(T t);

        void onFailure(Exception e);

    }

}
