/*
 * Parses two time strings into start and end hours and minutes through PacketEncoder. It marks the
 * range invalid when any part falls outside 0 to 24 hours or 0 to 60 minutes. Both bounds are
 * inclusive, so an hour of 24 or a minute of 60 passes.
 */
package com.calrovia.ble.bean;

import ble.packet.PacketEncoder;

/**
 * 时间范围表示类
 * 小时有效范围 0<= hour <= 24, 分钟有效范围 0<= minute <= 60
 *
 */
public class TimeRange {
	
	public int startHour;
	public int startMinute;
	public int endHour;
	public int endMinute;
	/** 时间解析后是否无效*/ 
	public boolean invalid;
	public TimeRange(String startTime, String endTime) {
		this.startHour = PacketEncoder.parseHours(startTime);
		this.startMinute = PacketEncoder.parseMinutes(startTime);
		this.endHour = PacketEncoder.parseHours(endTime);
		this.endMinute = PacketEncoder.parseMinutes(endTime);
		// One bad part is enough, for example an hour of 25 or a minute of -1. invalid is only
		// ever set to true and keeps its default of false when all four parts are in range.
		if(isHourInvalid(startHour)|| isHourInvalid(endHour) || isMinuteInvalid(startMinute)|| isMinuteInvalid(endMinute)){
			invalid=true;
		}
		
	}
	private boolean isHourInvalid(int hour){
		boolean b=false;
		if(hour <0 || hour >24){
			b=true;
		}
		return b;
	}
	private boolean isMinuteInvalid(int minute){
		boolean b=false;
		if(minute <0 || minute >60){
			b=true;
		}
		return b;
	}
	

}
