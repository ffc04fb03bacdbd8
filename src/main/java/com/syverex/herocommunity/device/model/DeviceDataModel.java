/*
 * Holds this device's identity and settings, including the coolGal and triggerGal thresholds that
 * start at 8, and persists part of them to the "device" SharedPreferences file. getInstance
 * creates a single shared instance lazily, setInstance can replace it, and getNewInstance builds
 * an unshared one. update applies a field map. saveToStorage and readFromStorage round-trip the
 * id, name, type, postal codes and both thresholds; location, register time and contributed
 * minutes are not saved.
 */
package com.syverex.herocommunity.device.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.syverex.tool.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DeviceDataModel implements DataModel {
    /**
     * Volatile, so that the double-checked test in getInstance sees a fully built object from
     * other threads.
     */
    private static volatile DeviceDataModel deviceDataModel;

    String deviceId;
    String deviceName;
    String type;
    Long deviceRegisterTime;
    Float latitude;
    Float longitude;
    Float coolGal = 8f;
    Float triggerGal = 8f;
    Integer contributedMinutes;
    ArrayList<String> postalCode;

    /**
     * name, contributedMinutes and postalCode are read unconditionally, so a missing key sets that
     * field to null, while the thresholds change only when their key is present. A failed cast
     * (for example a Long under contributedMinutes) or an empty postal code list throws; the
     * exception is caught and logged, and fields assigned before that point keep their new values.
     */
    public void update(HashMap<String, Object> data){
        try {
            String name = (String)data.get("name");
            Integer contributedMinutes = (Integer)data.get("contributedMinutes");
            ArrayList<String> postalCode = (ArrayList<String>) data.get("postalCode");
            if( data.containsKey("coolGal")) {
                // Any Number is taken, so a fractional threshold (a Double) is applied too.
                Number coolGal = (Number) data.get("coolGal");
                this.setCoolGal(coolGal.floatValue());
            }

            if( data.containsKey("triggerGal")) {
                Number triggerGal = (Number) data.get("triggerGal");
                this.setTriggerGal(triggerGal.floatValue());
            }
            this.postalCode = postalCode;
            this.deviceName = name;
            this.contributedMinutes = contributedMinutes;
            Log.d(getClass().toString(), "new postalcodes: "+postalCode.get(0));
            Log.d(getClass().toString(), "new coolGal: "+getCoolGal());
            Log.d(getClass().toString(), "new triggerGal: "+getTriggerGal());
        }
        catch (Exception e){
            Log.w(getClass().toString(),"DeviceDataModel: "+e.toString());

        }
    }



    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static DeviceDataModel getInstance() {
        if (deviceDataModel == null) {
            synchronized (DeviceDataModel.class) {
                if (deviceDataModel == null) {
                    deviceDataModel = new DeviceDataModel();
                }
            }
        }
        return deviceDataModel;
    }

    /**
     * Replaces the shared instance without locking; later getInstance calls return the given
     * object, and passing null makes the next getInstance create a new one.
     */
    public static DeviceDataModel setInstance( DeviceDataModel deviceDataModel) {
        DeviceDataModel.deviceDataModel = deviceDataModel;
        return DeviceDataModel.deviceDataModel;
    }

    public static DeviceDataModel getNewInstance() {
        return new DeviceDataModel();
    }


    public Float getTriggerGal() {
        return triggerGal;
    }

    public DeviceDataModel setTriggerGal(Float triggerGal) {
        this.triggerGal= triggerGal;
        return this;
    }
    public DeviceDataModel setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public DeviceDataModel setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public DeviceDataModel setRegisterTime(Long time) {
        this.deviceRegisterTime = time;
        return this;
    }

    public DeviceDataModel setLatitude(Float latitude) {
        this.latitude = latitude;
        return this;
    }

    public DeviceDataModel setLongitude(Float longitude) {
        this.longitude = longitude;
        return this;
    }

    public Float getCoolGal() {
        return coolGal;
    }

    public DeviceDataModel setCoolGal(Float coolGal) {
        this.coolGal = coolGal;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Long getDeviceRegisterTime() {
        return deviceRegisterTime;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public ArrayList<String> getPostalCode() {
        return postalCode;
    }

    public DeviceDataModel setPostalCode(ArrayList<String> postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public DeviceDataModel setDeviceRegisterTime(Long deviceRegisterTime) {
        this.deviceRegisterTime = deviceRegisterTime;
        return this;
    }

    public String getType() {
        return type;
    }

    public DeviceDataModel setType(String type) {
        this.type = type;
        return this;
    }

    public Integer getContributedMinutes() {
        return contributedMinutes;
    }

    public DeviceDataModel setContributedMinutes(Integer contributedMinutes) {
        this.contributedMinutes = contributedMinutes;
        return this;
    }

    @Override
    public void saveToStorage(Context context) {
        // Reads every value from the shared getInstance object rather than from this one, so
        // calling this on another instance still writes the shared one's fields.
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // Postal codes not known yet (null) are stored as an empty set.
        Set<String> set = new HashSet<>();
        if (DeviceDataModel.getInstance().getPostalCode() != null)
            set.addAll(DeviceDataModel.getInstance().getPostalCode());
        // commit writes synchronously before returning; postal code order and duplicates are lost
        // because the codes go through a set.
        sp
                .edit()
                .putString("id", DeviceDataModel.getInstance().getDeviceId())
                .putStringSet("postalCode", set)
                .putString("name", DeviceDataModel.getInstance().getDeviceName())
                .putString("type", DeviceDataModel.getInstance().getType())
                .putFloat("coolGal", DeviceDataModel.getInstance().getCoolGal())
                .putFloat("triggerGal", DeviceDataModel.getInstance().getTriggerGal())
                .commit();
    }

    @Override
    public void readFromStorage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // The restored codes come from a set, so their order can differ from the order that was
        // saved.
        Set<String> set = sp.getStringSet("postalCode", new HashSet<String>());
        ArrayList<String> postalCodes = new ArrayList<>(set);

        this.setDeviceId(sp.getString("id", null));
        this.setPostalCode(postalCodes);
        this.setDeviceName(sp.getString("name", null));
        // Missing keys give null for id and name, "0" for type, and the current field values for
        // both thresholds, which are 8 on a fresh object.
        this.setType(sp.getString("type", "0"));
        this.setCoolGal(sp.getFloat("coolGal", coolGal));
        this.setTriggerGal(sp.getFloat("triggerGal", triggerGal));
    }
}
