/*
 * Holds one hour of pedometer data: steps, calories, distance, speed, exercise time and status,
 * with a UTC time and the hour of day derived from it.
 */
package com.calrovia.ble.bean;

import java.util.Calendar;

/**
 * Hourly data from a pedometer.
 */
@Deprecated
public class PedometerHourlyData {
	public long utc;
	public long lastUtc;
	public int steps;
	public int calories;
	public double distance;
	public int timeOffset;
	public double speed;
	public int statusCode;
	public int exerciseTime;
	public String label;
	public int typeCode;
	
	public int hourOfDay;
	
	
	
	public long getTimeOffset() {
		return timeOffset;
	}
	/**
	 * Derives hourOfDay in the default time zone, passing utc to setTimeInMillis as milliseconds;
	 * a utc of 0 read in UTC gives hour 0.
	 */
	public void setUtc(long utc) {
		this.utc = utc;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(utc);
		
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		
	}
	
}
