/*
 * Callback that gets raw bytes through onDataReceived.
 */
package app.device.callback;

public interface DataListener {

	public void onDataReceived(byte[] data);
}
