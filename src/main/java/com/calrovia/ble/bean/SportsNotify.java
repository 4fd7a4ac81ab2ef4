/*
 * Holds a sport mode message from a device: the device id, whether it is a request or a reply, the
 * sport status and type, and the raw bytes. toString prints the bytes through Arrays.toString.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.Arrays;

/**
 * 运动模式数据
 * 
 *
 */
public class SportsNotify {
	/** 手环设备ID*/
	public String deviceId;
	/** 请求类型(发起 或回复)*/
	public int requestType;
	/** 运动状态*/
	public int sportStatus;
	/** 运动模式类型*/
	public PedometerSportsType sportsType;
	/** 数据*/
	public byte[] data;
	@Override
	public String toString() {
		return "SportsNotify [deviceId=" + deviceId + ", requestType="
				+ requestType + ", sportStatus=" + sportStatus
				+ ", sportsType=" + sportsType + ", data="
				+ Arrays.toString(data) + "]";
	}
	

}
