// Stand-in for the AMap location SDK: the device's position comes from the system property
// "stub.location" ("latitude,longitude,city", e.g. "30.2741,120.1551,杭州市"), which the run command
// or the test sets. Without it the device has no fix and every update reports an error.
// Updates go to the listener on their own thread, the first at once and then every minTime ms,
// until removeUpdates.
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    public static final String LOCATION_PROPERTY = "stub.location";
    private static final int ERROR_NO_FIX = 12;

    private static LocationManagerProxy instance;

    private final Map<AMapLocationListener, Thread> updates = new HashMap<>();
    private boolean gpsEnable;

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void requestLocationData(final String provider, final long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRequested(listener)) {
                        listener.onLocationChanged(locate(provider));
                        Thread.sleep(minTime);
                    }
                } catch (InterruptedException ignore) {
                }
            }
        }, "stub-location");
        synchronized (updates) {
            updates.put(listener, thread);
        }
        thread.start();
    }

    public void removeUpdates(AMapLocationListener listener) {
        Thread thread;
        synchronized (updates) {
            thread = updates.remove(listener);
        }
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }

    private boolean isRequested(AMapLocationListener listener) {
        synchronized (updates) {
            return updates.containsKey(listener);
        }
    }

    private AMapLocation locate(String provider) {
        AMapLocation location = new AMapLocation(provider);
        String setting = System.getProperty(LOCATION_PROPERTY, "");
        String[] parts = setting.split(",");
        if (parts.length < 3) {
            location.setAMapException(new AMapLocException(ERROR_NO_FIX, "定位失败"));
            return location;
        }
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setCity(parts[2].trim());
        location.setTime(System.currentTimeMillis());
        location.setAMapException(new AMapLocException(0, ""));
        return location;
    }
}
