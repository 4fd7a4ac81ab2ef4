/*
 * Carries one real-time reading of heart rate, breath rate, a status byte and its status value,
 * built from a binary frame by byte2RealTimeBean or filled through setters. The parser sets only
 * those four fields, so sleep, wake, temperature and humidity stay 0 unless set afterwards, and
 * toString prints every field except temperature and humidity.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

import java.nio.ByteBuffer;

public class RealTimeData extends BaseBean {

	private static final long serialVersionUID = 1L;
	private short heartRate;
	private short breathRate;
	private byte status;
	private int statusValue;
	private int sleepFlag;
	private int wakeFlag;
	private int temp;
	private int humidity;

	/**
	 * Reads 9 bytes from the buffer's current position and leaves the position after them,
	 * throwing BufferUnderflowException if fewer remain; the buffer's byte order decides the
	 * multi-byte values, so bytes 0x00 0x50 give a statusValue of 80 big-endian but 20480
	 * little-endian.
	 */
	public static RealTimeData byte2RealTimeBean(ByteBuffer byteBuffer) {
		RealTimeData rtbBean = new RealTimeData();
		byteBuffer.getInt(); // 跳过前4个字节
		// Masking keeps heart rate unsigned, from 0 to 255, whereas the breath rate below is
		// sign-extended, so a byte 0xF0 becomes -16.
		rtbBean.heartRate = (short) (byteBuffer.get() & 0xFF);
		rtbBean.breathRate = byteBuffer.get();
		rtbBean.status = byteBuffer.get();
		int statusValue = byteBuffer.getShort();
		rtbBean.statusValue = statusValue;
		return rtbBean;
	}

	public short getBreathRate() {
		return breathRate;
	}
	public short getHeartRate() {
		return heartRate;
	}

	public int getHumidity() {
		return humidity;
	}

	public int getSleepFlag() {
		return sleepFlag;
	}
	public byte getStatus() {
		return status;
	}

	public int getStatusValue() {
		return statusValue;
	}

	public int getTemp() {
		return temp;
	}

	public int getWakeFlag() {
		return wakeFlag;
	}

	public void setBreathRate(short breathRate) {
		this.breathRate = breathRate;
	}

	public void setHeartRate(short heartRate) {
		this.heartRate = heartRate;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setSleepFlag(int fallFlag) {
		this.sleepFlag = fallFlag;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setStatusValue(int statusValue) {
		this.statusValue = statusValue;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public void setWakeFlag(int wakeFlag) {
		this.wakeFlag = wakeFlag;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("RealTimeBean [heartRate=").append(heartRate)
				.append(", breathRate=").append(breathRate)
				.append(", status=").append(status)
				.append(", statusValue=").append(statusValue)
				.append(", sleepFlag=").append(sleepFlag)
				.append(", wakeFlag=").append(wakeFlag)
				.append("]");
		return stringBuilder.toString();
	}
}
