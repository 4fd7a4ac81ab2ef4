/*
 * Carries the outcome of a pairing confirmation and a user number, which stays 0 unless set after
 * construction.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PairedConfirmState;

public class PairedConfirmInfo {

	public PairedConfirmState confirmState;
	public int userNumber;
	
	public PairedConfirmInfo(PairedConfirmState state){
		this.confirmState = state;
	}

	@Override
	public String toString() {
		return "PairedConfirmInfo [confirmState=" + confirmState + ", userNumber=" + userNumber + "]";
	}

	
}
