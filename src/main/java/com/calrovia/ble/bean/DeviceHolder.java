/*
 * Pairs an Android BluetoothDevice with its LsDeviceInfo. Every accessor is synchronized on the
 * holder, so a thread reading a field sees the latest value set by another thread.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 设备信息包装类
 *
 */
public class DeviceHolder {
	
	private BluetoothDevice bluetoothDevice;

	private LsDeviceInfo deviceInfo;
	public synchronized BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	public synchronized void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public synchronized void setDeviceInfo(LsDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public synchronized LsDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	

}
