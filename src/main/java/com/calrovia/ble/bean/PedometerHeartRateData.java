/*
 * Holds a batch of heart-rate samples. A utc value in seconds is kept in step with the Date
 * measureTime through setUtc and setMeasureTime. equals and hashCode use only sendingPeriod and
 * utc, so two batches with different samples but the same time and period count as equal.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 心率数据
 * 
 */
public class PedometerHeartRateData {

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;

	public String deviceId;
	public String broadcastId;

	/**
	 * 发送间隔
	 */
	@Deprecated
	public int sendingPeriod;
	/**
	 * 时间戳，精确到秒
	 */
	public long utc;
	/**
	 * 剩余数量
	 */
	public int remainCount;
	public int deltaUtc;
	public List heartRates;
	/**
	 * 测量时间
	 */
	public Date measureTime;

	/**
	 * 类型
	 */
	public int type;

	public PedometerHeartRateData() {
		super();
		heartRates = new ArrayList();
		measureTime = new Date();
	}

	private String joinHeartRates() {
		// Returns the literal text "null" for both a null list and an empty one.
		if (heartRates == null || heartRates.size() == 0) {
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		// Iterates over a copy of the list. Each sample is followed by a semicolon, so samples 72
		// and 75 give "72;75;".
		for (Object hr : new ArrayList<Object>(heartRates)) {
			sb.append(hr + ";");

		}
		return sb.toString();
	}

	public int getHeartRateCount() {
		// Throws NullPointerException if heartRates has been set to null.
		return heartRates.size();
	}

	public void addHeartRate(int heartRate) {
		this.heartRates.add(heartRate);
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// Converts seconds to milliseconds: utc 1700 becomes 1700000 ms. The Date is changed in
		// place, so a Date passed earlier to setMeasureTime changes as well.
		measureTime.setTime(utc * 1000);
	}

	public void setMeasureTime(Date measureTime) {
		if (measureTime == null) {
			return;
		}
		this.measureTime = measureTime;
		// Integer division drops the milliseconds: 1500 ms gives utc 1. A null argument returns
		// early and leaves both fields unchanged.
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		PedometerHeartRateData other = (PedometerHeartRateData) obj;
		if (sendingPeriod != other.sendingPeriod) {
			return false;
		}

		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "PedometerHeartRateData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod="
				+ sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc
				+ ", heartRates=" + joinHeartRates() + ", measureTime=" + measureTime + ", type=" + type + "]";
	}

}
