/*
 * Holds the UUIDs for the standard Bluetooth Battery Service and its Battery Level characteristic.
 */
package ble.packet;

import java.util.UUID;

public final class BatteryUuids {
    public static final UUID batteryService = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID batteryLevel = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
}
