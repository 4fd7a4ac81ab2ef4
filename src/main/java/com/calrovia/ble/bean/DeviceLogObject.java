/*
 * Holds one device log entry: a UTC time in seconds, an error code, two lengths and error text.
 */
package com.calrovia.ble.bean;

import java.text.SimpleDateFormat;

public class DeviceLogObject {

	public long utc;
	
	public int errorCode;
	private String date;
	public int len;
	public int invertLen;
	
	public String errorContent;
	
	/**
	 * Also fills date, formatted in the default time zone from seconds times 1000, so writing utc
	 * directly leaves date unchanged.
	 */
	public void setUtc(long utc){
		this.utc = utc;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date = sdf.format(utc * 1000);
	}
	
	@Override
	public String toString() {
		return "DeviceLogObject [utc=" + utc + ", date=" + date + ", errorCode=" + errorCode + ", len=" + len + ", invertLen=" + invertLen + ", errorContent=" + errorContent + "]";
	}
	
	
}
