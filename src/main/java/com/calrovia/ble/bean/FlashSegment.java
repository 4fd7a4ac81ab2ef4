/*
 * Describes a span of flash by an integer offset and a short count.
 */
package com.calrovia.ble.bean;

public class FlashSegment {

	public int offset;
	public short count;
}
