/*
 * Requests a verification code from its endpoint and parses the reply into a VerifyCodeBean. No
 * parameters are set in this class.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.VerifyCodeBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

public class GetVerifyCodeProtocol extends AbstractProtocol<VerifyCodeBean> {


    @Override
    public String getAddress() {
        return Constants.GET_VERIFYCODE_URL;
    }

    @Override
    public VerifyCodeBean paresJson(String result) {
        VerifyCodeBean baseBean = null;
        // Parse failures of any kind are logged, and the method then returns null instead of
        // throwing.
        try {
            Gson gson = new Gson();
            baseBean = gson.fromJson(result, VerifyCodeBean.class);
        } catch (Exception e) {
            LogUtils.e(GetVerifyCodeProtocol.class.getSimpleName(), e.getMessage());
        }
        return baseBean;
    }
}
