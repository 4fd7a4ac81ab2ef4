/*
 * Holds the summary of one body-building session: device identifiers, a list of SportsState2 time
 * segments, and totals such as sport time, calories and heart rate. The constructor tags the
 * record with the BODY_BUILDING mode in the inherited sportsMode field. addState appends segments
 * in call order, so the list keeps the order in which segments arrive.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身锻炼数据
 */
public class BodyBuildingData extends SportsBaseData {
	/** 状态开始 */
	public static final int STATE_START = 0;
	/** 状态结束 */
	public static final int STATE_END = 1;
	/** 手环设备ID */
	public String deviceId;
	/** 手环广播ID */
	public String broadcastId;
	/** 运动状态信息列表 */
	public List stateList = new ArrayList<SportsState2>();
	/** 运动总时间 */
	public int sportTime;
	/** 计步 */
	@Deprecated
	public int totalSteps;
	/** 消耗卡路里 */
	public float totalCalories;
	/** 最大心率 */
	public int maxHeartRate;
	/** 平均心率 */
	public int avgHeartRate;
	/** 最大速度 */
	@Deprecated
	public float maxSpeed;
	/** 平均速度 */
	@Deprecated
	public float avgSpeed;
	/** 距离 */
	@Deprecated
	public int distance;
	/** 最大辐度 */
	@Deprecated
	public int maxPitch;
	/** 平均辐度 */
	@Deprecated
	public int avgPitch;

	public BodyBuildingData() {
		super();
		// The inherited sportsMode field lets code that handles SportsBaseData tell this record
		// apart from cycling or running records.
		this.sportsMode = PedometerSportsType.BODY_BUILDING;
	}

	public void addState(SportsState2 sportsState) {
		// stateList starts as an empty list, but it is public and may be set to null; recreating
		// it here keeps add from throwing.
		if (stateList == null) {
			stateList = new ArrayList<SportsState2>();
		}
		stateList.add(sportsState);
	}

	@Override
	public String toString() {
		// Only fields declared in this class are printed; inherited SportsBaseData fields such as
		// sportsMode are left out.
		return "BodyBuildingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps
				+ ", totalCalories=" + totalCalories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed
				+ ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}

}
