/*
 * Heart-rate alert setting: an on/off switch with minimum and maximum heart-rate bounds.
 */
package com.calrovia.ble.bean;

/**
 * 心率提醒设置<br>
 * 
 * 当心率超出设定的最小、最大心率范围时提醒
 * 
 */
public class PedometerHeartRateAlert {
	public boolean enable;
	public int minHeartRate;
	public int maxHeartRate;

	@Override
	public String toString() {
		return "PedometerHeartRateAlert [enable=" + enable + ", minHeartRate=" + minHeartRate + ", maxHeartRate="
				+ maxHeartRate + "]";
	}

}
