/*
 * Encodes the starting step threshold as a 10-byte command: the command id, the threshold's low
 * byte, then eight zero bytes.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * Message that pushes the starting step threshold.
 *
 */
public class StartThresholdMessage extends DeviceMessage {
	
	public int value;
	
	public StartThresholdMessage(int value){
		this.value = value;
		// Sets cmd at construction, so getData needs no further setup before it is called.
		this.cmd = this.getCommandId();
	}

	@Override
	public int getCommandId() {
		
		return PacketProfile.PUSH_STARTING_STEP_THRESHOLD.getCommndValue();
	}

	@Override
	public byte[] getData() {
		
		byte[] data = new byte[10];
		data[0] = (byte)this.cmd;
		// Only the low byte is kept, so a threshold of 300 goes out as 44.
		data[1] = (byte)this.value;
		byte[] temData = new byte[8];
		// Copies a fresh zero array, so bytes 2 to 9 stay zero.
		System.arraycopy(temData, 0, data, 2, temData.length);
		return data;
	}

	@Override
	public String toString() {
		return "StartThreshold [value=" + value + "]";
	}
	
	
}
