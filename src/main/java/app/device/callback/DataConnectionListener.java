/*
 * Joins connection-state and raw-data callbacks with access to their device API.
 */
package app.device.callback;

public interface DataConnectionListener extends ConnectionListener, DataListener{
	public DeviceApi getDeviceApi();
}
