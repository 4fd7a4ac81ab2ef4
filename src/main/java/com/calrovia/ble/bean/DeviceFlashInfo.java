/*
 * Describes a region of device flash by start and end address strings, the kind of flash
 * information it holds and its data as a string. Every getter and setter is synchronized on the
 * instance. toDescriptionString gives a short form without the data, while toString includes it.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.FlashInfoType;

public class DeviceFlashInfo {
	
	private String startAddress;
	
	private String endAddress;

	private FlashInfoType flashInfoType;
	
	private String data;
	
	/**
	 * Leaves out data and reads the fields without taking the instance lock.
	 */
	public String toDescriptionString() {
		return "[startAddress="+this.startAddress+", endAddress=" + this.endAddress+", flashInfoType=" + this.flashInfoType+"]";
	}
	
	
	public synchronized void setFlashInfoType(FlashInfoType type) {
		this.flashInfoType = type;
	}

	public synchronized void setData(String data) {
		this.data = data;
	}


	public synchronized String getData() {
		return data;
	}


	public synchronized void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}


	public synchronized String getEndAddress() {
		return endAddress;
	}


	public synchronized void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public synchronized FlashInfoType getFlashInfoType() {
		return flashInfoType;
	}



	public synchronized String getStartAddress() {
		return startAddress;
	}


	@Override
	public String toString() {
		return "DeviceFlashInfo [startAddress=" + startAddress + ", endAddress=" + endAddress + ", flashInfoType=" + flashInfoType + ", data=" + data + "]";
	}
	
}
