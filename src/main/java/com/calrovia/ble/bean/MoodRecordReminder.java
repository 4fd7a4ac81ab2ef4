/*
 * Builds the 11-byte payload that configures a timed mood and heart rate record reminder. The
 * caller sets the public fields, then getData packs them in this order: the command id, the
 * version, the enable flag, the record type, the start and end hour and minute, a two-byte
 * interval and a vibration count.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;

import app.ble.pedometer.util.ByteUtils;
import ble.packet.PacketEncoder;

/**
 * 设置抬腕心情心率记录提醒
 *
 */
public class MoodRecordReminder extends DeviceMessage {
	/** 心情记录类型*/
	private final static int RECORD_TYPE = 0x07;
	private final static int RECORD_VERSION = 0x01;
	/** 抬腕心情心率记录提醒开启*/
	public boolean enable;
	/** 提醒开始时间  例如 09:30*/
	public String startTime;
	/** 提醒结束时间  例如 17:30*/
	public String endTime;
	/** 提醒间隔*/
	public int vibrationInterval ;
	/** 震动次数*/
	public int vibrationTime;
	public MoodRecordReminder() {
		super();
		// Taking cmd from PacketProfile keeps getCommandId and byte 0 of the payload in agreement.
		this.cmd=PacketProfile.PUSH_MOOD_RECORD.getCommndValue();
	} 
	@Override
	public int getCommandId() {		
		return cmd;
	} 
	@Override
	public byte[] getData() {
		 int length=11;
		 byte[] data=new byte[length];
		data[0]=(byte)cmd;
		data[1]=RECORD_VERSION;
		data[2]=(byte)(enable?0x01:0x00);
		data[3]=RECORD_TYPE;

		// PacketEncoder splits a time such as "09:30" into hour 9 and minute 30. Each part is
		// stored in one byte.
		data[4]=(byte)PacketEncoder.parseHours(startTime);
		data[5]=(byte)PacketEncoder.parseMinutes(startTime);
		data[6]=(byte)PacketEncoder.parseHours(endTime);
		data[7]=(byte)PacketEncoder.parseMinutes(endTime);
		// The interval is cast to short, so only its low 16 bits are kept. Those two bytes fill
		// offsets 8 and 9 in the byte order that ByteUtils.toBytes uses by default.
		byte[] startIntervalBytes=ByteUtils.toBytes((short)vibrationInterval);		
		System.arraycopy(startIntervalBytes, 0, data, 8, 2);
		
		// Only the low 8 bits of vibrationTime fit in the final byte.
		data[10]=(byte)vibrationTime;
		return data;
	}
	
	@Override
	public String toString() {
		return "MoodRecordReminder [enable=" + enable + ", startTime="
				+ startTime + ", endTime=" + endTime + ", vibrationTime="
				+ vibrationTime + ", vibrationInterval=" + vibrationInterval + "]";
	}


}
