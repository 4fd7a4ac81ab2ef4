/*
 * Holds one batch of mood records from a device, with the device ids, the record count, the total
 * length and how many records remain on the device. It only carries data, which toString prints.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * 心情贴采集到的心情数据
 *
 */
public class MoodbeamData {
	/**手环设备ID */
	public String deviceId;
	/** 手环广播ID*/
	public String broadcastId;
	/** 剩余数量*/
	public int remainingAmount;
	/** 数量*/
	public int count;
	/** 总长度*/
	public int length;
	/** 数据*/
	public List records;
	@Override
	public String toString() {
		return "MoodbeamData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", remainingAmount=" + remainingAmount
				+ ", count=" + count + ", length=" + length + ", records="
				+ records + "]";
	}

}
