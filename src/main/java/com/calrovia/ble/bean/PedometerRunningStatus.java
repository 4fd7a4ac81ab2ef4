/*
 * Holds the summary of one running session: RunningState segments, running time, steps, calories,
 * heart rate, pitch, speed and distance. The constructor sets the RUNNING mode and creates an
 * empty state list, so the list exists before any state arrives. addState appends segments in call
 * order.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步运动状态
 *
 */
public class PedometerRunningStatus extends SportsBaseData{
	/** 状态开始*/
	public final static int STATE_START=0;
	/** 结束*/
	public final static int STATE_END=1;
	/** 手环设备ID*/
	public String deviceId;
	/** 手环广播ID*/
	public String broadcastId;
	/** 运动状态数据*/
	public List stateList;
	/** 运动时间*/
	public int runningTime;
	/** 跑步过程中总共行的步*/
	public int totalSteps;
	/** 最大卡路里*/
	public float maxCalories;
	/** 最大心率*/
	public int maxHeartRate;
	/** 平均心率*/
	public int avgHeartRate;
	/** 最大辐度*/
	public int maxPitch;
	/** 平均辐度*/
	public int avgPitch;
	/** 最大速度*/
	public float maxSpeed;
	/** 平均速度*/
	public float avgSpeed;
	/** 运动距离*/
	public int distance;
	public PedometerRunningStatus() {
		super();
		// Marks the inherited sportsMode as RUNNING so generic sport handling can route the
		// record.
		this.sportsMode = PedometerSportsType.RUNNING;
		// The list is created eagerly, so stateList is not null on a fresh instance.
		stateList=new ArrayList<RunningState>();
	}
	public void addState(RunningState state){
		// stateList is public and can be replaced with null; recreating it here keeps add from
		// throwing.
		if(stateList==null){
			stateList=new ArrayList<RunningState>();
		}
		stateList.add(state);
	}
	
	@Override
	public String toString() {
		// Unlike the other sport summaries, this output also prints the inherited dataType,
		// sportsMode and reserved fields.
		return "PedometerRunningStatus [deviceId=" + deviceId
				+ ", broadcastId=" + broadcastId + ", stateList=" + stateList
				+ ", runningTime=" + runningTime + ", totalSteps=" + totalSteps
				+ ", maxCalories=" + maxCalories + ", maxHeartRate="
				+ maxHeartRate + ", avgHeartRate=" + avgHeartRate
				+ ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch
				+ ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed
				+ ", distance=" + distance + ", dataType=" + dataType
				+ ", sportsMode=" + sportsMode + ", reserved=" + reserved
				+ "]";
	}
	
	
}
