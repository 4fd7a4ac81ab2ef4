/*
 * Builds an outgoing device request for one BMPCommand. getCommandId maps the command to a
 * PacketProfile command value, and getData builds the payload bytes; index is used only by the two
 * latest-measurement commands.
 */
package com.calrovia.ble.bean.bmp;

import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.constant.PacketProfile;

public class BMPCommandRequest extends DeviceMessage {
    public BMPCommand command;
    public int index;
    public BMPCommandRequest(BMPCommand command) {
        this.command = command;
    }

    @Override
    public int getCommandId() {
        // Any command not listed here, and a null command, falls through to command id 0.
        if (BMPCommand.DeleteAllMeasurements == command
                || BMPCommand.Delete24hMeasurements == command
                || BMPCommand.DeleteSingleMeasurements == command) {
            return PacketProfile.BMP_PUSH_MEASUREMENT_DELETE.getCommndValue();
        } else if (BMPCommand.GetLatest24hMeasurement == command
                || BMPCommand.GetLatestSingleMeasurement == command) {
            return PacketProfile.BMP_PUSH_MEASUREMENT_LATEST.getCommndValue();
        } else if (BMPCommand.ReadMeasurementTimeInterval == command) {
            return PacketProfile.BMP_READ_MEASUREMENT_INTERVAL.getCommndValue();
        }
        return 0;
    }

    @Override
    public byte[] getData() {
        if (BMPCommand.GetLatest24hMeasurement == command) {
            // The payload is index cut to one byte, then 0 for the 24h variant or 1 for the single
            // variant; for example, index 300 is sent as 44.
            return new byte[] { (byte) this.index, 0 };
        } else if (BMPCommand.GetLatestSingleMeasurement == command) {
            return new byte[] { (byte) this.index, 1 };
        } else if (command != null) {
            // Every other non-null command sends its status as a single byte, and a null command
            // gives null data.
            return new byte[] { (byte) command.getStatus() };
        }
        return null;
    }

}
