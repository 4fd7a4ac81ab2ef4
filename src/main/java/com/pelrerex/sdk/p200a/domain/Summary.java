/*
 * Plain bean describing one set of records: the record count, start time, stop mode, device type
 * and ID, timezone, time step, data source and algorithm version, each reached only through its
 * getter and setter. Nothing here checks or derives values, so the numeric fields stay 0 and the
 * two strings stay null until they are set.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class Summary extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 记录条数
	 */
	private int recordCount;
	/**
	 * 记录开始时间
	 */
	private int startTime;
	/**
	 * 结束模式
	 */
	private int stopMode;
	/**
	 * 设备类型
	 */
	private short deviceType;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 时区
	 */
	private int timezone;
	/**
	 * 时间间隔
	 */
	private int timeStep;
	/**
	 * 数据来源
	 */
	private short source;
	/**
	 * 算法版本
	 */
	private String arithmeticVer;
	
	
	public int getRecordCount() {
		return recordCount;
	}
	public int getStartTime() {
		return startTime;
	}
	public int getStopMode() {
		return stopMode;
	}
	public short getDeviceType() {
		return deviceType;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public int getTimezone() {
		return timezone;
	}
	public int getTimeStep() {
		return timeStep;
	}
	public short getSource() {
		return source;
	}
	public String getArithmeticVer() {
		return arithmeticVer;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public void setStopMode(int stopMode) {
		this.stopMode = stopMode;
	}
	/**
	 * deviceType and source are shorts, so a caller holding an int must cast it, and values
	 * outside -32768 to 32767 wrap around in that cast.
	 */
	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
	public void setTimeStep(int timeStep) {
		this.timeStep = timeStep;
	}
	public void setSource(short source) {
		this.source = source;
	}
	public void setArithmeticVer(String arithmeticVer) {
		this.arithmeticVer = arithmeticVer;
	}
	
	@Override
	public String toString() {
		// Lists all nine fields in declaration order; an unset deviceId or arithmeticVer prints as
		// the text null, because that is how StringBuilder appends a null String.
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("Summary [recordCount=").append(recordCount)
				.append(", startTime=").append(startTime)
				.append(", stopMode=").append(stopMode)
				.append(", deviceType=").append(deviceType)
				.append(", deviceId=").append(deviceId)
				.append(", timezone=").append(timezone)
				.append(", timeStep=").append(timeStep)
				.append(", source=").append(source)
				.append(", arithmeticVer=").append(arithmeticVer)
				.append("]");
		return stringBuilder.toString();
	}
	

}
