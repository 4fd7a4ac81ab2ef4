/*
 * Package-private base that gives broadcast readings a device ID and a broadcast ID. Subclasses
 * read and write these fields directly or through the accessors.
 */
package com.calrovia.ble.bean;

class BaseBroadcastData {

	/**
	 * 设备 ID
	 */
	protected String deviceId;

	/**
	 * 广播 ID
	 */
	protected String broadcastId;

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
