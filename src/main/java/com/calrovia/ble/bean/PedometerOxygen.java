/*
 * Holds blood oxygen values uploaded from a device, with the sending period, the count still left
 * on the device and a timestamp. utc in seconds and measureTime as a Date are kept in step by the
 * two setters. Equality and hashing use deviceId, broadcastId, deltaUtc and utc, so the list of
 * values and the counts do not affect them.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 血氧
 *
 */
public class PedometerOxygen {
	/**
	 * 手环设备ID
	 */
	public String deviceId;

	/**
	 * 手环广播ID
	 */
	public String broadcastId;
	/**
	 * 血氧值列表
	 */
	public List oxygens = new ArrayList<Integer>();
	/**
	 * 发送周期
	 */
	public int sendingPeriod;
	/**
	 * utc
	 */
	public long utc;
	/**
	 * 血氧设备剩余数量
	 */
	public int remainCount;
	/**
	 * 偏移时间，与今日：0点相隔的秒数
	 */
	public int deltaUtc;
	/**
	 * 测量时间
	 */
	public Date measureTime = new Date();

	/**
	 * Returns the number of values added to the oxygens list.
	 */
	public int getOxygenCount() {
		return oxygens.size();
	}

	/**
	 * The int is boxed to Integer when it is stored.
	 */
	public void addOxygen(int oxygen) {
		this.oxygens.add(oxygen);
	}

	public void setUtc(long utc) {
		// Mutates the current Date in place after scaling seconds to milliseconds, so a utc of 60
		// gives 60000 ms.
		this.utc = utc;
		measureTime.setTime(utc * 1000);
	}

	public void setMeasureTime(Date measureTime) {
		// The reference is stored as given, and a null argument throws NullPointerException at
		// getTime, so callers must pass a non-null Date.
		this.measureTime = measureTime;
		// Integer division truncates milliseconds, so 2999 ms gives a utc of 2.
		this.utc = measureTime.getTime() / 1000;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares the exact class, so an instance of a subclass never equals a PedometerOxygen.
		if (PedometerOxygen.class != obj.getClass())
			return false;
		PedometerOxygen other = (PedometerOxygen) obj;
		// The id comparison treats two null ids as equal and a null against a non-null id as
		// unequal; deviceId below follows the same rule.
		if (broadcastId == null) {
			if (other.broadcastId != null)
				return false;
		} else if (!broadcastId.equals(other.broadcastId))
			return false;
		if (deltaUtc != other.deltaUtc)
			return false;
		if (deviceId == null) {
			if (other.deviceId != null)
				return false;
		} else if (!deviceId.equals(other.deviceId))
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((broadcastId == null) ? 0 : broadcastId.hashCode());
		result = prime * result + deltaUtc;
		result = prime * result
				+ ((deviceId == null) ? 0 : deviceId.hashCode());
		// The hash covers the same four fields as equals, which keeps equal objects in the same
		// hash bucket.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "PedometerOxygen [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc="
				+ utc + ", remainCount=" + remainCount + ", deltaUtc="
				+ deltaUtc + ", oxygens=" + oxygens + ", measureTime="
				+ measureTime + "]";
	}

}
