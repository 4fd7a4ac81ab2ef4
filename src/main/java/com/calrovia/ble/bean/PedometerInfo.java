/*
 * Describes a connected device: its MAC address, model, software and hardware versions, time zone,
 * heart rate detection switch, a window during which detection is disabled, and the amount of data
 * waiting to sync. The two window times are private and reached through synchronized accessors,
 * while the other fields are public and accessed without locking.
 */
package com.calrovia.ble.bean;

/**
 * 设备(计步器等)信息<br>
 *
 */
public class PedometerInfo {
	/** 蓝牙MAC地址*/
	public String macAddress;
	/** 设备型号*/
	public String modelNumber;
	/** 软件版本*/
	public String softwareVersion;
	/** 硬件版本*/
	public String hardwareVersion;
	/** 时区*/
	public String currentTimeZone;
	/** 心率功能是否起用*/
	public boolean enableHeartRateDetection ;	
	/** 运动休息开始时间*/
	private String disableDetectionStartTime;
	/** 运动结束时间*/
	private String disableDetectionEndTime;
	/** 待同步数据大小*/
	public Integer measurementDataSize;
	/**
	 * Both getters and setters lock this object, so a read sees the latest value written through
	 * the matching setter.
	 */
	public synchronized String getDisableDetectionEndTime() {
		return disableDetectionEndTime;
	}
	public synchronized void setDisableDetectionEndTime(String disableDetectionEndTime) {
		this.disableDetectionEndTime = disableDetectionEndTime;
	}
	public synchronized String getDisableDetectionStartTime() {
		return disableDetectionStartTime;
	}
	public synchronized void setDisableDetectionStartTime(String disableDetectionStartTime) {
		this.disableDetectionStartTime = disableDetectionStartTime;
	}
	/**
	 * measurementDataSize is an Integer and prints as null when it was never set.
	 */
	@Override
	public String toString() {
		return "PedometerInfo [macAddress=" + macAddress + ", modelNumber="
				+ modelNumber + ", softwareVersion=" + softwareVersion
				+ ", hardwareVersion=" + hardwareVersion + ", currentTimeZone="
				+ currentTimeZone + ", enableHeartRateDetection="
				+ enableHeartRateDetection + ", disableDetectionStartTime="
				+ disableDetectionStartTime + ", disableDetectionEndTime="
				+ disableDetectionEndTime + ", measurementDataSize="
				+ measurementDataSize + "]";
	}
	
	
}
