// Stand-in for Baidu's location SDK: reads the last position Android's LocationManager holds
// (GPS first, then network) and hands it to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts one reading of the position Android holds then; each call makes one. The reading (and
     * the geocoder look-up) runs on the main thread in the next turn of its loop, so it comes before
     * anything that the caller posts after starting it (as a map that loads after the first fix);
     * listeners are called only if a position is known and the client has not been stopped meanwhile.
     */
    public void start() {
        started = true;
        final boolean useGps = option.openGps;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = readLocation(useGps);
                if (location != null) {
                    deliver(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        List<BDLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (BDLocationListener listener : copy) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation readLocation(boolean useGps) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location fix = null;
        int type = TYPE_NETWORK;
        if (useGps) {
            fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
            type = TYPE_GPS;
        }
        if (fix == null) {
            fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            type = TYPE_NETWORK;
        }
        if (fix == null) {
            return null;
        }
        return new BDLocation(fix, type, geocode(fix));
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or no such provider on this device.
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private Address geocode(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            // Network or service failure: the address fields stay null.
            return null;
        }
    }
}
