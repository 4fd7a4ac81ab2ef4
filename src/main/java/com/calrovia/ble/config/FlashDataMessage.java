/*
 * Holds flash start and end addresses and content as strings, plus the info type, in public fields
 * that callers fill in directly.
 */
package com.calrovia.ble.config;

import com.calrovia.ble.bean.constant.FlashInfoType;

public class FlashDataMessage {
    /**
    *flash 指定的起始地址
    */
    public String startAddress;
    /**
     *flash 指定的结束地址
     */
    public String endAddress;

    /*当前传输的内容*/
    public String content;

    /*当前设置的类型*/
    public FlashInfoType type;

    @Override
    public String toString() {
        return "FlashDataMessage [startAddress=" + startAddress + ", endAddress=" + endAddress + ", content=" + content + ", type=" + type + "]";
    }

}
