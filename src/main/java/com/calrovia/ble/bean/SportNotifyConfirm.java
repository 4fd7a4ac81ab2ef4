/*
 * Wraps a SportsNotify and the phone's GPS status as a device message.
 * PacketEncoder.buildSportsModeNotifyPacket builds the whole payload from these two values, and
 * the command id comes from SPORTS_MODE_NOTIFY.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;

import ble.packet.PacketEncoder;

/**
 * 推送运动模式确认推送
 *
 */
public class SportNotifyConfirm extends DeviceMessage {
	public SportsNotify sportNotify;
	public PhoneGpsStatus gpsStatus;
	public SportNotifyConfirm(SportsNotify sportNotify,PhoneGpsStatus gpsStatus) {
		super();
		this.sportNotify=sportNotify;
		this.gpsStatus=gpsStatus;
		// cmd is fixed at construction, and getCommandId returns it unchanged.
		this.cmd=PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue();
	} 
	@Override
	public int getCommandId() {		
		return cmd;
	} 
	@Override
	public byte[] getData() {
		
		return PacketEncoder.buildSportsModeNotifyPacket(sportNotify,  gpsStatus);
	}
	@Override
	public String toString() {
		return "SportNotifyConfirm [mSportNotify=" + sportNotify + ", gpsStatus="
				+ gpsStatus + "]";
	}
	

}
