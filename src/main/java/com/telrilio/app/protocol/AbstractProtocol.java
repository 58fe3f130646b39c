/*
 * Keeps the request parameter map passed to setParam and returns that same map from getParams; it
 * is null until setParam is called.
 */
package com.telrilio.app.protocol;

import java.util.Map;

/**
 * 协议基类: 保存请求参数
 */
public abstract class AbstractProtocol<T> extends BaseProtocol<T> {
    protected Map<String, String> map;

    public void setParam(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public Map<String, String> getParams() {
        return map;
    }
}
