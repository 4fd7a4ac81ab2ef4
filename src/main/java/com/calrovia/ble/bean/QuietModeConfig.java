/*
 * Builds the do-not-disturb payload. It packs the command id, an enable byte, the start and end
 * hour and minute, a four-byte function flag word and four reserved zero bytes, 14 bytes in all.
 * The flag word comes from settings, where only LIFT_WRIST_POWER_SWITCH entries count.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DeviceFunctionType;
import com.calrovia.ble.bean.constant.PacketProfile;

import ble.packet.PacketEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * 设置勿扰模式
 *
 */
public class QuietModeConfig extends DeviceMessage {	
	/** 勿扰模式start*/
	public boolean enabled;
	/** 勿扰模式开始时间 例如：09:30*/
	public String startTime;
	/** 勿扰模式结束时间  例如：17:30*/
	public String endTime;
	/** 功能设置*/
	public List settings;
	/** lift_wrist_power_switch_en 抬腕亮屏功能*/

	private int buildFunctionFlags() {
		// A null or empty settings list gives a flag word of zero.
		if(settings==null ||settings.size()==0){
			return 0;
		}
		int flag=0;
		// Each element is cast to DeviceFunctionSwitchInfo, so an element of any other type throws
		// ClassCastException.
		for(DeviceFunctionSwitchInfo info : (List<DeviceFunctionSwitchInfo>)settings){
			
			if(info.type==DeviceFunctionType.LIFT_WRIST_POWER_SWITCH){
				// Only bit 0 is ever set. Because the values are ORed, any enabled lift-wrist
				// entry sets the bit, and a later disabled entry cannot clear it.
				flag|=(info.enable)?1:0;
			}
		}
		return flag;
	}
	@Override
	public int getCommandId() {
		return PacketProfile.PUSH_QUIET_MODE.getCommndValue();
	}

	@Override
	public byte[] getData() {
		// Big-endian order makes putInt write the most significant byte first, so a flag of 1
		// becomes 00 00 00 01.
		ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		
		buffer.put((byte)getCommandId());
		buffer.put((byte)(enabled?0x01:0x00));
		
		byte startHour  = (byte)PacketEncoder.parseHours(startTime);
		byte startMinute =  (byte)PacketEncoder.parseMinutes(startTime);
		buffer.put(startHour);
		buffer.put(startMinute);
		
		byte endHour  = (byte)PacketEncoder.parseHours(endTime);
		byte endMinute =  (byte)PacketEncoder.parseMinutes(endTime);
		buffer.put(endHour);
		buffer.put(endMinute);
		int flags=buildFunctionFlags();
		buffer.putInt(flags);	
		
		int reserved = 0;
		buffer.putInt(reserved);
		// Trims the 20-byte buffer to the bytes actually written: 1+1+2+2+4+4 = 14.
		return Arrays.copyOf(buffer.array(), buffer.position());
	}


}
