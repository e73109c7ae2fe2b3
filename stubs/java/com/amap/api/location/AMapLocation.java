// Stand-in for the AMap location SDK fix: a Location with the city it lies in and an error status.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city;
    private AMapLocException exception;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }
}
