/*
 * Photo push message. It is serialized as four bytes: command, type 0x02, length 0x01 and value.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * 设备消息推送 - 拍照<br>
 * <ul>
 * <li>类型 0x02</li>
 * </ul>
 * 
 */
public class PhotographingInfo extends DeviceMessage {

	/**
	 * 推送信息种类
	 */
	private int type = 0x02;

	public int length = 0x01;

	public int value;

	public PhotographingInfo(int value) {
		super();
		cmd = PacketProfile.PUSH_DEVICE_MESSAGE.getCommndValue();
		this.value = value;

	}

	@Override
	public int getCommandId() {
		return cmd;
	}

	@Override
	public byte[] getData() {
		// Each int keeps only its low byte. For example, a value of 257 goes out as 1.
		byte[] v = new byte[] { (byte) cmd, (byte) type, (byte) length, (byte) value };
		return v;
	}

	@Override
	public String toString() {
		return "PhotographingInfo [type=" + type + ", length=" + length + ", value=" + value + "]";
	}

}
