/*
 * Extends BluetoothGattCallback with three empty hooks for GATT actions, device events and log
 * text that subclasses may override.
 */
package app.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

@SuppressLint("NewApi")
public abstract class GattEventCallback extends BluetoothGattCallback {

	public void onGattEvent(final BluetoothGatt gatt,String action){

	}

	public void onDeviceEvent(String evt) {

	}

	public void onLogEvent(String evt) {

	}
}
