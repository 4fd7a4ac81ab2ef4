package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * Shared sport fields. dataType defaults to 0 and sportsMode to RUNNING, unless a subclass changes
 * it.
 */
public class SportsBaseData {

	
	/**
	 * Specify whether the data is for start or the end of sports,
	 */
	public int dataType;
	/**
	 * Type of sport mode.
	 */
	public PedometerSportsType sportsMode = PedometerSportsType.RUNNING;
	
	/**
	 * 
	 * Reserved
	 * <br>
	 */
	public int reserved;
}
