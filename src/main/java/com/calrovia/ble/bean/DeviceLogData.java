/*
 * Collects log entries read from one device, tagged with its device and broadcast ids and an
 * integer flag.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogData {

	public String deviceId;
	public String broadcastId;
	public int flag;
	/**
	 * Raw list that addLog fills with DeviceLogObject entries in arrival order.
	 */
	public List logs = new ArrayList();
	public void addLog(DeviceLogObject log){
		logs.add(log);
	}
	@Override
	public String toString() {
		return "DeviceLogData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", flag=" + flag + ", logs=" + logs + "]";
	}
	
}
