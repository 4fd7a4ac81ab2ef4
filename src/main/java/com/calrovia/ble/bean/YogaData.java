/*
 * Holds one yoga session: time, calories, heart-rate summaries and SportsState2 entries collected
 * through addState. The constructor prepares an empty state list and sets the inherited sportsMode
 * to yoga, so states can be added with no further setup.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 瑜伽
 */
public class YogaData extends SportsBaseData {

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;

	public String deviceId;
	public String broadcastId;
	/**
	 * This is a raw list. addState only adds SportsState2 objects, but the public field accepts
	 * any list or null.
	 */
	public List stateList;

	/**
	 * 运动时间
	 */
	public int sportTime;
	/**
	 * 总步数
	 */
	@Deprecated
	public int totalSteps;
	/**
	 * 卡路里
	 */
	public float calories;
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
	@Deprecated
	public float maxSpeed;

	/**
	 * 平均配速
	 */
	@Deprecated
	public float avgSpeed;
	/**
	 * 运动距离
	 */
	@Deprecated
	public int distance;

	/**
	 * 最大俯仰角
	 */
	@Deprecated
	public int maxPitch;
	/**
	 * 平均俯仰角
	 */
	@Deprecated
	public int avgPitch;

	public YogaData() {
		stateList = new ArrayList();
		sportsMode = PedometerSportsType.YOGA;
	}

	public void addState(SportsState2 state) {
		// Replaces a null list with a new one, so adding a state never throws on null.
		if (stateList == null) {
			stateList = new ArrayList();
		}
		stateList.add(state);
	}

	@Override
	public String toString() {
		return "YogaData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList
				+ ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", calories=" + calories
				+ ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch="
				+ avgPitch + "]";
	}

}
