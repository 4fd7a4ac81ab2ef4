/*
 * Holds a batch of HeartBeat entries uploaded from a device, with its timestamp, a flag, and
 * counters for remaining and currently uploading amounts.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳数据
 * 
 */
public class HeartBeatData {

	public String deviceId;
	public String broadcastId;
	public int flag;
	/**
	 * 时间戳
	 */
	public long utc;

	public int remainCount;

	public int currentUploadingCount;

	public List heartBeats;

	public HeartBeatData() {
		super();
		heartBeats = new ArrayList();
	}

	/**
	 * Appends without a null check, so heartBeats must stay non-null after the constructor creates
	 * it.
	 */
	public void addHeartBeat(HeartBeat heartBeat) {
		heartBeats.add(heartBeat);
	}

	@Override
	public String toString() {
		return "HeartBeatData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", flag=" + flag + ", utc="
				+ utc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount
				+ ", heartBeats=" + heartBeats + "]";
	}

}
