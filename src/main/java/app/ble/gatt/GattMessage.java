/*
 * Carries one GATT operation between the callback and queueing code: the BluetoothGatt, the device
 * MAC taken from it, an action status and an optional QueuedCommand whose target characteristic is
 * resolved at construction. describe gives a short log line built through
 * CharacteristicQueues.format, while toString also includes the status, state, RSSI and descriptor
 * fields.
 */
package app.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.ble.pedometer.util.CharacteristicQueues;

import com.calrovia.ble.bean.constant.CharacteristicStatus;

import java.util.UUID;

@SuppressLint("NewApi")
public class GattMessage {

	public CharacteristicStatus action;
	public app.ble.session.QueuedCommand dataPacket;
	public BluetoothGatt gatt;
	public BluetoothGattCharacteristic characteristic;
	private String macAddress;
	private int status;
	private int newState;
	private int rssi;
	private BluetoothGattDescriptor descriptor;
    public String label;
    public boolean valid=true;

	public GattMessage(final BluetoothGatt gatt) {
		this.gatt = gatt;
		// Both checks are needed because either the gatt or its device may be absent; macAddress
		// then stays null.
		if((gatt != null) && (gatt.getDevice() != null)){
			macAddress = gatt.getDevice().getAddress();
		}
	}

	public GattMessage(final BluetoothGatt gatt, final app.ble.session.QueuedCommand dataPacket) {
		this.gatt = gatt;
		this.dataPacket = dataPacket;
		if((gatt != null) && (gatt.getDevice() != null)){
			macAddress = gatt.getDevice().getAddress();
		}
		// Without a command or a gatt no characteristic is looked up, so characteristic stays null
		// and both UUID getters return null.
		if (dataPacket == null || gatt == null) {
			return;
		}
		// The lookup searches the services the gatt reports for the command's characteristicUuid;
		// if none matches, no write type is set.
		characteristic = GattCharacteristicHelper.findCharacteristic(gatt.getServices(), dataPacket.characteristicUuid);
		if (characteristic != null) {
			// write mode 1 uses write type 1, every other mode uses write type 2
			int writeType=2;
			if(1==dataPacket.writeType){
				writeType=1;
			}
			characteristic.setWriteType(writeType);
		}
	}

	public String describe() {
		StringBuilder builder = new StringBuilder();
		builder.append("BluetoothGattMessage [")
				.append("gatt=")
				.append(CharacteristicQueues.format(this.gatt))
				.append(", service=")
				.append(CharacteristicQueues.format(this.getServiceUuid()))
				.append(", characteristic=")
				.append(CharacteristicQueues.format(this.getCharacteristicUuid()))
				.append(", action=")
				.append(this.action)
				.append(", dataPacket=")
				.append(this.dataPacket)
				.append("]");
		return builder.toString();
	}

	public UUID getCharacteristicUuid() {
		if(characteristic==null){
			return null;
		}
		return characteristic.getUuid();
	}

	/**
	 * Returns null when there is no characteristic or it has no parent service, so describe and
	 * toString can still log messages that never resolved a characteristic.
	 */
	public UUID getServiceUuid() {
		if(characteristic==null){
			return null;
		}
		if(characteristic.getService()==null){
			return null;
		}
		return characteristic.getService().getUuid();
	}

	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("BluetoothGattMessage [")
			.append("status=").append(this.status)
			.append(", newState=").append(this.newState)
			.append(", rssi=").append(this.rssi)
			.append(", gatt=").append(this.gatt)
			.append(", macAddress=").append(this.macAddress)
			.append(", service=").append(CharacteristicQueues.format(this.getServiceUuid()))
			.append(", characteristic=").append(CharacteristicQueues.format(this.getCharacteristicUuid()))
			.append(", descriptor=").append(this.descriptor)
			.append(", action=").append(this.action)
			.append(", dataPacket=").append(this.dataPacket)
		.append("]");
		return builder.toString();
	}
}
