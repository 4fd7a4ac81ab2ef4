/*
 * Deprecated record of one sleep or exercise interval, with start and end times in milliseconds, a
 * type, a level and an amount; toString prints all five fields.
 */
package com.calrovia.ble.bean;

/**
 * 睡眠和运动数据
 * (已过期)
 *
 */
@Deprecated
public class SleepAndExerciseInfo {
	/** 开始时间*/
	public long startTimeMillis;
	/** 结束时间*/
	public long endTimeMillis;
	/** 睡眠或运动类型*/
	public int type;
	/** 睡眠查考值*/
	public int level;
	/** 运动数值,睡眠分钟数*/
	public double examount;
	@Override
	public String toString() {
		return "SleepAndExerciseInfo [startTimeMillis=" + startTimeMillis
				+ ", endTimeMillis=" + endTimeMillis + ", type=" + type
				+ ", level=" + level + ", examount=" + examount + "]";
	}
	
	
}
