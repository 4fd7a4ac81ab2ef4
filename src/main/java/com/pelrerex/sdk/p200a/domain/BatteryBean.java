/*
 * Holds two int readings, quantity and chargingState, which are set and read through plain
 * accessors without any range check; both stay 0 until set, and toString prints chargingState
 * first.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class BatteryBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int quantity;
	private int chargingState;

	public int getChargingState() {
		return chargingState;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setChargingState(int chargingState) {
		this.chargingState = chargingState;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public String toString() {
		return "BatteryBean [chargingState=" + chargingState + ", quantity=" + quantity + "]";
	}
}
