/*
 * Holds float arrays of breath-rate and heart-rate values and an int array of raw data; setters
 * store the caller's array itself and getters return it, so changes on either side are shared.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class OriginalData extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	private float[] breathRate;
	private float[] heartRate;
	private int[] rawData;
	public float[] getBreathRate() {
		return breathRate;
	}
	public float[] getHeartRate() {
		return heartRate;
	}
	public int[] getRawData() {
		return rawData;
	}
	public void setBreathRate(float[] breathRate) {
		this.breathRate = breathRate;
	}
	public void setHeartRate(float[] heartRate) {
		this.heartRate = heartRate;
	}
	public void setRawData(int[] rawData) {
		this.rawData = rawData;
	}
	
	

}
