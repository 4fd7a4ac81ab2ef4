/*
 * Decodes a flag-prefixed blood pressure record into a BloodPressureData bean through the static
 * parseBloodPressure; the parseData override does nothing. The flag byte decides both how long the
 * record must be and which optional fields follow the three fixed pressure values. The fields are
 * read in bit order, with one running index.
 */
package com.calrovia.ble.packet2;

import app.ble.pedometer.util.ByteUtils;
import com.calrovia.ble.bean.BPMeasurementStatus;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.BloodPressureExtra;

import java.util.UUID;

public class BloodPressureParser extends BaseDataParser {

    @Override
    public void parseData(UUID uuid, byte[] data, String deviceSn) {

    }

    /**
     * Returns null for null, empty or too-short input instead of throwing, and otherwise a filled
     * bean whose unit is mmHg unless flag bit 0x01 is set. Each pressure is a 2-byte value decoded
     * by ByteUtils.parseSfloat.
     */
    public static BloodPressureData parseBloodPressure(byte[] data) {
        if (data == null || data.length == 0)
            return null;
        BloodPressureData bpData = new BloodPressureData();
        byte flag = data[0];
        // Seven bytes are the flag plus three 2-byte values, and each set bit adds its field's
        // size. For example, flag 0x06 needs 7 + 7 + 2 = 16 bytes, with the timestamp at bytes
        // 7-13 and the pulse at bytes 14-15.
        int requiredLength = 7;
        if ((flag & 0x02) == 2) {
            requiredLength += 7;
        }
        if ((flag & 0x04) == 4) {
            requiredLength += 2;
        }
        if ((flag & 0x08) == 8) {
            requiredLength += 1;
        }
        if ((flag & 0x10) == 16) {
            requiredLength += 2;
        }
        if (data.length < requiredLength) {
            return null;
        }
        // Read systolic
        int index = 1;
        byte []uintbyte = new byte [2];
        System.arraycopy(data, index, uintbyte, 0, uintbyte.length);
        index += uintbyte.length;
        bpData.systolic = ByteUtils.parseSfloat(uintbyte);
        // Read diastolic
        System.arraycopy(data, index, uintbyte, 0, uintbyte.length);
        index += uintbyte.length;
        bpData.diastolic = ByteUtils.parseSfloat(uintbyte);
        // Read mean arterial pressure
        System.arraycopy(data, index, uintbyte, 0, uintbyte.length);
        index += uintbyte.length;
        bpData.meanArterialPressure = ByteUtils.parseSfloat(uintbyte);

        boolean Unit = ((flag & 0x01) == 1);
        boolean timestamp = ((flag & 0x02) == 2);
        boolean haveHeartRate = ((flag & 0x04) == 4);
        boolean userId = ((flag & 0x08) == 8);
        boolean haveMeasurementStatus = ((flag & 0x10) == 16);

        bpData.unit = "mmHg";
        if (Unit) {
            bpData.unit = "kPa";
        }
        if (timestamp) {
            byte[] timestampBytes = new byte[7];
            System.arraycopy(data, index, timestampBytes, 0, timestampBytes.length);
            index += timestampBytes.length;
            BloodPressureExtra extra = new BloodPressureExtra(timestampBytes);
            bpData.utc = extra.utc;
            bpData.date = extra.date;
        }
        if (haveHeartRate) {
            byte []intbyte = new byte [2];
            System.arraycopy(data, index, intbyte, 0, intbyte.length);
            bpData.pulseRate = ByteUtils.parseSfloat(intbyte);
            index += intbyte.length;

        }

        if (userId) {
            byte by = data[index];
            bpData.userId = ByteUtils.toUnsignedInt(by);
            index += 1;
        }
        if (haveMeasurementStatus) {
            byte []temp = new byte[2];
            System.arraycopy(data, index, temp, 0, temp.length);
            // Status is the last possible field, so the index is not advanced after it.
            bpData.status = new BPMeasurementStatus(temp);
        }
        return bpData;
    }

}
