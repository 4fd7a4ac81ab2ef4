package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * deviceId, utc, heartRates, sendingPeriod and the other shared fields come from
 * PedometerHeartRateData.
 */
public class PedometerSportsHeartRateData extends PedometerHeartRateData {

	
	
	/**
	 * Values for dataType. Because dataType defaults to 0, an unset record reads as
	 * DATA_TYPE_START, and sportsMode reads as RUNNING.
	 */
	public static final int DATA_TYPE_START = 0x00;
	public static final int DATA_TYPE_END = 0x01;
	
	/**
	 * Specify whether the data is for start or the end of sports,
	 * @see PedometerSportsHeartRateData#DATA_TYPE_START
	 * @see PedometerSportsHeartRateData#DATA_TYPE_END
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
		return "PedometerSportsHeartRateData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc + ", heartRates=" + heartRates + ", measureTime=" + measureTime + ", dataType=" + dataType + ", sportsMode=" + sportsMode + ", reserved=" + reserved + "]";
	}
	
}
