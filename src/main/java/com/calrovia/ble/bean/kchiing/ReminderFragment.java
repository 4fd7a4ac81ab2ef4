/*
 * Decodes a reminder fragment record: one unsigned index byte followed by a big-endian four-byte
 * next-reminder time.
 */
package com.calrovia.ble.bean.kchiing;

import app.ble.pedometer.util.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReminderFragment {

    public int index;
    public long nextReminderUtc;
    public byte[] srcData;

    public ReminderFragment(byte[] data) {
        this.srcData = data;
        parse(data);
    }

    private void parse(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            this.index = ByteUtils.toUnsignedInt(buffer.get());

            // getInt is signed, so values of 0x80000000 and above come out negative; data too
            // short for the int throws, and the catch prints it and leaves the index already set.
            this.nextReminderUtc = buffer.getInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "KReminderFragment{" +
                "index=" + index +
                ", nexReminderUtc=" + nextReminderUtc +
                ", srcData=" + ByteUtils.toHexString(srcData) +
                '}';
    }
}
