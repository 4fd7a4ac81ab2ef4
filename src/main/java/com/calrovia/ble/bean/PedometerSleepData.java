/*
 * Holds one upload of pedometer sleep values as integers, tagged with device and broadcast ids, a
 * UTC time in seconds and a remaining count. setUtc and setMeasureTime keep utc and measureTime in
 * step by converting between seconds and milliseconds. Equality and hashing use only sendingPeriod
 * and utc.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PedometerSleepData {
	
	private String deviceId;
	private String broadcastId;
	
	@Deprecated
	public int sendingPeriod;
	public long utc;
	public List sleeps = new ArrayList();
	public int remainCount;
	
	public int deltaUtc;
	
	public Date measureTime = new Date();
	
	/**
	 * Returns the text "null" for an empty list, otherwise each value followed by a semicolon, so
	 * values 5 and 7 give "5;7;"; it iterates over a copy of the list.
	 */
	private String sleepsToString(){
		
		if(sleeps == null || sleeps.size() == 0) return "null";
		StringBuffer buffer =new StringBuffer();
		ArrayList list = new ArrayList(sleeps);
		Iterator it = list.iterator();
		while(it.hasNext()){
			// The cast holds because addSleep boxes each int into an Integer.
			buffer.append(((Integer)it.next()) + ";");
		}
		return buffer.toString();
		
	}
	
	public synchronized String getBroadcastId() {
		return broadcastId;
	}
	
	public void addSleep(int sleep){
		sleeps.add(sleep);
	}
	
	
	/**
	 * Writes seconds times 1000 into the existing Date, so 60 sets it 60000 ms past the epoch.
	 */
	public void setUtc(long utc){
		this.utc = utc;
		this.measureTime.setTime(utc * 1000);
	}
	
	public synchronized void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	
	/**
	 * Ignores null; otherwise keeps the caller's Date object itself and floors its milliseconds to
	 * whole seconds, so 1999 ms gives utc 1, and a later setUtc changes that caller's Date.
	 */
	public void setMeasureTime(Date date) {
		if(date == null) return;
		this.measureTime = date;
		this.utc = date.getTime() / 1000;
	}

	public synchronized String getDeviceId() {
		return deviceId;
	}


	public synchronized void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public int getSleepCount(){
		return sleeps.size();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerSleepData other = (PedometerSleepData) obj;
		// Only sendingPeriod and utc are compared, so records with different sleep values can
		// still be equal.
		if (sendingPeriod != other.sendingPeriod)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}


	@Override
	public String toString() {
		return "PedometerSleepData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc + ", sleeps=" + this.sleepsToString() + ", measureTime=" + measureTime + "]";
	}

	
	
	
}
