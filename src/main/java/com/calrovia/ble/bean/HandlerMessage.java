/*
 * Carries the context of one Bluetooth operation between layers: the target device, GATT
 * connection, packet type, payload and service and characteristic UUIDs. The device, payload,
 * address, packet type and GATT fields are private and are read or written only through methods
 * synchronized on the instance. The remaining public fields are accessed directly, without that
 * lock. sportMode starts as RUNNING, and the other references start as null.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothGatt;

import app.upgrade.listener.CharacteristicOperation;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

import java.util.UUID;

/**
 * 蓝牙设置参数载体，用于底层交互使用
 */
public class HandlerMessage {

	private LsDeviceInfo lsDevice; // 蓝牙设备底层数据封装
	private Object data; // 待处理数据
	private String macAddress; // 蓝牙mac地址
	private PacketProfile packetType; // 数据类型
	public DeviceConnectState connectState; // 链接状态
	public CharacteristicOperation protocolHandler; // 协议处理操作
	public UUID serviceUuid; //服务id
	public UUID characteristicUuid; // characteristic uuid
	private BluetoothGatt gatt; // gatt
	public ProductUserInfoType userInfoType; // 用户信息提交的类型
	public String srcData; // 原始数据
	public PedometerSportsType sportMode = PedometerSportsType.RUNNING; // 体育运动类型

	/**
	 * Each accessor holds the lock for a single read or write only, so a get followed by a set is
	 * not one atomic step.
	 */
	public synchronized Object getData() {
		return data;
	}

	public synchronized void setGatt(BluetoothGatt gatt) {
		this.gatt = gatt;
	}

	public synchronized void setLsDevice(LsDeviceInfo lsDevice) {
		this.lsDevice = lsDevice;
	}

	public synchronized void setPacketType(PacketProfile packetType) {
		this.packetType = packetType;
	}

	public synchronized void setData(Object data) {
		this.data = data;
	}

	public synchronized void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public synchronized BluetoothGatt getGatt() {
		return gatt;
	}

	public synchronized LsDeviceInfo getLsDevice() {
		return lsDevice;
	}

	public synchronized String getMacAddress() {
		return macAddress;
	}

	public synchronized PacketProfile getPacketType() {
		return packetType;
	}

	@Override
	public String toString() {
		// The characteristic UUID is printed under the label characteristicName, and serviceUuid
		// is not printed.
		return "HandlerMessage [lsDevice=" + lsDevice + ", data=" + data + ", macAddress=" + macAddress
				+ ", packetType=" + packetType + ", connectState=" + connectState + ", protocolHandler="
				+ protocolHandler + ", characteristicName=" + characteristicUuid + ", sportMode="
				+ sportMode + ", gatt=" + gatt + ", userInfoType=" + userInfoType + ", srcData=" + srcData + "]";
	}

}
