package com.calrovia.ble.bean;

/**
 * SDK 发起蓝牙连接, 通信等过程的一些超时时间
 */
public abstract class TimingConstants {
	/** 连接超时时间*/
	public final static long CONNECT_TIMEOUT=  10000;
	/** 读等待超时时间*/
	public final static long READ_TIMEOUT=  10000;
	/** 重试间隔时间*/
	public final static long RETRY_INTERVAL=  3000;
	
	
	

}
