/*
 * Scan duty-cycle setting: whether cycling is on, plus scan and pause lengths that both default to
 * 10000.
 */
package com.calrovia.ble.bean;

/**
 * 扫描间隔配置
 * 
 */
public class ScanIntervalConfig extends TimingConstants {
	/**
	 * 是否开接收周期
	 */
	public boolean enable;
	
	/**
	 * 接收时间
	 */
	public long scanTime = 10000L;
	
	/**
	 * 休眠时间
	 */
	public long pausesTime = 10000L;

	public ScanIntervalConfig(boolean enable) {
		super();
		this.enable = enable;
	}

	@Override
	public String toString() {
		return "ScanIntervalConfig [enable=" + enable + ", scanTime=" + scanTime + ", pausesTime=" + pausesTime + "]";
	}
}
