/*
 * Deprecated summary of one sleep period. It holds the start and wake-up times as strings that
 * default to empty, the minutes of deep sleep, light sleep and awake time, and a quality level.
 */
package com.calrovia.ble.bean;

/**
 * 睡眠信息详情
 * (已过期)
 *
 */
@Deprecated
public class SleepInfoDetail {
	/** 开始时间*/
	public String startSleepTime="";
	/** 结束时间*/
	public String wakeUpTime ="";
	/** 深度睡眠 */
	public int deepSleep;
	/** 浅睡分钟数*/
	public int somnolence;
	/** 清醒分钟数*/
	public int timeWakeUp;
	/** 睡眠质量查考值*/
	public int avgLevel;
	/** 开始时间毫秒值*/
	public long startTimeMillis;
	/** 结束时间毫秒值*/
	public long endTimeMillis;
	
	/**
	 * The millisecond fields startTimeMillis and endTimeMillis are not included in the output.
	 */
	@Override
	public String toString() {
		return "SleepInfoDetail [startSleepTime=" + startSleepTime
				+ ", wakeUpTime=" + wakeUpTime + ", deepSleep=" + deepSleep
				+ ", somnolence=" + somnolence + ", timeWakeUp=" + timeWakeUp
				+ ", avgLevel=" + avgLevel + "]";
	}
	
	
}
