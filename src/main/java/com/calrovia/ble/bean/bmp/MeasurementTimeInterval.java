/*
 * Holds a device's measurement schedule settings and converts them in both directions. The byte
 * constructor decodes a 12-byte little-endian record, and getData encodes the same fields in the
 * same order, so the two must change together. The record is nap duration (2 bytes), nap start
 * hour and minute, night duration (2 bytes), night start hour and minute, night and day intervals,
 * display state and an auto-send flag, each of the rest one byte.
 */
package com.calrovia.ble.bean.bmp;

import app.ble.pedometer.util.ByteUtils;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MeasurementTimeInterval extends DeviceMessage {

    /**
     * Null input, or input shorter than 12 bytes, leaves every field at its default; bytes past
     * the twelfth are ignored.
     */
    public MeasurementTimeInterval(byte[] data) {
        if (data != null && data.length >= 12) {
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // Durations are read as signed shorts, so bytes FF FF decode to -1, not 65535.
            this.napDuration = buf.getShort();
            this.napStartHour = ByteUtils.toUnsignedInt(buf.get());
            this.napStartMin = ByteUtils.toUnsignedInt(buf.get());
            this.nightDuration = buf.getShort();
            this.nightStartHour = ByteUtils.toUnsignedInt(buf.get());
            this.nightStartMinute = ByteUtils.toUnsignedInt(buf.get());
            this.nightIntervalMin = ByteUtils.toUnsignedInt(buf.get());
            this.dayIntervalMin = ByteUtils.toUnsignedInt(buf.get());
            BMPDisplayState displayState = BMPDisplayState.getDisplayState(ByteUtils.toUnsignedInt(buf.get()));
            this.displayState = displayState;
            // Only a byte of exactly 1 turns auto-send on; 2 reads as false.
            this.autoSendData = ByteUtils.toUnsignedInt(buf.get()) == 1;
        }
    }

    /**
     * Used when building settings to send; displayState must be set before getData, which
     * dereferences it.
     */
    public MeasurementTimeInterval() {
    }

    public int napDuration;

    public int napStartHour;

    public int napStartMin;

    public int nightDuration; // Measure duration during the night

    public int nightStartHour; // Start hour of the night measurement
    public int nightStartMinute; // Start minute of the night measurement
    public int nightIntervalMin; // Measurement interval
    public int dayIntervalMin;

    public BMPDisplayState displayState;

    public boolean autoSendData;

    @Override
    public int getCommandId() {
        return PacketProfile.BMP_PUSH_MEASUREMENT_TIME_INTERVAL.getCommndValue();
    }

    @Override
    public byte[] getData() {
        // The 20-byte buffer is headroom; only the 12 bytes written are returned, trimmed by
        // position.
        ByteBuffer buf = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) this.napDuration);
        buf.put((byte) this.napStartHour);
        buf.put((byte) this.napStartMin);
        buf.putShort((short) this.nightDuration);
        buf.put((byte) this.nightStartHour);
        buf.put((byte) this.nightStartMinute);
        buf.put((byte) this.nightIntervalMin);
        buf.put((byte) this.dayIntervalMin);
        buf.put((byte) this.displayState.getStatus());
        buf.put((byte) (this.autoSendData ? 1 : 0));
        return Arrays.copyOf(buf.array(), buf.position());
    }

    @Override
    public String toString() {
        return "MeasurementTimeInterval [napDuration=" + napDuration + ", napStartHour=" + napStartHour + ", napStartMin=" + napStartMin + ", nightDuration=" + nightDuration
                + ", nightStartHour=" + nightStartHour + ", nightStartMinute=" + nightStartMinute + ", nightIntervalMin=" + nightIntervalMin + ", dayIntervalMin="
                + dayIntervalMin + ", displayState=" + displayState + ", autoSendData=" + autoSendData + "]";
    }

}
