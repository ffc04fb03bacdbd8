/*
 * Holder of one three-axis reading as boxed Floats that may be null, with no setters. clone builds
 * a new object sharing the same Float values.
 */
package com.syverex.herocommunity.detecter.sensor;

/**
 * Holds one gyroscope sample, stored as given.
 */
public class SensorDataModel {
    private Float x;
    private Float y;
    private Float z;

    public SensorDataModel(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public SensorDataModel clone() {
        return new SensorDataModel(this.x, this.y, this.z);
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
}
