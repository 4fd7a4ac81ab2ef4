/*
 * This callback interface receives push results as BasePushMessage objects.
 */
package com.calrovia.ble.a.push;

import com.calrovia.ble.config.BasePushMessage;

public interface ResultCallback {
	void onDataReceived(BasePushMessage message);
}
