/*
 * Callback told which device API changed state and its new state.
 */
package app.device.callback;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

public interface ConnectionListener {
	public void onConnectionStateChanged(DeviceApi deviceApi, CONNECTION_STATE connState);
}
