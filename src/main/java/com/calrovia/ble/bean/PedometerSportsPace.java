package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Pace values from one upload. sportsMode defaults to RUNNING, and dataType and the counts default
 * to 0.
 */
public class PedometerSportsPace {
	
	/**
	 * Device ID
	 */
	public String deviceId;
	
	/**
	 * Broadcast ID
	 */
	public String broadcastId;
	
	public int remainCount;
	
	
	public int currentUploadingCount;
	/**
	 * UTC time
	 */
	public long utc;
	public int deltaUtc;
	
	/**
	 * Pace values
	 */
	public List paces = new ArrayList();
	
	/**
	 * Specify whether the data is for start or the end of sports.
	 */
	public int dataType;
	/**
	 * Type of sport mode.
	 */
	public PedometerSportsType sportsMode = PedometerSportsType.RUNNING;
	
	/**
	 * The int is boxed into paces and appended in order, with no bound or duplicate check.
	 */
	public void addPace(int pace){
		paces.add(pace);
	}

	@Override
	public String toString() {
		return "PedometerSportsPace [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc=" + utc + ", deltaUtc=" + deltaUtc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount + ", paces=" + paces + ", dataType=" + dataType + ", sportsMode=" + sportsMode + "]";
	}
	
}
