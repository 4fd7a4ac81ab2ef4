/*
 * Health-score push message. It is serialized as four bytes: command, type 0x01, length 0x01 and
 * the score.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * 设备消息推送 - 健康评分<br>
 * <ul>
 * <li>类型 0x01</li>
 * </ul>
 * 
 */
public class HealthScoreInfo extends DeviceMessage {

	private int type = 0x01;

	public int length = 0x01;

	public int value;

	public HealthScoreInfo(int step) {
		super();
		cmd = PacketProfile.PUSH_DEVICE_MESSAGE.getCommndValue();
		// The constructor argument named step is stored as value.
		this.value = step;

	}

	@Override
	public int getCommandId() {
		return cmd;
	}

	@Override
	public byte[] getData() {
		// Each int is cut to its low byte. For example, a value of 300 goes out as 44, because 300
		// minus 256 is 44.
		byte[] v = new byte[] { (byte) cmd, (byte) type, (byte) length, (byte) value };
		return v;
	}

	@Override
	public String toString() {
		return "HealthScoreInfo [type=" + type + ", length=" + length + ", value=" + value + "]";
	}

}
