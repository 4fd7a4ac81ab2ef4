package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scale, pedometer or other device as the SDK knows it: what its advertisement told (name,
 * address, type, protocol, broadcast id, pairing flags) and what pairing added (password, user
 * number, device id).
 */
public class LsDeviceInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new LsDeviceInfoCreator();

    public String macAddress;
    public String deviceName;
    public String deviceId;
    public String deviceSn;
    /**
     * Two-digit type code, see DeviceType: "01" weight scale, "02" fat scale, "04" pedometer ...
     */
    public String deviceType;
    /**
     * A ProtocolType name.
     */
    public String protocolType;
    /**
     * Broadcast id (eight hex digits) the device advertises and the servers know it by.
     */
    public String c;
    public String modelNumber;
    public String firmwareVersion;
    public String hardwareVersion;
    public String companyID;
    public String password;
    public String userId;
    /**
     * Unit a blood-pressure monitor is switched to (DeviceUnit name), empty when unchanged.
     */
    public String deviceUnit;
    public String member;
    /**
     * 1 when the advertisement says the device waits to be paired.
     */
    public int pairFlags;
    /**
     * For A6 scales: 1 when the scale is already bound to a user.
     */
    public int bindState;
    public int battery;
    public int rssi;
    /**
     * User slot the device assigned on pairing.
     */
    public int userNumber;
    /**
     * How many user slots the device has (the length of its user list).
     */
    public int maxUserQuantity;
    public boolean clearUserRecords;
    public boolean prepareBeforeConnect;
    public boolean removeBondBeforePairing;
    public boolean measureServiceEnabled;
    /**
     * User data written to a scale while pairing.
     */
    public WeightUserInfo productUserInfo;

    public LsDeviceInfo() {
    }

    public LsDeviceInfo(Parcel in) {
        macAddress = in.readString();
        deviceName = in.readString();
        deviceId = in.readString();
        deviceSn = in.readString();
        deviceType = in.readString();
        protocolType = in.readString();
        c = in.readString();
        modelNumber = in.readString();
        firmwareVersion = in.readString();
        hardwareVersion = in.readString();
        companyID = in.readString();
        password = in.readString();
        userId = in.readString();
        deviceUnit = in.readString();
        member = in.readString();
        pairFlags = in.readInt();
        bindState = in.readInt();
        battery = in.readInt();
        rssi = in.readInt();
        userNumber = in.readInt();
        maxUserQuantity = in.readInt();
        clearUserRecords = in.readInt() == 1;
        prepareBeforeConnect = in.readInt() == 1;
        removeBondBeforePairing = in.readInt() == 1;
        measureServiceEnabled = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(macAddress);
        out.writeString(deviceName);
        out.writeString(deviceId);
        out.writeString(deviceSn);
        out.writeString(deviceType);
        out.writeString(protocolType);
        out.writeString(c);
        out.writeString(modelNumber);
        out.writeString(firmwareVersion);
        out.writeString(hardwareVersion);
        out.writeString(companyID);
        out.writeString(password);
        out.writeString(userId);
        out.writeString(deviceUnit);
        out.writeString(member);
        out.writeInt(pairFlags);
        out.writeInt(bindState);
        out.writeInt(battery);
        out.writeInt(rssi);
        out.writeInt(userNumber);
        out.writeInt(maxUserQuantity);
        out.writeInt(clearUserRecords ? 1 : 0);
        out.writeInt(prepareBeforeConnect ? 1 : 0);
        out.writeInt(removeBondBeforePairing ? 1 : 0);
        out.writeInt(measureServiceEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBroadcastId() {
        return c;
    }

    public String getBroadcastID() {
        return c;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getPairFlags() {
        return pairFlags;
    }

    public int getBindState() {
        return bindState;
    }

    public int getBattery() {
        return battery;
    }

    public void setBroadcastId(String broadcastId) {
        this.c = broadcastId;
    }

    public void setPrepareBeforeConnect(boolean prepareBeforeConnect) {
        this.prepareBeforeConnect = prepareBeforeConnect;
    }

    public void setProductUserInfo(WeightUserInfo userInfo) {
        this.productUserInfo = userInfo;
    }

    @Override
    public String toString() {
        return "LsDeviceInfo [name=" + deviceName + ", mac=" + macAddress + ", type=" + deviceType + ", protocol="
                + protocolType + ", broadcastId=" + c + ", deviceId=" + deviceId + ", sn=" + deviceSn + ", pairFlags="
                + pairFlags + ", userNumber=" + userNumber + ", firmware=" + firmwareVersion + "]";
    }
}
