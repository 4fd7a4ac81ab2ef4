/*
 * Holds a single public integer count and has no behaviour of its own.
 */
package com.calrovia.ble.bean;

public class DeviceCountInfo {

	public int count;
	
	
	
	
}
