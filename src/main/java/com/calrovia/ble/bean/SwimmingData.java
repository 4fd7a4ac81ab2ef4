/*
 * Summarises one swimming session: device and broadcast ids, start and end times, laps, total time
 * and calories, plus the start-or-end marker and sport mode inherited from SportsBaseData.
 */
package com.calrovia.ble.bean;

public class SwimmingData extends SportsBaseData {

	
	public static final int DATA_TYPE_START = 0x00;
	public static final int DATA_TYPE_END = 0x01;
	
	/**
	 * Device ID
	 */
	public String deviceId;
	
	/**
	 * Broadcast ID
	 */
	public String broadcastId;
	
	public long startTime;
	
	public long endTime;
	/**
	 * Number of swimming laps
	 */
	public int laps;
	/**
	 * Total sports time
	 */
	public int totalTime;
	
	public float totalCalories;

	/**
	 * Leaves out the inherited sportsMode and reserved fields.
	 */
	@Override
	public String toString() {
		return "SwimmingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", startTime=" + startTime + ", endTime=" + endTime + ", totalTime=" + totalTime + ", laps=" + laps + ", totalCalories=" + totalCalories + ", dataType=" + dataType + "]";
	}
	
}
