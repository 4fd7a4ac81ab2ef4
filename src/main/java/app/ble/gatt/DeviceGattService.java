/*
 * Sorts the services of a discovered GATT server into work queues when it is constructed. A
 * service is kept only if its UUID is registered in BleServiceRegistry or matches the main,
 * current-time or battery service UUID. Each kept service's UUID goes into gattServices, and each
 * of its characteristics goes into allCharacteristics and into the read, write and enable queues
 * according to GattCharacteristicHelper's property checks. Callers then drain these public queues
 * and check isDiscoveredSucceed before using them.
 */
package app.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import ble.packet.BatteryUuids;
import ble.packet.BleServiceRegistry;
import ble.packet.GattUuids;
import ble.packet.TimeUuids;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@SuppressLint("NewApi")
public class DeviceGattService {

	public List gattServices = new ArrayList();
	public Queue readCharacteristics = new LinkedList();
	public Queue writeCharacteristics = new LinkedList();
	public Queue enableCharacteristics = new LinkedList();
	public Queue allCharacteristics = new LinkedList();
	public boolean isDiscoveredSucceed;

	public DeviceGattService(List serviceUUIDs) {
		// The list holds BluetoothGattService objects, as the cast in parseServices shows; a null
		// or empty list leaves every queue empty and the flag false.
		this.isDiscoveredSucceed = this.parseServices(serviceUUIDs);
	}

	private boolean parseServices(List gattServices) {
		boolean success = false;
		if ((gattServices != null) && (gattServices.size() != 0)) {
			Iterator serviceIterator = gattServices.iterator();

			// The nested loops end only through the return inside the do block, once the service
			// iterator runs out.
			while (true) {
				while (true) {
					BluetoothGattService br;
					// skip services that are neither registered nor one of the known services
					do {
						if (!serviceIterator.hasNext()) {
							return success;
						}

						br = (BluetoothGattService) serviceIterator.next();
					} while (!BleServiceRegistry.getInstance().isRegistered(br.getUuid()) && !GattUuids.mainService.equals(br.getUuid()) && !TimeUuids.currentTimeService.equals(br.getUuid()) && !BatteryUuids.batteryService.equals(br.getUuid()));

					if (br.getUuid() != null) {
						this.gattServices.add(br.getUuid());
					}

					Iterator characteristicIterator = br.getCharacteristics().iterator();

					while (characteristicIterator.hasNext()) {
						BluetoothGattCharacteristic bc = (BluetoothGattCharacteristic) characteristicIterator.next();
						this.allCharacteristics.add(bc);
						if (GattCharacteristicHelper.isReadable(bc)) {
							this.readCharacteristics.add(bc);
						}

						if (GattCharacteristicHelper.isWritable(bc)) {
							this.writeCharacteristics.add(bc);
						}

						if (bc.getDescriptors() != null) {
							Iterator descriptorIterator = bc.getDescriptors().iterator();

							while (descriptorIterator.hasNext()) {
								BluetoothGattDescriptor bgd = (BluetoothGattDescriptor) descriptorIterator.next();
								// A characteristic enters the enable queue once per matching
								// client configuration descriptor, so a duplicated descriptor
								// would queue it twice.
								if (bgd.getUuid().equals(GattUuids.clientConfigDescriptor) && GattCharacteristicHelper.isNotifiable(bc)) {
									this.enableCharacteristics.add(bc);
								}

								// Success turns true as soon as any kept characteristic has at
								// least one descriptor of any kind; kept services whose
								// characteristics have none leave it false.
								success = true;
							}
						}
					}
				}
			}
		} else {
			return false;
		}
	}

	public boolean hasReadCharacteristics() {
		return (this.readCharacteristics != null) && (this.readCharacteristics.size() != 0);
	}

	public boolean hasEnableCharacteristics() {
		return (this.enableCharacteristics != null) && (this.enableCharacteristics.size() != 0);
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LSDeviceGattService [")
				.append("gattServices=").append(this.gattServices)
				.append(", readCharacteristics=").append(this.readCharacteristics)
				.append(", writeCharacteristics=").append(this.writeCharacteristics)
				.append(", enableCharacteristics=").append(this.enableCharacteristics)
				.append(", isDiscoveredSucceed=").append(this.isDiscoveredSucceed)
				.append("]");
		return builder.toString();
	}
}
