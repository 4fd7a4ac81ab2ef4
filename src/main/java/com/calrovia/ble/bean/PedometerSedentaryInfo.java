/*
 * Holds the sedentary reminder settings: an on/off switch, a daily window given as "HH:mm"
 * strings, the sitting time before a reminder fires, the vibration duration, mode and two
 * intensities, and the repeat days. It only carries values; toString prints every field.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

/**
 * 久坐信息
 * 
 *
 */
public class PedometerSedentaryInfo {
	/** 是否开启久坐提醒*/
	public boolean enableSedentaryReminder;
	/** 久坐提醒开始时间   例如：08:12*/
	public String reminderStartTime;
	/** 久坐提醒结束时间 例如：18:33*/
	public String reminderEndTime;
	/** 开启久坐提醒的时间长度*/
	public int enableSedentaryTime;
	/** 震动持续时间*/
	public int vibrationDuration;
	/** 重复天数*/
	public List repeatDay;
	/** 震动模式*/
	public VibrationMode vibrationMode;
	/** 震动强度1*/
	public int vibrationIntensity1;
	/** 震动强度2*/
	public int vibrationIntensity2;
	@Override
	public String toString() {
		return "PedometerSedentaryInfo [enableSedentaryReminder="
				+ enableSedentaryReminder + ", reminderStartTime="
				+ reminderStartTime + ", reminderEndTime=" + reminderEndTime
				+ ", enableSedentaryTime=" + enableSedentaryTime
				+ ", vibrationDuration=" + vibrationDuration + ", repeatDay="
				+ repeatDay + ", vibrationMode=" + vibrationMode
				+ ", vibrationIntensity1=" + vibrationIntensity1
				+ ", vibrationIntensity2=" + vibrationIntensity2 + "]";
	}
	
	
}
