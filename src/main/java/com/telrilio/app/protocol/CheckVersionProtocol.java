package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.bean.VersionBean;
import com.telrilio.app.utils.Constants;

/***
 * 检查app版本协议
 */
public class CheckVersionProtocol extends AbstractProtocol<VersionBean> {
    @Override
    public String getAddress() {
        return Constants.CHECK_APP_VERSION_URL;
    }

    @Override
    public VersionBean paresJson(String json) {
        VersionBean versionBean = null;
        try {
            Gson gson = new Gson();
            versionBean = gson.fromJson(json, VersionBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return versionBean;
    }
}
