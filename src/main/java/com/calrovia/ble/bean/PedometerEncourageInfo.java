/*
 * Holds one encouragement setting: its type, whether it is on, and a float value. The constructor
 * sets all three together.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerEncourageType;

/**
 * 鼓励设置信息
 */
public class PedometerEncourageInfo {

	public PedometerEncourageType type;
	public boolean enabled;
	public float value;

	public PedometerEncourageInfo(PedometerEncourageType type,boolean enabled,float value){
		this.type = type;
		this.enabled = enabled;
		this.value = value;
	}

}
