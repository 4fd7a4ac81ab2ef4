/*
 * Holds vibration and sound alert settings for one user on a device, and buildPacket packs them
 * into a fixed 12-byte command.
 */
package com.calrovia.ble.bean;

public class VibrationVoice {

	public String macAddress;
	public String deviceId;
	public int productUserNumber;
	public int vibrationIntensity;
	public int vibrationTimes;
	public float continuousVibrationTime;
	public float pauseVibrationTime;
	public int soundSelect;
	public int soundTimes;
	public float continuousSoundTime;
	public float pauseSoundTime;
	public boolean isEnableVibration;
	public boolean isEnableSound;
	public int volumeSetting = 100;
	
	/**
	 * Byte 0 is 0x54, byte 1 a mask (1 vibration, 2 sound, 3 both), byte 2 the user number;
	 * enabled vibration fields then sound fields follow from index 3, and unused bytes stay zero.
	 */
	public byte[] buildPacket(){
		byte[] data = new byte[12];
		int index = 3;
		data[0] = 0x54;
		if(isEnableVibration){
			// data[1] starts at zero, so this sets the vibration mask value to 1.
			data[1] += 1;
			data[index] = (byte) vibrationIntensity;
			index++;
			data[index] = (byte) vibrationTimes;
			index++;
			// Float times are truncated toward zero by the cast, so 2.9 becomes 2, and values over
			// 127 wrap to negative bytes.
			data[index] = (byte) continuousVibrationTime;
			index++;
			data[index] = (byte) pauseVibrationTime;
			index++;
		}
		if(isEnableSound){
			// Adds 2, so with both enabled the mask is 3 and the sound fields take indexes 7 to
			// 11, filling the last byte.
			data[1] = (byte) (data[1]+2);
			data[index] = (byte) soundSelect;
			index++;
			data[index] = (byte) soundTimes;
			index++;
			data[index] = (byte) volumeSetting;
			index++;
			data[index] = (byte) continuousSoundTime;
			index++;
			data[index] = (byte) pauseSoundTime;
			index++;
		}
		// Written after the fields since it does not depend on index.
		data[2] = (byte) productUserNumber;
		
		return data;
	}

	@Override
	public String toString() {
		return "VibrationVoice [macAddress=" + macAddress + ", deviceId=" + deviceId + ", productUserNumber=" + productUserNumber + ", vibrationIntensity=" + vibrationIntensity + ", vibrationTimes=" + vibrationTimes + ", continuousVibrationTime=" + continuousVibrationTime + ", pauseVibrationTime=" + pauseVibrationTime + ", soundSelect=" + soundSelect + ", soundTimes=" + soundTimes + ", volumeSetting=" + volumeSetting + ", continuousSoundTime=" + continuousSoundTime + ", pauseSoundTime=" + pauseSoundTime + ", isEnableVibration=" + isEnableVibration + ", isEnableSound=" + isEnableSound + "]";
	}
	
	
}
