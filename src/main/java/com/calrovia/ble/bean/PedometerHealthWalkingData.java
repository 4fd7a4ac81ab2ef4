/*
 * Health-walking session summary: duration, steps, calories, heart rate, speed, distance and pitch
 * figures, plus SportsState entries. Unlike the sibling sport classes it has no constructor, so
 * stateList starts null and sportsMode keeps its inherited value.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康步行数据
 * 
 */
public class PedometerHealthWalkingData extends SportsBaseData {

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;

	public String deviceId;
	public String broadcastId;
	/**
	 * Stays null until the first addState call; toString prints "null" for it before then.
	 */
	public List stateList;
	/**
	 * 运动总时间
	 */
	public int healthWalkingTime;
	/**
	 * 总步数
	 */
	public int totalSteps;
	/**
	 * 总卡路里
	 */
	public float totalCalories;
	/**
	 * 最大心率
	 */
	public int maxHeartRate;
	/**
	 * 平均心率
	 */
	public int avgHeartRate;

	/**
	 * 最大配速
	 */
	public float maxSpeed;
	
	/**
	 * 平均配速
	 */
	public float avgSpeed;
	/**
	 * 运动距离
	 */
	public int distance;
	
	/**
	 * 最大俯仰角
	 */
	public int maxPitch;
	/**
	 * 平均俯仰角
	 */
	public int avgPitch;

	public void addState(SportsState state) {
		// Creates the list lazily on the first call. Later calls append to the same list.
		if (stateList == null) {
			stateList = new ArrayList<SportsState>();
		}
		stateList.add(state);
	}

	@Override
	public String toString() {
		return "PedometerHealthWalking [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList="
				+ stateList + ", healthWalkingTime=" + healthWalkingTime + ", totalSteps=" + totalSteps
				+ ", totalCalories=" + totalCalories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate="
				+ avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance
				+ ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}

}
