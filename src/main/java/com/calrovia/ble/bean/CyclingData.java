/*
 * Holds the summary of one cycling session: device identifiers, SportsState2 segments, time,
 * calories, heart rate, speed and distance. The constructor tags the record with the CYCLING mode.
 * stateList has no initializer, so it stays null until the first addState call.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑车运动数据
 */
public class CyclingData extends SportsBaseData {
	/** 状态开始 */
	public static final int STATE_START = 0;
	/** 状态结束 */
	public static final int STATE_END = 1;
	/** 手环设备ID */
	public String deviceId;
	/** 手环广播ID */
	public String broadcastId;
	/** 运动状态信息列表 */
	public List stateList;
	/** 运动总时间 */
	public int sportTime;
	/** 消耗卡路里 */
	public float totalCalories;
	/** 最大心率 */
	public int maxHeartRate;
	/** 平均心率 */
	public int avgHeartRate;
	/** 最大速度 */
	public float maxSpeed;
	/** 平均速度 */
	public float avgSpeed;
	/** 距离 */
	public int distance;

	public CyclingData() {
		super();
		// Sets the inherited sportsMode so generic sport handling can identify this record as
		// cycling.
		this.sportsMode = PedometerSportsType.CYCLING;
	}

	public void addState(SportsState2 sportsState) {
		// The list is created lazily on the first call, so readers must handle a null stateList
		// when no state was ever added.
		if (stateList == null) {
			stateList = new ArrayList<SportsState2>();
		}
		stateList.add(sportsState);
	}

	@Override
	public String toString() {
		return "CyclingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", sportTime=" + sportTime + ", totalCalories=" + totalCalories
				+ ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance + "]";
	}

}
