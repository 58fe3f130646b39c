package com.telrilio.app.lbs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.telrilio.app.manager.LocationServerManager;
import com.telrilio.app.protocol.LBSProtocol;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.concurrent.TimeUnit;

public class LBSService extends Service {
    private LocationClient locationClient;
    private Thread thread;
    private final long interval = 1000 * 60 * 30L;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        TradeLBS tradeLBS = new TradeLBS();

        locationClient = LocationServerManager.createLocation(UIUtils.getContext(), tradeLBS);

        thread = new Thread(tradeLBS);
        thread.start();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        thread.interrupt();
        locationClient.stop();
        super.onDestroy();
    }

    class TradeLBS implements Runnable, BDLocationListener {

        @Override
        public void run() {
            while (true) {
                try {
                    locationClient.start();
                    TimeUnit.MILLISECONDS.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                }
            }

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LogUtils.d(LBSService.class.getSimpleName(), "得到地址为 Latitude(经度): " + latitude + " ; Longitude(纬度) :" + longitude);
                LBSProtocol lBSProtocol = new LBSProtocol();
                lBSProtocol.setParams(longitude, latitude);
                lBSProtocol.getDataFromNet(null);
            }
        }
    }
}
