/*
 * Carries one push received from a device: its MAC address, raw bytes, packet type and a raw list
 * of values, plus a phone-state or ANCS object for those kinds of push. All fields are public and
 * set directly by callers.
 */
package com.calrovia.ble.config;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.message.ancs.AncsDataMessage;

import java.util.Arrays;
import java.util.List;

/**
 * 设置push回调信息
 */
public class BasePushMessage {

    /**
     * 设备mac地址
     */
    public String pushMacAddress;

    /**
     * push数据内容
     */
    public byte[] pushData;


    /**
     * 接收push数据类型
     */
    public PacketProfile pushType;

    /**
     * 当前收到push的value值
     */
    public List pushValues;

    /**
     * push信息为电话消息对象
     */
    public PhoneStateMessage phoneStateMessage;

    /**
     * push信息为ANCS信息
     */
    public AncsDataMessage ancsDataObj;

    @Override
    public String toString() {
        // Arrays.toString prints the byte contents element by element, and a null array prints as
        // "null" instead of throwing.
        return "BasePushMessage [pushMacAddress=" + pushMacAddress + ", pushData=" + Arrays.toString(pushData)
                + ", pushType=" + pushType + ", pushValues=" + pushValues + ", phoneStateMessage=" + phoneStateMessage + ", ancsDataObj=" + ancsDataObj + "]";
    }
}
