/*
 * Holds whether the anti-lost alert is on and an integer disconnect time setting.
 */
package com.calrovia.ble.bean;

@Deprecated
public class PedometerAntiLostInfo {

	public boolean enableAntiLost;
	
	public int enableDisconnectTime;

	@Override
	public String toString() {
		return "PedometerAntiLostInfo [enableAntiLost=" + enableAntiLost + ", enableDisconnectTime=" + enableDisconnectTime + "]";
	}
	
	
	
	
}
