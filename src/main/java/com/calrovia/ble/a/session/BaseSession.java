/*
 * Abstract base for sessions. It holds message codes, Bundle key names for the device mac and
 * pairing mode, -1 as a no-value marker, and a mutable retryState field.
 */
package com.calrovia.ble.a.session;

import com.calrovia.ble.base.ManagerContext;

public abstract class BaseSession extends ManagerContext {

	final int NO_VALUE = -1;

	final int MSG_CODE_8 = 8;

	final int MSG_CODE_9 = 9;

	final int MSG_CODE_12 = 12;

	final int MSG_CODE_20 = 20;

	final int MSG_CODE_21 = 21;

	final int MSG_CODE_22 = 22;

	final int MSG_CODE_23 = 23;

	final String KEY_DEVICE_MAC = "deviceMac";
	final String KEY_PAIRING_MODE = "pairingMode";

	int retryState;

}
