/*
 * Data holder for one scan result: four string fields with getters and setters and no logic, each
 * null until it is set.
 */
package com.pelrerex.sdk.domain;

/**
 * A pillow found by a scan: its advertised model/id, Bluetooth address and name.
 */
public class BleDevice extends BaseBean {

    /**
     * Fixes the version number that Java serialization compares, so serialized instances stay
     * readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String modelName;
    private String address;
    private String deviceName;
    private String deviceId;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
