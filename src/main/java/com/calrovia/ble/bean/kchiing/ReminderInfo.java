/*
 * Parses a reminder info response. It skips the first byte, reads type and length, and passes the
 * remaining bytes to ReminderSummary for type 0 or to ReminderFragment for type 1; any other type
 * leaves both null.
 */
package com.calrovia.ble.bean.kchiing;

import app.ble.pedometer.util.ByteUtils;

import java.nio.ByteBuffer;

public class ReminderInfo {

    public byte[]  srcData;

    public int     type;

    public int     length;

    public ReminderSummary  summary;

    public ReminderFragment fragment;

    public ReminderInfo(byte[] data){
        this.srcData = data;
        parse(data);
    }

    private void parse(byte[] data){
        if(data == null || data.length<=0){
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.get();//skip 1 byte
        // type and length are read as signed bytes, so 0x80 reads as -128; length is stored but
        // not used to size the body.
        this.type = buffer.get();
        this.length = buffer.get();

        // The body is everything after the first three bytes; input shorter than three bytes
        // throws before this point.
        final byte[] remaining = new byte[data.length-1-1-1];
        // arrayOffset is 0 for a wrapped array, so the body is filled from its start.
        buffer.get(remaining, buffer.arrayOffset(), remaining.length);

        if(this.type == 0){
            this.summary = new ReminderSummary(remaining);
        }else if(this.type == 1){
            this.fragment = new ReminderFragment(remaining);
        }
    }

    @Override
    public String toString() {
        return "KReminderInfo{" +
                "type=" + type +
                ", len=" + length +
                ", summary=" + summary +
                ", fragment=" + fragment +
                ", srcData=" + ByteUtils.toHexString(srcData) +
                '}';
    }
}
