/*
 * Summarises one volleyball session: device and broadcast ids, the list of reported sport states,
 * sport time, calories and heart rates. The step, speed, distance and pitch fields are deprecated.
 * The constructor sets sportsMode to VOLLEYBALL in place of the RUNNING default from
 * SportsBaseData.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class VolleyballData extends SportsBaseData {
	
	public static final int DATA_TYPE_START = 0x00;
	public static final int DATA_TYPE_END = 0x01;
	
	/**
	 * Device ID
	 */
	public String deviceId;
	
	/**
	 * Broadcast ID
	 */
	public String broadcastId;
	/**
	 * Sport states reported by the device
	 */
	public List stateList = new ArrayList();
	/**
	 * Total sport time
	 */
	public int sportTime;
	@Deprecated
	public int totalSteps;
	/**
	 * Total calories consumed
	 */
	public float calories;
	/**
	 * maximum heart rate
	 */
	public int maxHeartRate;
	/**
	 * Average heart rate
	 */
	public int avgHeartRate;
	
	/**
	 * Maximum speed
	 */
	@Deprecated
	public float maxSpeed;
	/**
	 * Average speed
	 */
	@Deprecated
	public float avgSpeed;
	/**
	 * Total distance
	 */
	@Deprecated
	public int distance;
	@Deprecated
	public int maxPitch;
	@Deprecated
	public int avgPitch;
	
	public VolleyballData(){
		this.sportsMode = PedometerSportsType.VOLLEYBALL;
	}
	
	
	/**
	 * Rebuilds the list if the public field was set to null, so adding a state does not fail on
	 * null.
	 */
	public void addState(SportsState2 state){
		if(stateList == null){
			stateList = new ArrayList();
		}
		stateList.add(state);
	}


	/**
	 * Leaves out the inherited dataType, sportsMode and reserved fields.
	 */
	@Override
	public String toString() {
		return "VolleyballData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", calories=" + calories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}


	
}
