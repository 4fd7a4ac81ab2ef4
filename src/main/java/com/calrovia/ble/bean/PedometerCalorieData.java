/*
 * Collects calorie values uploaded from a device, along with a timestamp kept in two forms. utc
 * holds seconds and measureTime holds a Date; setUtc and setMeasureTime keep the two in step.
 * Equality uses only currentUploadingCount and utc, so two batches with the same count and time
 * match even if their calorie lists differ.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pedometer Calories Data
 * 
 *
 */
public class PedometerCalorieData {
	/**
	 * 手环设备ID
	 */
	public String deviceId;
	/**
	 * 手环广播ID
	 */
	public String broadcastId;
	/**
	 * 卡路里值列表
	 */
	public List calories = new ArrayList<Float>();
	/**
	 * utc
	 */
	public long utc;
	/**
	 * 卡路里设备剩余数量
	 */
	public int remainCount;
	/**
	 * 偏移时间，与今日：0点相隔的秒数
	 */
	public int deltaUtc;
	/**
	 * 当前下发的卡路里值的数量
	 */
	public int currentUploadingCount;
	/**
	 * 测量时间
	 */
	public Date measureTime = new Date();

	/**
	 * Returns the size of the calories list, which does not depend on the currentUploadingCount
	 * field.
	 */
	public int getCalorieCount() {
		return this.calories.size();
	}

	public void addCalorie(float calorie) {
		this.calories.add(calorie);
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// Mutates the existing Date in place, so any holder of that Date reference also sees the
		// change. A utc of 1600000000 seconds becomes 1600000000000 ms.
		measureTime.setTime(utc * 1000);
	}

	public void setMeasureTime(Date measureTime) {
		// A null argument is ignored, which leaves both measureTime and utc unchanged.
		if (measureTime == null) {
			return;
		}
		this.measureTime = measureTime;
		// Integer division drops the sub-second part, so 1500 ms gives a utc of 1.
		this.utc = measureTime.getTime() / 1000;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerCalorieData other = (PedometerCalorieData) obj;
		// Only currentUploadingCount and utc take part in equality; device ids and calories are
		// ignored.
		if (currentUploadingCount != other.currentUploadingCount)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + currentUploadingCount;
		// Folds the 64-bit utc into 32 bits. The hash uses the same two fields as equals, so equal
		// objects hash alike.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "PedometerCalorieData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", currentUploadingCount=" + currentUploadingCount + ", utc=" + utc + ", remainCount=" + remainCount
				+ ", deltaUtc=" + deltaUtc + ", calories=" + calories + ", measureTime=" + measureTime + "]";
	}

}
