/*
 * Pairs a packing key with one kind-length-value item and orders items by byte size, so a list of
 * them can be sorted by size.
 */
package com.calrovia.ble.bean.kchiing;

import app.ble.pedometer.util.ByteUtils;

/**
 * 提醒项数据项
 * 
 */

public class ReminderCommand implements Comparable {
    public ReminderCommand(String key, byte[] data) {
        super();
        this.key = key;
        this.data = data;
        // size stays 0 when data is null, so such an item compares as smaller than any item with
        // data.
        if (null != this.data) {
            size = this.data.length;
        }
    }

    /** 组合key */
    public String key;

    /** 提醒項内容 */
    public byte[] data;

    public int size;

    public int compareBySize(ReminderCommand another) {
        if (this.size < another.size) {
            return -1;
        } else if (this.size == another.size) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int compareTo(Object another) {
        ReminderCommand b = (ReminderCommand) another;
        return compareBySize(b);
    }

    @Override
    public String toString() {
        return "KReminderCommand [key=" + key + ", data=" + ByteUtils.formatBytes(data) + ", size=" + size + "]";
    }

}
