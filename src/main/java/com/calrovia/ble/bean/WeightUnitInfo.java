/*
 * Device info carrying a UnitType. Its toString prints only the unit, not the inherited fields.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.UnitType;

/**
 * 体重设备单位
 */
public class WeightUnitInfo extends BaseDeviceInfo {

	public UnitType unit;

	public WeightUnitInfo(UnitType unit) {
		this.unit = unit;
	}

	@Override
	public String toString() {
		return "WeightUnit [unit=" + unit + "]";
	}
}
