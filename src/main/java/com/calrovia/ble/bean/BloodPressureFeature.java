/*
 * Decodes a device feature bitmask into six boolean capability flags. The constructor reads a
 * little-endian short through ByteUtils and tests one bit per flag, and toString reports the
 * flags.
 */
package com.calrovia.ble.bean;

import java.nio.ByteOrder;

import app.ble.pedometer.util.ByteUtils;

/**
 * Blood Pressure Feature <br>
 * 
 */
public class BloodPressureFeature {
	/** 是否支持运动探测 */
	public boolean isSupportBodyMovement;
	/** 是否支持传感器安置探测 */
	public boolean isSupportCuffFit;
	/** 是否支持非正常脉搏探测 */
	public boolean isSupportIrregularPulse;
	/** 是否支持脉搏范围探测 */
	public boolean isSupportPulseRateRange;
	/** 测量时人体位置 */
	public boolean isSupportMeasurementPosition;
	/** 是否支持多用户绑定 */
	public boolean isSupportMultipleBond;
	
	public BloodPressureFeature(byte[] data) {
		// Little-endian order puts the first byte in the low half, so bytes 0x21, 0x00 give
		// 0x0021.
		short isSupport = ByteUtils.toShort(data, ByteOrder.LITTLE_ENDIAN);
		// Each flag tests one bit, from bit 0 up to bit 5, and higher bits are ignored. With
		// 0x0021, only body movement (0x01) and multiple bond (0x20) come out true.
		isSupportBodyMovement = (isSupport & 0x01) == 0x01;
		isSupportCuffFit = (isSupport & 0x02) == 0x02;
		isSupportIrregularPulse = (isSupport & 0x04) == 0x04;
		isSupportPulseRateRange = (isSupport & 0x08) == 0x08;
		isSupportMeasurementPosition = (isSupport & 0x10) == 0x10;
		isSupportMultipleBond = (isSupport & 0x20) == 0x20;
	}
	@Override
	public String toString() {
		return "BloodPressureFeature [isSupportBodyMovement="
				+ isSupportBodyMovement + ", isSupportCuffFit="
				+ isSupportCuffFit + ", isSupportIrregularPulse="
				+ isSupportIrregularPulse + ", isSupportPulseRateRange="
				+ isSupportPulseRateRange + ", isSupportMeasurementPosition="
				+ isSupportMeasurementPosition + ", isSupportMultipleBond="
				+ isSupportMultipleBond + "]";
	}
	
	

}
