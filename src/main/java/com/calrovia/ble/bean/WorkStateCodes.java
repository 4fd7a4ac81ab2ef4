/*
 * Defines integer codes for a device's work state and maps each to a display name.
 */
package com.calrovia.ble.bean;

public class WorkStateCodes {
	
	public static final int WORK_STATE_NON = -1;
	public static final int WORK_STATE_NORMAL = 0x00;
	public static final int WORK_STATE_CHARGE = 0x01;
	
	public static String toWorkStateName(int code){
		switch(code){
		case WORK_STATE_NON:
			return "NON";
		case WORK_STATE_NORMAL:
			return "NORMAL_WORK";
		case WORK_STATE_CHARGE:
			return "CHARGE";
			
		// Any other code, such as 2, gives an empty string rather than null.
		default:
			return "";
		}
		
	}

}
