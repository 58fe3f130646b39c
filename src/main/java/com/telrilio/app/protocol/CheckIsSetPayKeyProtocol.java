package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.R;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查会员是否已经设置支付密码
 */
public class CheckIsSetPayKeyProtocol extends AbstractProtocol<SimpleDataBean> {
    @Override
    public String getAddress() {
        return Constants.CHECK_IS_SET_PAYKEY_URL;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        return params;
    }

    @Override
    public SimpleDataBean paresJson(String json) {
        SimpleDataBean simpleDataBean = null;
        try {
            Gson gson = new Gson();
            simpleDataBean = gson.fromJson(json, SimpleDataBean.class);
        } catch (Exception e) {
            LogUtils.e("CheckIsSetPayKeyProtocol",e.getMessage());
        }
        return simpleDataBean;
    }

}
