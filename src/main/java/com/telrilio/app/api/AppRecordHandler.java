/*
 * Reports user actions to the server through one shared instance. post sends the organisation id,
 * the optional store id and the action's code. The reply is only checked for a login-expiry code,
 * and failures are dropped. The enum maps each recorded action to the code string that is sent.
 */
package com.telrilio.app.api;

import android.content.Context;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.AppRecordProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 记录用户操作
 **/
public class AppRecordHandler {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static AppRecordHandler ourInstance = new AppRecordHandler();

    public static AppRecordHandler getInstance() {
        return ourInstance;
    }

    private AppRecordHandler() {
    }

    /**
     * storeId may be null; the card tap passes null for it.
     */
    public void post(final Context context,String OrgId, String storeId, AppRecordType type) {
        AppRecordProtocol protocol = new AppRecordProtocol();
        protocol.start(context,OrgId, storeId, type.getType());
        protocol.getDataFromNet(new AbstactHttpListener<SimpleDataBean>() {
            @Override
            public void onFailure(Exception ex) {
                //忽略
            }

            @Override
            public void onSuccess(SimpleDataBean result) {
                if(result != null){
                    // Only this exact code triggers the dialog; any other code or a null result is
                    // ignored.
                    if("400004".equals(result.code)){
                        // The dialog cannot be dismissed, so the only way out is its button, which
                        // logs the user out.
                        DialogManager.showCanNoDismissOkDialog(context,UIUtils.getString(R.string.login_expire), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.exitLogin();
                            }
                        });
                    }
                }
            }
        });
    }

    public enum AppRecordType {
        APP_USE_101("101"),
        FIRST_BOOT("102"),
        APP_BOOT_103("103"),
        LOGIN_201("201"),
        REGISTER_202("202"),
        IMPORT_REGISTER_206("206"),
        INVITE_REGISTER_204("204"),
        ADD_MEMBER_301("301"),
        IMPORT_ADD_MEMBER_302("302"),
        INVITE_ADD_MEMBER_303("303"),
        CARD_601("601"),
        STORE_602("602"),
        PREPARE_PAY_603("603"),
        SUCCESS_PAY_604("604"),
        PREPARE_RECHARGE_605("605"),
        SUCCESS_RECHARGE_606("606"),
        FAILUE_PAY_607("607"),
        FAILUE_RECHARGE_608("608");
        /**
         * The code string handed to the record request by getType.
         */
        private String type;

        AppRecordType(String type) {
            this.type = type;
        }

        public String getType(){
            return this.type;
        }
    }
}
