/*
 * Holds one future day's forecast: weather state, two temperatures and an AQI value. All fields
 * are public and stay null or 0 until assigned.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerWeatherState;

/**
 * 未来几天的天气数据封装类
 */
public class WeatherFuture {

	public PedometerWeatherState weatherState;   //天气状态
	public int temperature1;       //温度1
	public int temperature2;       //温度2
	public int aqi;                //AQI

	@Override
	public String toString() {
		return "WeatherFuture [weatherState=" + weatherState + ", temperature1=" + temperature1 + ", temperature2="
				+ temperature2 + ", aqi=" + aqi + "]";
	}
	
	
}
