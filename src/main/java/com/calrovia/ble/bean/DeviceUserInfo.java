/*
 * Pairs a device user's number with a name. deviceId is not set by the constructor, so it stays
 * null until assigned and toString prints it as null.
 */
package com.calrovia.ble.bean;

public class DeviceUserInfo {
	public int userNumber ; //用户的编号
	public String  userName; //用户的名字
	public String  deviceId; //设备Id
	
	public DeviceUserInfo(int userNumber, String userName){
		this.userName = userName;
		this.userNumber = userNumber; 
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DeviceUserInfo [")
				.append("userNumber=").append(userNumber)
				.append(", userName=").append(userName)
				.append(", deviceId=").append(deviceId)
				.append("]");
		return buffer.toString();
	}
	
	
}
