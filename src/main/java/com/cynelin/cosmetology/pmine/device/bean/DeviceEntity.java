/*
 * Holds a device name and a connection flag and makes them Parcelable so they can be passed in
 * Intents or Bundles. writeToParcel and the Parcel constructor must read and write the fields in
 * the same order.
 */
package com.cynelin.cosmetology.pmine.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceEntity implements Parcelable {

    private String deviceName;
    private boolean connected;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the name string first, then
     * one byte, where any non-zero value means connected.
     */
    protected DeviceEntity(Parcel in) {
        deviceName = in.readString();
        connected = in.readByte() != 0;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        // The boolean is written as a single byte, 1 for true and 0 for false, to match the byte
        // check in the Parcel constructor.
        dest.writeByte((byte) (connected ? 1 : 0));
    }

    public DeviceEntity(String deviceName, boolean connected) {
        this.deviceName = deviceName;
        this.connected = connected;
    }
}
