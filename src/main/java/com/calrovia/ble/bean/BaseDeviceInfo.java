/*
 * Shared device identity fields. Only deviceId is protected and reached through accessors;
 * subclasses such as the weight classes reuse all four fields.
 */
package com.calrovia.ble.bean;

public class BaseDeviceInfo {
	/**
	 * mac 地址
	 */
	public String macAddress;
	/**
	 * 设备 ID
	 */
	protected String deviceId;
	/**
	 * 设备序列号
	 */
	public String deviceSn;
	/**
	 * 广播 ID
	 */
	public String broadcastId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		return "BaseDeviceInfo [macAddress=" + macAddress + ", deviceId=" + deviceId + ", deviceSn=" + deviceSn
				+ ", broadcastId=" + broadcastId + "]";
	}

}
