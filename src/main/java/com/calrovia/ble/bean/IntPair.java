/*
 * Mutable pair of two ints, set together by the constructor and read directly.
 */
package com.calrovia.ble.bean;

/**
 * 
 * IntPair 表示两个整型的数据
 * 
 */
public class IntPair {
	/**
	 * 第一个数字
	 */
	public int first;
	/**
	 * 第二个数字
	 */
	public int second;

	public IntPair(int first, int second) {
		super();
		this.first = first;
		this.second = second;
	}

}
