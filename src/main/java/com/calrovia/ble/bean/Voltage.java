/*
 * Records one battery reading: the flag, voltage value and status come from the constructor, and
 * readTime is the system time in milliseconds at construction.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

/**
 * 设备电量
 */
public class Voltage {
	public byte[] sourceData; // 原始数据
	public int flag; // 标识符
	public float value; // 电压
	public long readTime; // 读取时的系统时间
	public int status;// 电池的状态

	public Voltage(int flag, float value, int status) {
		this.flag = flag;
		this.value = value;
		this.readTime = System.currentTimeMillis();
		this.status = status;
	}

	public boolean isValid() {
		return false;
	}

	@Override
	public String toString() {
		return "Voltage [sourceData=" + Arrays.toString(sourceData) + ", flag=" + flag + ", value=" + value
				+ ", readTime=" + readTime + "]";
	}

}
