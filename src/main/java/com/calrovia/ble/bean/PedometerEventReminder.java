/*
 * Describes one reminder sent to the pedometer: slot index, content, time, repeat days and
 * vibration settings. getPacketType chooses the packet profile from reminderType. setIndex and
 * setTime replace out-of-range input with defaults. The public fields can also be assigned
 * directly, which skips those checks.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ReminderType;
import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

/**
 * 提醒事项信息封装类
 */
public class PedometerEventReminder {
    private final int maxIndex = 5;
    public int index;                                     //提醒事项的序列号
    public String reminderContent;                        //提醒事项的内容
    public boolean enable;                                //开启与关闭的开关
    public int hour;                                      //时，24制
    public int min;                                       //分
    public List repeatDay;                                //重复周期
    public VibrationMode vibrationMode;                   //震动模式
    public int vibrationDuration;                         //震动总时长
    public int vibrationIntensity1;                       //震动强度1
    public int vibrationIntensity2;                       //震动强度2
    public ReminderType reminderType = ReminderType.AlarmClock;                     //提醒类型

    public PacketProfile getPacketType(){
        // Drink water, meal and sleep reminders use PUSH_REMINDER. Every other type, including the
        // default AlarmClock, uses PUSH_EVENT_REMINDER.
        if(reminderType == ReminderType.DrinkWater || reminderType == ReminderType.AddMeal || reminderType ==ReminderType.Sleep){
            return PacketProfile.PUSH_REMINDER;
        }else{
            return PacketProfile.PUSH_EVENT_REMINDER;
        }
    }
    
    /**
     * 闹钟提醒序列号index设置
     */
    public void setIndex(int index){
    	// An out-of-range value falls back to slot 1, not to the nearest bound. For example, 0 and
    	// 6 both become 1, while 3 stays 3.
    	this.index = (index < 1 || index > maxIndex) ? 1 : index;
    }
    
    /**
     * 设置提醒时间段
     */
    public void setTime(int hour, int min){
    	// Each part is reset to 0 on its own, so setTime(25, 30) stores 0:30.
    	if(hour >= 24 || hour < 0){
    		this.hour = 0;
    	}else {
    		this.hour = hour;
		}
    	if(min >= 60 || min < 0){
    		this.min = 0;
    	}else {
    		this.min = min;
		}
    }
    
    public String getTimeString(){
    	StringBuffer stringBuffer = new StringBuffer();
    	// Neither part is zero-padded, so 7:05 comes out as "7:5".
    	stringBuffer.append(hour).append(":").append(min);
    	return stringBuffer.toString();
    }

	@Override
	public String toString() {
		return "PedometerEventReminder{" +
				", index=" + index +
				", reminderContent='" + reminderContent + '\'' +
				", enable=" + enable +
				", hour=" + hour +
				", min=" + min +
				", repeatDay=" + repeatDay +
				", vibrationMode=" + vibrationMode +
				", vibrationDuration=" + vibrationDuration +
				", vibrationIntensity1=" + vibrationIntensity1 +
				", vibrationIntensity2=" + vibrationIntensity2 +
				", reminderType=" + reminderType +
				'}';
	}
}
