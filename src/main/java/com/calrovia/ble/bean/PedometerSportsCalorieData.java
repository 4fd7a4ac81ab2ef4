package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * deviceId, utc, calories, measureTime and the other shared fields come from PedometerCalorieData.
 */
public class PedometerSportsCalorieData extends PedometerCalorieData {

	
	
	/**
	 * Values for dataType. Because dataType defaults to 0, an unset record reads as
	 * DATA_TYPE_START, and sportsMode reads as RUNNING.
	 */
	public static final int DATA_TYPE_START = 0x00;
	public static final int DATA_TYPE_END = 0x01;
	
	/**
	 * Specify whether the data is for start or the end of sports,
	 * @see PedometerSportsCalorieData#DATA_TYPE_START
	 * @see PedometerSportsCalorieData#DATA_TYPE_END
	 */
	public int dataType;
	/**
	 * Type of sport mode.
	 */
	public PedometerSportsType sportsMode = PedometerSportsType.RUNNING;
	
	/**
	 * 
	 * Reserved
	 * <br>
	 */
	public int reserved;

	@Override
	public String toString() {
		return "PedometerSportsCalorieData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc=" + utc + ", deltaUtc=" + deltaUtc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount + ", calories=" + calories + ", measureTime=" + measureTime + ", dataType=" + dataType + ", sportsMode=" + sportsMode + ", reserved=" + reserved + "]";
	}
	
}
