/*
 * Pairs a broadcast name with the way that name is to be matched, describing how scanned devices
 * are filtered; the getters and setters are synchronized on the instance.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.BroadcastNameMatchWay;

public class DeviceFilterInfo {

	private String broadcastName;
	private BroadcastNameMatchWay matchWay;
	
	
	public synchronized String getBroadcastName() {
		return broadcastName;
	}
	public synchronized void setMatchWay(BroadcastNameMatchWay key) {
		this.matchWay = key;
	}
	
	public synchronized void setBroadcastName(String value) {
		this.broadcastName = value;
	}

	public synchronized BroadcastNameMatchWay getMatchWay() {
		return matchWay;
	}
	
	/**
	 * Reads both fields without taking the instance lock, unlike the accessors above.
	 */
	public String toDescriptionString() {
		return "[matchWay="+this.matchWay+",value="+this.broadcastName+"]";
	}
	
	@Override
	public String toString() {
		return "DeviceFiterInfo [broadcastName=" + broadcastName + ", matchWay=" + matchWay + "]";
	}
	
}
