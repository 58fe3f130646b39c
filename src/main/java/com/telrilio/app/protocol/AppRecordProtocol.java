package com.telrilio.app.protocol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.api.AppRecordLocation;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.MobileInfo;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.factory.HttpClientFactory;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

/**
 * 将app使用软件情况上报
 */
public class AppRecordProtocol extends AbstractProtocol<SimpleDataBean> {

    private Context                context;
    private AppRecordLocation      location      = AppRecordLocation.getInstance();
    private String                 Tag           = "AppRecordProtocol";
    private String orgId;
    private String storeId;
    private String operationType;

    @Override
    public String getAddress() {
        return Constants.APP_RECORD_URL;
    }

    @Override
    public SimpleDataBean paresJson(String json) {
        SimpleDataBean simpleDataBean = null;
        try {
            Gson gson = new Gson();
            simpleDataBean = gson.fromJson(json, SimpleDataBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return simpleDataBean;
    }

    @Override
    public void getDataFromNet(final HttpListener httpListener) {
        String address = getAddress();
        IHttpClient httpClient = HttpClientFactory.getInstance().getHttpClient();
        httpClient.postStream(address, getMobileInfo(), new IHttpClient.HttpCallBack() {
            @Override
            public void onFailure(final Exception e) {
                if (httpListener != null)
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            httpListener.onFailure(e);
                        }
                    });

            }

            @Override
            public void onSuccess(final String json) {
                if (httpListener != null)
                    UIUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            httpListener.onSuccess(paresJson(json));
                        }
                    });
            }
        });
    }

    public void start(Context context, String orgId, String storeId, String operationType) {
        this.context = context;
        this.orgId = orgId==null?"":orgId;
        this.storeId = storeId==null?"":storeId;
        this.operationType = operationType==null?"":operationType;
        location.start();
    }

    private MobileInfo getMobileInfo() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((BaseActivity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;

        // ****磁盘空间信息****
        long romSize = Environment.getDataDirectory().getFreeSpace();
        long romTotalSize = Environment.getDataDirectory().getTotalSpace();
        // 手机总内存
        String rom = "手机总内存大小"
                + Formatter.formatFileSize(context, romTotalSize);
        // 手机可用内存
        rom += "可用内存大小" + Formatter.formatFileSize(context, romSize);

        long sdSize = Environment.getExternalStorageDirectory().getFreeSpace();
        long sdTotalSize = Environment.getExternalStorageDirectory()
                .getTotalSpace();
        // sd卡总内存
        rom += "SD卡总内存大小" + Formatter.formatFileSize(context, sdTotalSize);
        // sd可用内存
        rom += "SD可用内存大小" + Formatter.formatFileSize(context, sdSize);

        //应用共有属性
        IShowAccount currentAccount = AccountFactory.getIShowAccount();
        MobileInfo mobileInfo=new MobileInfo();
        mobileInfo.setCity(location.getCity());
        mobileInfo.setClassName("appMachineSyn");
        mobileInfo.setCpu(Build.CPU_ABI);
        mobileInfo.setDistrict(location.getDistrict());
        mobileInfo.setIp(getLocalMacAddressAndIP().split("#")[1]);
        mobileInfo.setLat(location.getLatitude()+"");
        mobileInfo.setLng(location.getLongitude()+"");
        mobileInfo.setMachine_id(Build.ID);
        mobileInfo.setMemory(rom);
        if(currentAccount!=null){
            mobileInfo.setMember_id(currentAccount.getMemberId());
            mobileInfo.setMobile(currentAccount.getMobile());
            mobileInfo.setPassword(currentAccount.getPwd());
        }
        mobileInfo.setMac(getLocalMacAddressAndIP().split("#")[0]);
        mobileInfo.setMobile_phone_brand(Build.BRAND);
        mobileInfo.setMobile_phone_type(Build.BOARD);
        mobileInfo.setMobile_sn(tm.getDeviceId());
        mobileInfo.setOs("Android");
        mobileInfo.setProvince(location.getProvince());
        mobileInfo.setScreen_height(height+"");
        mobileInfo.setScreen_width(width+"");
        mobileInfo.setSim_id(tm.getSimSerialNumber()==null?"-":tm.getSimSerialNumber());
        mobileInfo.setStreet(location.getAddrStr());
        mobileInfo.setVersion(Build.VERSION.RELEASE);
        mobileInfo.setAppversion(CommonUtil.getVersionName());
        mobileInfo.setCreate_date(CommonUtil.getDateFormat(System.currentTimeMillis()));
        mobileInfo.setOperation_type(operationType);
        mobileInfo.setStore_id(storeId);
        mobileInfo.setOrg_id(orgId);
        return mobileInfo;
    }

    /**
     * 获取本机mac + ip 地址
     */
    private String getLocalMacAddressAndIP() {
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress()+"#"+intToIp(info.getIpAddress());
    }

    private String intToIp(int ipAddress) {

        return (ipAddress & 0xFF ) + "." +
                ((ipAddress >> 8 ) & 0xFF) + "." +
                ((ipAddress >> 16 ) & 0xFF) + "." +
                ( ipAddress >> 24 & 0xFF) ;
    }
}
