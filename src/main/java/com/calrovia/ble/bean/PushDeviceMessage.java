/*
 * Builds the push-device-message command: the constructor takes the command id from PacketProfile,
 * and getData returns that id followed by the constant 4 and a 0x00 byte.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * 推送设备信息
 */
public class PushDeviceMessage extends DeviceMessage {

    private final static int payloadLength = 4;
    private final static int payloadPadding = 0x00;

    public PushDeviceMessage() {
        super();
        cmd = PacketProfile.PUSH_DEVICE_MESSAGE.getCommndValue();
    }

    @Override
    public int getCommandId() {
        return cmd;
    }

    @Override
    public byte[] getData() {

        byte[] datacontent = new byte[] { (byte) cmd, payloadLength, payloadPadding};

        return datacontent;

    }
}
