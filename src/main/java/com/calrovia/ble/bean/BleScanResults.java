/*
 * Plain holder for one scan hit: the Bluetooth device, its name and address, the raw advertisement
 * bytes and the signal strength.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * BleScanResults 保存扫描的设备信息
 * 
 */
public class BleScanResults {

	/**
	 * 设备蓝牙实体
	 */
	public BluetoothDevice device;

	/**
	 * 设备名称
	 */
	public String name;
	/**
	 * 设备Mac地址
	 */
	public String address;

	/**
	 * 扫描的数据
	 */
	public byte[] scanRecord;

	/**
	 * 扫描到的蓝牙信号的强度
	 */
	public int rssi;

	@Override
	public String toString() {
		// Arrays.toString prints the contents of the bytes, not the array reference. A null
		// scanRecord prints as "null".
		return "BleScanResults [device=" + device + ", name=" + name + ", address=" + address + ", scanRecord="
				+ Arrays.toString(scanRecord) + ", rssi=" + rssi + "]";
	}

}
