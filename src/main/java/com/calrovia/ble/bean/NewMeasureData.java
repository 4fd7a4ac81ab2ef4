/*
 * Gathers one batch of measurement records from a broadcast, with per-kind sizes, a UTC base time,
 * a time step and how many records remain.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class NewMeasureData extends BaseBroadcastData{

	
	public int gSensorSize;
	public int heartRateSize;
	public int stepSize;
	public int utc;
	public int deltaUtc;
	public int remainCount;
	
	/**
	 * Private raw list filled only through addMeasure; toString is its only reader here.
	 */
	private List measures = new ArrayList();
	
	
	

	
	public void addMeasure(MeasureRecord measure) {
		measures.add(measure);
	}


	@Override
	public String toString() {
		return "NewMeasureData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", gSensorSize=" + gSensorSize + ", heartRateSize=" + heartRateSize + ", stepSize=" + stepSize + ", utc=" + utc + ", deltaUtc=" + deltaUtc + ", remainCount=" + remainCount + ", measures=" + measures + "]";
	}

	
	
	
}
