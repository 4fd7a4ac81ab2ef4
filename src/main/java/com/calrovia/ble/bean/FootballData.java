/*
 * Collects a football session's summary values and its list of SportsState2 entries. The
 * constructor starts with an empty list and sets the inherited sportsMode to FOOTBALL, so callers
 * only add states and fill in totals.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class FootballData extends SportsBaseData{
	
	public static final int STATE_NONE = 0; //无状态
	public static final int STATE_ACTIVE = 1; //活跃状态
	
	public String deviceId; //设备id
	public String broadcastId; //广播id
    public int sportTime; //运动时间
   
    @Deprecated
    public int totalSteps; //总步数
    public float calories; //卡路里
    public int maxHeartRate; //最大心率
    public int avgHeartRate; //平均心率
    
    public List<SportsState2> stateList ; //状态列表
    
    @Deprecated
    public float maxSpeed; //最大速度
    @Deprecated
    public float avgSpeed; //平均速度
    @Deprecated
    public int distance; //距离
    @Deprecated
    public int maxPitch;
    @Deprecated 
    public int avgPitch;
    
    
    public FootballData(){
    	stateList = new ArrayList<SportsState2>();
    	sportsMode = PedometerSportsType.FOOTBALL;
    }

    /**
     * Appends one state. If the public stateList field was set to null, the list is recreated
     * first. A null state is added as it is.
     */
    public void addState(SportsState2 state){
    	if(stateList == null){
    		stateList = new ArrayList<SportsState2>();
    	}
    	this.stateList.add(state);
    }

	@Override
	public String toString() {
		// Deprecated fields are still printed, so log output shows them as 0 when they were never
		// set.
		return "FootballData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList="
				+ stateList + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", calories="
				+ calories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed="
				+ maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch
				+ ", avgPitch=" + avgPitch + "]";
	}



  
}
