/*
 * Unpacks blood pressure measurement status bits into separate integer fields at construction and
 * keeps the raw bytes for toString.
 */
package com.calrovia.ble.bean;

import app.ble.pedometer.util.ByteUtils;

import java.util.Arrays;

/**
 * 血压测量状态标记   <br>
 *  详细请查阅蓝牙规范 -> org.bluetooth.characteristic.blood_pressure_measurement
 *
 */
public class BPMeasurementStatus {
	public int bodyMovement; // 身体运动探测标记 显示当测量时身体是否处于运动状态；0-身体无运动，1-身体有运动
	public int cuffFit; // 袖带适配程度标记
	public int irregularPulse; // 不规则脉搏标记
	public int pulseRateRange; // 脉搏测量范围
	public int measurementPosition; // 测量位置标记

	private byte[] data;

	public BPMeasurementStatus(byte[] data) {
		this.data = data;
		parseStatus(data);
	}

	private void parseStatus(byte[] data) {
		// Null or empty input leaves every flag at 0.
		if (data == null || data.length == 0) {
			return;
		}
		final int status = ByteUtils.bytesToInt(data);
		bodyMovement = (status & 0x01);
		cuffFit = (status & 0x02) >> 1;
		irregularPulse = (status & 0x04) >> 2;
		// Bits 4 and 3 form a two-bit value from 0 to 3. For status 0x18 both bits are set, which
		// gives 1*2 + 1 = 3, and for 0x10 the result is 2.
		pulseRateRange = ((status & 0x10) >> 4) * 2 + ((status & 0x08) >> 3);
		measurementPosition = (status & 0x20) >> 5;
	}

	@Override
	public String toString() {
		return "BPMeasurementStatus [bodyMovement=" + bodyMovement + ", cuffFit=" + cuffFit + ", irregularPulse="
				+ irregularPulse + ", pulseRateRange=" + pulseRateRange + ", measurementPosition="
				+ measurementPosition + ", data=" + Arrays.toString(data) + "]";
	}

}
