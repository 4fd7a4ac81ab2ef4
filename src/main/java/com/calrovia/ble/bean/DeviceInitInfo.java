package com.calrovia.ble.bean;

/**
 * An A6 scale's init request (which values it wants) and the app's answer to it.
 */
public class DeviceInitInfo extends DeviceResponseInfo {
    public boolean requestPacketLength;
    public boolean requestUtcTime;
    public boolean requestTimeZone;
    public boolean requestDateTime;
}
