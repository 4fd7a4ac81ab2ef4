/*
 * One reading from a glucose meter: timestamp, concentration and unit text. The device and
 * broadcast IDs come from BaseBroadcastData.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.BloodGlucoseMeasureUnit;

/**
 * 血糖仪的数据
 * 
 */
public class BloodGlucoseData extends BaseBroadcastData {

	/**
	 * 时间戳
	 */
	public int utc;

	/**
	 * 血糖浓度
	 */
	public float concentration;

	/**
	 * 单位
	 * <ul>
	 * <li>&#34;mmol/L&#34;</li>
	 * <li>&#34;kg/L&#34;</li>
	 * </ul>
	 */
	public String unit;

	public void setUnit(BloodGlucoseMeasureUnit unit) {
		// Starts from "mmol/L", so null or any unit other than KG_PER_L ends up as "mmol/L". Only
		// KG_PER_L switches the text to "kg/L".
		this.unit = "mmol/L";
		if (BloodGlucoseMeasureUnit.KG_PER_L == unit) {
			this.unit = "kg/L";
		}
	}

	@Override
	public String toString() {
		return "BloodGlucoseData [utc=" + utc + ", concentration=" + concentration + ", unit=" + unit + ", deviceId="
				+ deviceId + ", broadcastId=" + broadcastId + "]";
	}

}
