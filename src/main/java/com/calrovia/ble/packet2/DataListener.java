/*
 * Callback sink for the packet parsers. Every method has an empty body, so a subclass overrides
 * only the events it needs. PacketAssembler2 picks a per-kind packet callback and reports leftover
 * frames through onDataCollection, while the measurement and upgrade parsers deliver decoded
 * objects through onParsedData.
 */
package com.calrovia.ble.packet2;

import com.calrovia.ble.packet.DeviceDataPackage;

import java.util.Collection;

public abstract class DataListener {

    public void onMeasurePacket(String rDeviceSN, DeviceDataPackage ddp) {
    }

    public void onParsedData(String rDeviceSN, Object parsedData) {
    }

    public void onMessage(String rDeviceSN, String message) {
    }

    public void onDataCollection(String rDeviceSN, Collection deviceDataPackages) {
    }

    public void onLoginPacket(String rDeviceSN, DeviceDataPackage ddp) {
    }

    public void onAckPacket(String rDeviceSN, DeviceDataPackage ddp) {
    }

    public void onSettingPacket(String rDeviceSN, DeviceDataPackage ddp) {
    }

    public void onUserInfoPacket(String rDeviceSN, DeviceDataPackage ddp) {
    }

    public void onInitPacket(String rDeviceSN, DeviceDataPackage ddp) {
    }

    public void onFatPacket(String rDeviceSN, DeviceDataPackage ddp) {

    }
}
