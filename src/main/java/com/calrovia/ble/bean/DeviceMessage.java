/*
 * Base type for messages sent to a device: subclasses supply the command id and the encoded
 * payload bytes.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

abstract public class DeviceMessage {

	protected int cmd;
	protected byte[] data;
	
	abstract public int getCommandId();
	
	abstract public byte[] getData();

	@Override
	public String toString() {
		return "DeviceMessage [cmd=" + cmd + ", data=" + Arrays.toString(data) + "]";
	}
	
	
}
