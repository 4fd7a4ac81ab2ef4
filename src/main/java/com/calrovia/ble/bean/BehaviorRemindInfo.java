/*
 * Carries one reminder setting: an on/off switch, start and end times as strings, and an interval.
 * It is keyed by the numeric value of a ReminderType.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.ReminderType;

/**
 * 行为提醒设置<br>
 * 
 */
public class BehaviorRemindInfo {

	public int type;

	/**
	 * 是否开启
	 */
	public boolean enable;

	/**
	 * 提醒开始时间
	 */
	public String startTime;

	/**
	 * 提醒结束时间
	 */
	public String endTime;

	/**
	 * 提醒间隔时间
	 */
	public int intervalTime;

	public BehaviorRemindInfo(ReminderType type) {
		// A null type skips the assignment and leaves type at its default of 0.
		if (type != null) {
			this.type = type.getValue();
		}
	}

	@Override
	public String toString() {
		return "BehaviorRemindInfo [type=" + type + ", enable=" + enable + ", startTime=" + startTime + ", endTime="
				+ endTime + ", intervalTime=" + intervalTime + "]";
	}
}
