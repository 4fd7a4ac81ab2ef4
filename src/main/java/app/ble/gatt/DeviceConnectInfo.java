/*
 * Holds what a connection attempt needs for one device: its MAC string, the BluetoothDevice, the
 * GATT callback and an optional device-info record, and reports whether the device and callback
 * are usable yet.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;

public class DeviceConnectInfo {

	private String macAddress;
	private BluetoothDevice device;
	private BluetoothGattCallback gattCallback;
	private int connectCount;
	public LsDeviceInfo deviceInfo;

	public DeviceConnectInfo(final String macAddress, final BluetoothDevice device, final BluetoothGattCallback gattCallback) {
		this.device = device;
		this.gattCallback = gattCallback;
		this.macAddress = macAddress;
	}
    /**
     * Returns true, meaning not ready, when the device is missing, its own address is null or
     * empty, or no callback is set; the stored macAddress field is not checked here.
     */
    public boolean isPendingConnect(){

        String address=null;

        if(device!=null){
            address=device.getAddress();
        }

        return ((device==null)||(TextUtils.isEmpty(address))||(gattCallback==null));
     }

	public synchronized BluetoothDevice getDevice() {
		return device;
	}

	public synchronized BluetoothGattCallback getGattCallback() {
		return gattCallback;
	}

	public synchronized String getMacAddress() {
		return macAddress;
	}

	public String toString(){

		StringBuilder builder = new StringBuilder();
		builder.append("DeviceConnectInfo [")
				.append("macAddress=").append(this.macAddress)
				.append(", device=").append(this.device)
				.append(", gattCallback=").append(this.gattCallback)
				.append(", mDevice=").append(this.deviceInfo)
				.append(", connectCount=").append(this.connectCount)
				.append("]");
		return builder.toString();


	}
}
