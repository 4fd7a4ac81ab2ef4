/*
 * One interval of a run, with start and end UTC and a stopped-or-running state. equals and
 * hashCode use all three fields and require the exact class.
 */
package com.calrovia.ble.bean;

public class RunningState {

	public static final int STATE_STOPPED = 0;
	public static final int STATE_RUNNING = 1;

	/**
	 * 起始时间UTC
	 */
	public long startUtc;
	/**
	 * 结束时间UTC
	 */
	public long endUtc;
	/**
	 * 运动状态 ;
	 * 0-停止,1-运动进行中;RunningState類有两個常量，STATE_STOPPED 和STATE_RUNNING
	 * 分別表示停止和進行中。
	 */
	public int state = 1;

	public long getDuration() {
		// Plain subtraction: start 100 and end 160 give 60. If endUtc is still 0, the result is
		// negative, for example -100 for a start of 100.
		return endUtc - startUtc;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		Class<?> clazz = obj.getClass();
		if (RunningState.class != clazz) {
			return false;
		}
		RunningState other = (RunningState) obj;
		if (endUtc != other.endUtc) {
			return false;
		}
		if (startUtc != other.startUtc) {
			return false;
		}
		if (state != other.state) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (endUtc ^ (endUtc >>> 32));
		result = prime * result + (int) (startUtc ^ (startUtc >>> 32));
		// state is mixed in last, after both timestamps. Since it follows equals' field set, equal
		// intervals hash alike.
		return prime * result + state;
	}

	@Override
	public String toString() {
		return "RunningState [startUTC=" + startUtc + ", endUTC=" + endUtc + ", state=" + state + "]";
	}

}
