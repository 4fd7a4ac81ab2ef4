/*
 * Decodes a device error record from raw bytes. The first byte becomes code, the first two bytes
 * read as an unsigned short become measurementStatus, the next seven bytes become a hex-string
 * timestamp, and the byte after them holds three flag bits.
 */
package com.calrovia.ble.bean.bmp;

import app.ble.pedometer.util.ByteUtils;

public class BMPErrorData {
    public int code;
    public int measurementStatus;
    public String timestamp;
    public boolean isTimeValid;
    public boolean is24hMeasurement;
    public boolean is24hStartMeasurement;

    /**
     * Needs at least 10 bytes; shorter or empty input throws an index exception from arraycopy or
     * the array access.
     */
    public BMPErrorData(byte[] data) {
        byte[] buffer = null;
        int offset = 0;

        // Error code
        this.code = ByteUtils.toUnsignedInt(data[0]);

        // Measurement status
        offset = 0;
        buffer = new byte[2];
        System.arraycopy(data, offset, buffer, 0, buffer.length);
        this.measurementStatus = ByteUtils.readUnsignedShort(buffer);

        // Timestamp
        offset += buffer.length;
        buffer = new byte[7];
        System.arraycopy(data, offset, buffer, 0, buffer.length);
        this.timestamp = ByteUtils.toHexString(buffer);

        // flagAttr
        offset += buffer.length;
        // Offset here is 9 (2 + 7). Bit 0 sets isTimeValid, bit 1 is24hMeasurement and bit 2
        // is24hStartMeasurement; for example, 0x05 gives true, false, true.
        byte flagAttr = data[offset];
        this.isTimeValid = (flagAttr & 0x01) == 0x01;
        this.is24hMeasurement = ((flagAttr & 0x02) >> 1) == 0x01;
        this.is24hStartMeasurement = ((flagAttr & 0x04) >> 2) == 0x01;

    }

    @Override
    public String toString() {
        return "BMPErrorData [code=" + code + ", measurementStatus=" + measurementStatus + ", timestamp=" + timestamp + ", isTimeValid=" + isTimeValid + ", is24hMeasurement=" + is24hMeasurement + ", is24hStartMeasurement=" + is24hStartMeasurement + "]";
    }

}
