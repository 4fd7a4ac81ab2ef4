/*
 * Builds a 10-byte request to start or stop a sport mode: the command id, four zero bytes, the
 * sport mode byte, the request flag and three zero bytes. requestFlag defaults to 0, which equals
 * REQUEST_START, so a request that is never changed asks to start.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.nio.ByteOrder;

import app.ble.pedometer.util.ByteUtils;

/**
 * 推送运动模式请求
 *
 */
public class SportRequestInfo extends DeviceMessage {
	public final static int REQUEST_START = 0x00;
	public final static int REQUEST_STOP = 0x01;

	public PedometerSportsType sportsType;
	public int requestFlag;

	public SportRequestInfo(PedometerSportsType sportsType) {
		super();
		this.sportsType = sportsType;
		this.cmd = PacketProfile.PUSH_SPORT_REQUEST.getCommndValue();
	}

	@Override
	public int getCommandId() {
		return cmd;
	}

	@Override
	public byte[] getData() {
		int length = 10;
		byte[] data = new byte[length];
		data[0] = (byte) cmd;
		// Writes the four big-endian bytes of zero into offsets 1 to 4.
		System.arraycopy(ByteUtils.toBytes(0, ByteOrder.BIG_ENDIAN), 0, data, 1, 4);
		// A null sportsType falls back to the UNKNOWN mode, so offset 5 always holds a mode byte.
		if (sportsType != null) {
			data[5] = (byte) sportsType.getSportMode();
		} else {
			data[5] = (byte) PedometerSportsType.UNKNOWN.getSportMode();
		}
		data[6] = (byte) requestFlag;
		// Copies only the first three of the four zero bytes, which fills offsets 7 to 9 and ends
		// exactly at the array length.
		System.arraycopy(ByteUtils.toBytes(0, ByteOrder.BIG_ENDIAN), 0, data, 7, 3);
		return data;
	}

	@Override
	public String toString() {
		return "SportRequestInfo [sportMode=" + sportsType + "]";
	}

}
