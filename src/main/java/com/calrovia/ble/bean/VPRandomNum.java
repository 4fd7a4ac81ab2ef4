/*
 * Pairs a random number string with a flag telling whether it is a cancellation.
 */
package com.calrovia.ble.bean;

public class VPRandomNum {

	public boolean isCancel;
	public String randomNum;
	public VPRandomNum(String randomNum,boolean isCancel){
		this.randomNum = randomNum;
		this.isCancel = isCancel;
	}
	
	@Override
	public String toString() {
		return "VPRandomNum [isCancel=" + isCancel + ", randomNum=" + randomNum + "]";
	}
	
}
