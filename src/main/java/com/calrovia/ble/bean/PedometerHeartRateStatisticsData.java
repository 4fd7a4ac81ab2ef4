/*
 * Heart-rate zone statistics for one time point: counts for three ranges. A utc value in seconds
 * and a Date measureTime are kept in step by the two setters, and equality and hashing depend only
 * on utc.
 */
package com.calrovia.ble.bean;

import java.util.Date;

/**
 * 心率区间统计
 * 
 */
public class PedometerHeartRateStatisticsData {

	public String deviceId;
	public String broadcastId;

	public long utc;
	/**
	 * 测量时间
	 */
	public Date measureTime;

	/**
	 * 心率区间1 的统计
	 */
	public int heartRateRange1;
	/**
	 * 心率区间2 的统计
	 */
	public int heartRateRange2;
	/**
	 * 心率区间3 的统计
	 */
	public int heartRateRange3;

	public PedometerHeartRateStatisticsData() {
		super();
		measureTime = new Date();
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// Converts seconds to milliseconds, for example utc 60 becomes 60000 ms. It updates the
		// existing Date object in place rather than replacing it.
		measureTime.setTime(utc * 1000);
	}

	public void setMeasureTime(Date measureTime) {
		if (measureTime == null) {
			return;
		}
		this.measureTime = measureTime;
		// Integer division drops the milliseconds: 2999 ms gives utc 2. A null argument leaves
		// both fields as they were.
		utc = measureTime.getTime() / 1000;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		Class<?> clazz = obj.getClass();
		// Requires the exact class, so subclass instances never compare equal.
		if (PedometerHeartRateStatisticsData.class != clazz) {
			return false;
		}
		PedometerHeartRateStatisticsData other = (PedometerHeartRateStatisticsData) obj;
		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "PedometerHeartRateStatisticsData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc="
				+ utc + ", measureTime=" + measureTime + ", heartRateRange1=" + heartRateRange1 + ", heartRateRange2="
				+ heartRateRange2 + ", heartRateRange3=" + heartRateRange3 + "]";
	}

}
