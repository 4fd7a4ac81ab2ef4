/*
 * Pairs a device function type with a flag saying whether that function is switched on.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DeviceFunctionType;

public class DeviceFunctionSwitchInfo {
	
	public DeviceFunctionType type;
	public boolean enable;
	@Override
	public String toString() {
		return "DeviceFunctionSwitchInfo [type=" + type + ", enable=" + enable + "]";
	}

}
