/*
 * Holds one batch of step counts with a UTC time in seconds, battery voltage, remaining count,
 * sending period and time gap; setUtc and setDate keep utc and date in step.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class PedometerStepBatching {

	public long utc;
	public float batteryVoltage;
	public int remainCount;
	//The default value is 2-second delay and 20 steps
	public int sendingPeriod = 2;
	public int timeGap = 20;
	public List steps = new ArrayList();
	
	public Date date = new Date();
	
	
	public int getStepCount(){
		return steps.size();
	}
	
	public void addStep(int step){
		steps.add(step);
	}

	
	/**
	 * Writes seconds times 1000 into the current Date object, so 2 sets it 2000 ms past the epoch.
	 */
	public void setUtc(long utc){
		this.utc = utc;
		this.date.setTime(utc * 1000);
	}
	
	/**
	 * Null is ignored; otherwise the given Date is kept as is and its milliseconds are floored to
	 * seconds, so 2500 ms gives utc 2 and later setUtc calls change the caller's Date.
	 */
	public void setDate(Date date) {
		if(date == null) return;
		this.date = date;
		this.utc = date.getTime() / 1000;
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
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerStepBatching other = (PedometerStepBatching) obj;
		if (sendingPeriod != other.sendingPeriod)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "PedometerStepBatching [sendingPeriod=" + sendingPeriod + ", timeGap=" + timeGap + ", utc=" + utc + ", batteryVoltage=" + batteryVoltage + ", remainCount=" + remainCount + ", steps=" + steps + "]";
	}
	
	
	
	
	
}
