/*
 * Push-request message. Its payload is three bytes: the push command value, then a fixed type and
 * a fixed flag.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * 设备消息推送 - 消息推送请求<br>
 * <ul>
 * <li>类型 0x03</li>
 * </ul>
 * 
 */
@SuppressWarnings("unused")
public class DeviceMessageRequest extends DeviceMessage {

	private final static int PACKET_TYPE = 0x03;

	private final static int PACKET_FLAG = 0x00;

	public DeviceMessageRequest() {
		super();
		cmd = PacketProfile.PUSH_DEVICE_MESSAGE.getCommndValue();

	}

	@Override
	public int getCommandId() {
		return cmd;
	}

	@Override
	public byte[] getData() {
		// Bytes go out in the order command, PACKET_TYPE, PACKET_FLAG. cmd is cast to byte, so
		// only its low eight bits are sent.
		byte[] v = new byte[] { (byte) cmd, (byte) PACKET_TYPE, (byte) PACKET_FLAG };
		return v;
	}
}
