/*
 * Carries the phone number used for the firmware's default incoming-call setting; it inherits the
 * TimingConstants timeout values.
 */
package com.calrovia.ble.bean;

/**
 * 固件默认来电部分配置 
 *
 */
public class  DefaultCallConfig extends TimingConstants{

	public DefaultCallConfig(String phoneNumber) {
		super();
		this.phoneNumber = phoneNumber;
	}	
	/**来电号码*/
	public String phoneNumber;
	@Override
	public String toString() {
		return "DefaultCallConfig [phoneNumber=" + phoneNumber + "]";
	}
	
	
	
}
