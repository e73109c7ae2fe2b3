/*
 * Obtains the device's network location through the AMap location library and returns latitude,
 * longitude and city in the out params, reusing a fix for 30 seconds. The fix, city, expiry time
 * and last error live in static fields shared by every instance. mObject both guards a request and
 * carries the signal from the listener callback to the waiting task thread. doBackground starts
 * updates and blocks in wait until the listener's stopLocation notifies or the timeout passes,
 * then either throws the recorded exception or returns.
 */
package cn.lorlarix.platform.service.map;

import android.location.Location;
import android.os.Bundle;

import cn.lorlarix.common.task.PriorityExecutor;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.util.YLLog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.concurrent.Executor;

public class LocationTask extends PluginMsgTask {
    /**
     * How long a fix is reused: on success locationTime becomes fix time plus this value.
     */
    private static final int LOCATION_DURATION = 30 * 1000;
    /**
     * Longest wait for the provider to end a request: longer than the three updates, 20 seconds
     * apart, that the listener takes before it fails.
     */
    private static final int LOCATION_TIMEOUT = 60 * 1000;
    /**
     * All LocationTask instances share this executor through getExecutor.
     */
    private static Executor executor = new PriorityExecutor(1);
    private static Object mObject = new Object();
    private static double lat;
    private static double lng;
    private static Exception exception;
    private static String locationCity;
    private static long locationTime;

    public LocationTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        YLLog.e("LocationTask", (System.currentTimeMillis() < locationTime) + "");

        // Cache hit: with a fix at 100,000 ms, locationTime is 130,000, so a task at 120,000
        // returns the stored values without a new request.
        if (System.currentTimeMillis() < locationTime) {
            YLLog.e("LocationTask", "setResult from cache");
            setResultData();

            return getMsg();
        }

        // The listener is registered while mObject is held, and stopLocation needs the same lock,
        // so a callback cannot notify before this thread is waiting.
        synchronized (mObject) {
            YLLog.e("LocationTask", "reset location");
            // Cleared so an error from an earlier request is not thrown again.
            exception = null;

            final LocationManagerProxy mLocationManagerProxy = LocationManagerProxy.getInstance(Sdk.app());

            mLocationManagerProxy.setGpsEnable(false);
            // network location updates every 20s or 50m until stopLocation() or the timeout removes them
            final AMapLocationListener listener = new AMapLocationListener() {

                private int mGetLocationCount = 0;

                @Override
                public void onLocationChanged(Location location) {

                }

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {

                    // A null location, or one without an AMapException, counts as error code -1;
                    // only code 0 is a fix.
                    int errorCode = -1;
                    if (amapLocation != null
                            && amapLocation.getAMapException() != null) {
                        errorCode = amapLocation.getAMapException().getErrorCode();
                    }
                    if (errorCode == 0) { // success
                        lat = amapLocation.getLatitude();
                        lng = amapLocation.getLongitude();
                        locationCity = amapLocation.getCity();
                        // Moving locationTime ahead both opens the cache window and tells
                        // doBackground, after wait returns, that a fix arrived.
                        locationTime = System.currentTimeMillis() + LOCATION_DURATION;

                        YLLog.e("LocationTask", "setResult from location");
                        setResultData();

                        stopLocation();
                    } else {
                        // With mGetLocationCount at 0 and then 1, the first two failed updates are
                        // ignored; the third records the exception and stops.
                        if (mGetLocationCount < 2) {
                            mGetLocationCount++;
                            return;
                        }

                        String errorMessage = "定位失败";
                        if (amapLocation != null
                                && amapLocation.getAMapException() != null) {
                            errorMessage = amapLocation.getAMapException().getErrorMessage();
                        }

                        exception = new TaskException(errorCode, errorMessage);

                        stopLocation();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                // Removes this listener and wakes the waiting task; notifyAll needs the monitor,
                // so it blocks until doBackground's wait has released mObject.
                private void stopLocation() {
                    if (mLocationManagerProxy != null) {
                        mLocationManagerProxy.removeUpdates(this);
                    }
                    synchronized (mObject) {
                        mObject.notifyAll();
                    }
                }
            };
            mLocationManagerProxy.requestLocationData("lbs", 20 * 1000, 50, listener);
            try {
                // wait() releases mObject so the listener can take it for notifyAll. It returns
                // after a callback calls stopLocation, or after LOCATION_TIMEOUT if none does.
                mObject.wait(LOCATION_TIMEOUT);
            } catch (InterruptedException e) {
                // On interrupt the updates are removed and the interrupt flag is restored before
                // the exception is rethrown.
                mLocationManagerProxy.removeUpdates(listener);
                Thread.currentThread().interrupt();
                throw e;
            }

            // Neither a fix (which moves locationTime ahead) nor an error came in time: the
            // request fails as after the third failed update.
            if (exception == null && System.currentTimeMillis() >= locationTime) {
                mLocationManagerProxy.removeUpdates(listener);
                exception = new TaskException(-1, "定位失败");
            }

            if (exception != null) {
                throw exception;
            }

            return getMsg();
        }
    }

    /**
     * Copies the shared static fix into this task's out params; called from the listener on a
     * fresh fix and from doBackground on a cache hit.
     */
    private void setResultData() {
        Bundle out = this.getMsg().getOutParams();
        out.putDouble("latitude", lat);
        out.putDouble("longitude", lng);
        out.putString("city_name", locationCity);
    }

    /**
     * onSuccess and onError only delegate to PluginMsgTask.
     */
    @Override
    protected void onSuccess(PluginMsg result) {
        super.onSuccess(result);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
        super.onError(ex, isCallbackError);
    }
}
