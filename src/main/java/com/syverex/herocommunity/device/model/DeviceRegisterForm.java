/*
 * Carries the fields of a device registration as plain strings, with setters that return this so a
 * form can be filled in one chain.
 */
package com.syverex.herocommunity.device.model;

public class DeviceRegisterForm {
    String name;
    String systemVersion;
    String appVersion;
    String info;
    /**
     * Coordinates are Strings here, unlike the Float fields of DeviceDataModel, so callers convert
     * them before setting them.
     */
    String longitude;
    String latitude;
    String uid;
    /**
     * type is a free String; this class checks no set of allowed values.
     */
    String type;

    public String getType() {
        return type;
    }

    public DeviceRegisterForm setType(String type) {
        this.type = type;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public DeviceRegisterForm setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getLongitude() {
        return longitude;
    }

    public DeviceRegisterForm setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public DeviceRegisterForm setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public DeviceRegisterForm setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public DeviceRegisterForm setInfo(String info) {
        this.info = info;
        return this;
    }

    public String getName() {
        return name;
    }

    public DeviceRegisterForm setName(String name) {
        this.name = name;
        return this;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public DeviceRegisterForm setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
        return this;
    }
}
