package app.device.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Gets the scan start and stop, plus each device seen with its signal strength and raw record.
 */
public interface BleScanCallback {
    // call when start scan
    public void onScanStart();

    // call when scan end
    public void onScanStop();

    // call when scan device
    public void onLeScan(BluetoothDevice scanDevice, int rssi, byte[] scanRecord);
}
