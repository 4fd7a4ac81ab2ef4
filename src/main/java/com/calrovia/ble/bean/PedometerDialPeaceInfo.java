/*
 * Wraps a pedometer's single DialPeaceStyle choice, which the constructor sets and toString shows.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DialPeaceStyle;

public class PedometerDialPeaceInfo {
	public DialPeaceStyle dialPeace;

	public PedometerDialPeaceInfo(DialPeaceStyle dialPeace) {
		this.dialPeace = dialPeace;
	}

	@Override
	public String toString(){
		return "PedometerDialPeaceInfo [dialPeace=" + dialPeace + "]";
	}
}
