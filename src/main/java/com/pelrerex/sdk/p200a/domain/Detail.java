/*
 * Carries four int arrays, status, statusValue, breathRate and heartRate, which are stored and
 * returned by reference without copying. Nothing enforces equal lengths or non-null values.
 * toString renders each array with Arrays.toString, which prints null for an unset array.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

import java.util.Arrays;

/**
 * 详细数据: 状态，呼吸率和心跳率
 */
public class Detail extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Each array stays null until its setter runs, and its getter then returns that same null.
	 */
	private int[] status;
	private int[] statusValue;
	private int[] breathRate;
	private int[] heartRate;

	public int[] getBreathRate() {
		return breathRate;
	}

	public int[] getHeartRate() {
		return heartRate;
	}

	public int[] getStatus() {
		return status;
	}

	public int[] getStatusValue() {
		return statusValue;
	}

	public void setBreathRate(int[] breathRate) {
		this.breathRate = breathRate;
	}

	public void setHeartRate(int[] heartRate) {
		this.heartRate = heartRate;
	}

	public void setStatus(int[] status) {
		this.status = status;
	}

	public void setStatusValue(int[] staValue) {
		this.statusValue = staValue;
	}

	@Override
	public String toString() {
		return "Detail [breathRate=" + Arrays.toString(breathRate) + ", heartRate=" + Arrays.toString(heartRate)
				+ ", status=" + Arrays.toString(status) + ", statusValue=" + Arrays.toString(statusValue) + "]";
	}

}
