/*
 * One kitchen-scale reading: weight, unit, battery, countdown, section weight and a status list.
 * equals and hashCode cover every field, so two readings with identical values count as one in
 * hash-based collections.
 */
package com.calrovia.ble.bean;

import java.util.List;

public class KitchenScaleData {

	public String deviceId;

	public String deviceSn;

	/**
	 * 重量
	 */
	public double weight;

	public int battery;

	/**
	 * 单位
	 */
	public String unit;

	public int countDownSeconds;

	public int sectionWeight;

	public List measureStatus;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}

		// Requires the exact class, so an instance of a subclass never equals a KitchenScaleData,
		// even with identical fields.
		Class<?> clazz = obj.getClass();
		if (KitchenScaleData.class != clazz) {
			return false;
		}
		KitchenScaleData other = (KitchenScaleData) obj;
		if (battery != other.battery) {
			return false;
		}
		if (countDownSeconds != other.countDownSeconds) {
			return false;
		}

		if (deviceId == null) {
			if (other.deviceId != null) {
				return false;
			}
		} else if (!deviceId.equals(other.deviceId)) {
			return false;
		}
		if (deviceSn == null) {
			if (other.deviceSn != null) {
				return false;
			}
		} else if (!deviceSn.equals(other.deviceSn)) {
			return false;
		}
		// List equality compares elements in order. Two null lists count as equal.
		if (measureStatus == null) {
			if (other.measureStatus != null) {
				return false;
			}
		} else if (!measureStatus.equals(other.measureStatus)) {
			return false;
		}

		if (sectionWeight != other.sectionWeight) {
			return false;
		}

		if (unit == null) {
			if (other.unit != null) {
				return false;
			}
		} else if (!unit.equals(other.unit)) {
			return false;
		}
		// Compares bit patterns rather than using ==, so NaN equals NaN while 0.0 and -0.0 differ.
		// This matches how hashCode treats weight.
		if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(other.weight)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike. For example, with battery 2
		// the first step gives 31*1+2 = 33.
		final int prime = 31;
		int result = 1;
		result = prime * result + battery;
		result = prime * result + countDownSeconds;
		result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
		result = prime * result + ((deviceSn == null) ? 0 : deviceSn.hashCode());
		result = prime * result + ((measureStatus == null) ? 0 : measureStatus.hashCode());
		result = prime * result + sectionWeight;
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		long temp;
		temp = Double.doubleToLongBits(weight);
		// Folds the 64-bit weight pattern into 32 bits by XOR-ing its high and low halves.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "KitchenScaleData [deviceId=" + deviceId + ", deviceSn=" + deviceSn + ", weight=" + weight + ", battery="
				+ battery + ", unit=" + unit + ", countDownSeconds=" + countDownSeconds + ", sectionWeight="
				+ sectionWeight + ", measureStaus=" + measureStatus + "]";
	}

}
