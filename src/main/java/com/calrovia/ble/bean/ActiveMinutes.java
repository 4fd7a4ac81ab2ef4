/*
 * Builds the outgoing active-minutes push message: the constructor stores step and takes the
 * command id from PacketProfile, and getData packs the two into a two-byte payload.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * 推送活动分钟数
 */

public class ActiveMinutes extends DeviceMessage {

    public ActiveMinutes(int step) {
        super();
        this.step = step;
        this.cmd = getCommandId();

    }

    @Override
    public int getCommandId() {
        return PacketProfile.PUSH_ACTIVE_MINUTES.getCommndValue();
    }

    @Override
    public byte[] getData() {
        // Only the low 8 bits of step survive the cast, so 130 is sent as 0x82 and 300 as 0x2C.
        byte[] datacontent = new byte[] { (byte) cmd,  (byte)step};

        return datacontent;

    }

    public int step=130;

    @Override
    public String toString() {
        return "ActiveMinutes [step=" + step + "]";
    }
}
