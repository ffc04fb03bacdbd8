/*
 * Carries one shake reading: an identifier, a Double latitude and longitude, a gal value, three
 * acceleration and three gyroscope components as Float, a station code, a list of zone strings and
 * an updateGal flag. Every setter stores its argument and returns the same instance, so a caller
 * can build a full record in one chained expression. Only zone and updateGal have getters here;
 * the other fields stay package-private.
 */
package com.syverex.herocommunity.detecter.data;

import java.util.ArrayList;

public class ShakeEventDataModel {
    String uuid;
    Double latitude;
    Double longitude;
    /**
     * Boxed Float and Double fields stay null until their setter is called, unlike primitive
     * fields that would default to 0.
     */
    Float gal;
    Float accX;
    Float accY;
    Float accZ;
    Float gyroX;
    Float gyroY;
    Float gyroZ;
    String stationCode;
    ArrayList<String> zone;
    /**
     * Boxed Boolean, so getUpdateGal returns null until setUpdateGal is called.
     */
    Boolean updateGal;

    public ShakeEventDataModel setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public ShakeEventDataModel setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public ShakeEventDataModel setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public ShakeEventDataModel setGal(Float gal) {
        this.gal = gal;
        return this;
    }

    public ShakeEventDataModel setAccX(Float accX) {
        this.accX = accX;
        return this;
    }

    public ShakeEventDataModel setAccY(Float accY) {
        this.accY = accY;
        return this;
    }
    public ShakeEventDataModel setAccZ(Float accZ) {
        this.accZ = accZ;
        return this;
    }
    public ShakeEventDataModel setGyroX(Float gyroX) {
        this.gyroX = gyroX;
        return this;
    }
    public ShakeEventDataModel setGyroY(Float gyroY) {
        this.gyroY = gyroY;
        return this;
    }
    public ShakeEventDataModel setGyroZ(Float gyroZ) {
        this.gyroZ = gyroZ;
        return this;
    }

    public ShakeEventDataModel setStationCode(String stationCode) {
        this.stationCode = stationCode;
        return this;
    }

    public ArrayList<String> getZone() {
        return zone;
    }

    public ShakeEventDataModel setZone(ArrayList<String> zone) {
        this.zone = zone;
        return this;
    }

    public Boolean getUpdateGal() {
        return updateGal;
    }

    public ShakeEventDataModel setUpdateGal(Boolean updateGal) {
        this.updateGal = updateGal;
        return this;
    }
}
