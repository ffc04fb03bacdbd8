/*
 * Holds one accelerometer sample as x, y, z components, an optional magnitude (gal) and a time
 * string, with setters that return this for chaining. The three-argument constructor scales and
 * rounds raw readings, while the longer ones store values as given, and getGal derives a magnitude
 * when gal is unset.
 */
package com.syverex.herocommunity.detecter.sensor;

public class AccelerometerSensorDataModel {
    private Float x;
    private Float y;
    private Float z;
    private Float gal;
    private String time;

    public AccelerometerSensorDataModel setX(Float x) {
        this.x = x;
        return this;
    }

    public AccelerometerSensorDataModel setY(Float y) {
        this.y = y;
        return this;
    }

    public AccelerometerSensorDataModel setZ(Float z) {
        this.z = z;
        return this;
    }

    public AccelerometerSensorDataModel setGal(Float gal) {
        this.gal = gal;
        return this;
    }

    public AccelerometerSensorDataModel setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * Scales each component by 100 and rounds it to two decimals, e.g. 0.012345 becomes 1.2345 and
     * is stored as 1.23; gal and time stay null, so getGal computes the magnitude.
     */
    public AccelerometerSensorDataModel(Float x, Float y, Float z) {
        this.x = this.format(x * 100);
        this.y = this.format(y * 100);
        this.z = this.format(z * 100);
    }

    public AccelerometerSensorDataModel(Float x, Float y, Float z, Float gal) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.gal = gal;
    }

    public AccelerometerSensorDataModel(Float x, Float y, Float z, Float gal, String time) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.gal = gal;
        this.time = time;
    }

    /**
     * Rounds to two decimal places, e.g. 12.3456 gives Math.round(1234.56) = 1235 and then 12.35.
     */
    private Float format(float value) {
        return (float) Math.round(value * 100) / 100;
    }

    @Override
    public AccelerometerSensorDataModel clone() {
        // The copy stores gal as a fixed value even when this one computes it, and keeps the time.
        return new AccelerometerSensorDataModel(this.x, this.y, this.z, this.getGal(), this.time);
    }

    /**
     * Falls back to the Euclidean magnitude rounded to two decimals, e.g. (3, 4, 0) yields 5.0; it
     * is recomputed on every call until gal is set.
     */
    public Float getGal() {
        return this.gal != null ? this.gal : this.format((float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z));
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getZ() {
        return z;
    }

    public String getTime() {
        return time;
    }
}
