/*
 * Requests an SMS code for changing the mobile number and parses the reply into
 * UpdateMobileVerifyCodeBean, returned as Object because the superclass is raw.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.UpdateMobileVerifyCodeBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**获取更换手机号的短信验证*/
public class UpdateMobileGetVerifyCodeProtocol extends AbstractProtocol {
    @Override
    public String getAddress() {
        return Constants.UPDATE_MOBILE_GET_VERIFYCODE_URL;
    }

    @Override
    public Object paresJson(String result) {
        UpdateMobileVerifyCodeBean updateMobileVerifyCodeBean = null;
        try {
            Gson gson = new Gson();
            updateMobileVerifyCodeBean = gson.fromJson(result, UpdateMobileVerifyCodeBean.class);
        } catch (Exception e) {
            LogUtils.e("UpdateMobileGetVerifyCodeProtocol", "UpdateMobileGetVerifyCodeProtocol中json转换异常");
        }
        return updateMobileVerifyCodeBean;
    }
}
