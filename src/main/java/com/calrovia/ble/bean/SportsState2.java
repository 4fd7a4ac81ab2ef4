/*
 * Describes one time segment of a sport session by its start and end UTC values and a state. The
 * state defaults to 1, which is STATE_ACTIVE. Two segments are equal when all three fields match,
 * and the hash covers the same fields.
 */
package com.calrovia.ble.bean;

/**
 * 运动状态详情类
 * 
 *
 */
public class SportsState2 {
	
	/** 静止状态*/
	public final static int STATE_IDLE = 0;
	
	/** 激活*/
	public final static int STATE_ACTIVE = 1;
	/** 开始状态UTC*/
	public long startUTC;
	/** 结束状态UTC*/
	public long endUTC;
	/** 状态值*/
	public int state = 1;

	/**
	 * 运动持续时间
	 */
	public long getDuration() {
		// Returns end minus start in the fields' own units, so start 100 and end 160 give 60. The
		// result is negative if end comes before start.
		return endUTC - startUTC;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means a subclass instance never equals a SportsState2.
		if (SportsState2.class != obj.getClass())
			return false;
		SportsState2 other = (SportsState2) obj;
		if (endUTC != other.endUTC)
			return false;
		if (startUTC != other.startUTC)
			return false;
		if (state != other.state)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same three fields that equals compares, so equal segments hash alike.
		result = prime * result + (int) (endUTC ^ (endUTC >>> 32));
		result = prime * result + (int) (startUTC ^ (startUTC >>> 32));
		result = prime * result + state;
		return result;
	}

	@Override
	public String toString() {
		return "SportsState [startUTC=" + startUTC + ", endUTC=" + endUTC + ", state=" + state + "]";
	}

}
