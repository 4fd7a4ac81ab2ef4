/*
 * Holds the values of one error entry. Only startTime and errorCount are public, and toString
 * prints every field.
 */
package com.calrovia.ble.log;

public class ErrorRecord {
	private long userId;
	public long startTime;
	private int errorSources;
	private String errorType;
	public int errorCount;
	private String errorCause;
	private String remark;

	@Override
	public String toString() {
		return "ErrorRecord [userId=" + userId + ", startTime=" + startTime + ", errorSources=" + errorSources
				+ ", errorType=" + errorType + ", errorCount=" + errorCount + ", errorCause=" + errorCause
				+ ", remark=" + remark + "]";
	}
}
