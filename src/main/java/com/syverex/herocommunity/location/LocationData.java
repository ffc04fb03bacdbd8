/*
 * Holds one location fix; the coordinate constructor sets hasLocation true, while the flag-only
 * constructor leaves both coordinates at 0.0.
 */
package com.syverex.herocommunity.location;

public class LocationData {
    public double currentLongitude;//经度
    public double currentLatitude;//纬度
    public boolean hasLocation = false;
    LocationData(boolean value) {
        hasLocation = value;
    }
    /**
     * Takes latitude first, then longitude.
     */
    LocationData(double _lat,double _long){
        this.currentLongitude=_long;
        this.currentLatitude=_lat;
        hasLocation=true;
    }
}
