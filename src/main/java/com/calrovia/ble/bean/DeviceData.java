/*
 * Plain holder for a user number and a data-clearing flag, both printed by toString.
 */
package com.calrovia.ble.bean;

/**
 * 广播数据
 *
 */
public class DeviceData {
	/** 用户no
	 */
	public int userNumber;
	/**清除数据标记*/
	public int clearType;
	@Override
	public String toString() {
		return "DeviceData [userNumber=" + userNumber + ", clearType="
				+ clearType + "]";
	}

	
	

}
