/*
 * Holds blood pressure service and characteristic UUIDs as constants. Each one is a 16-bit short
 * value placed in the Bluetooth base UUID pattern 0000xxxx-0000-1000-8000-00805f9b34fb, so only
 * the short value differs between them. The first group names the standard blood pressure service
 * and its characteristics; the second group is named only by its short values.
 */
package ble.packet;

import java.util.UUID;

public final class BloodPressureUuids {
    public static final UUID bloodPressureService = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    public static final UUID bloodPressureStatus = UUID.fromString("00002A49-0000-1000-8000-00805f9b34fb");
    public static final UUID bloodPressureMeasurement = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");
    public static final UUID intermediateCuffPressure = UUID.fromString("00002A36-0000-1000-8000-00805f9b34fb");

    /**
     * These constants reuse the same base UUID, and each name carries its own short value; the run
     * goes from 8A01 to 8A06, skips 8A07, includes 8A08 and then 8A81.
     */
    public static final UUID vendorCharacteristic8A81 = UUID.fromString("00008A81-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorCharacteristic8A01 = UUID.fromString("00008A01-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorCharacteristic8A02 = UUID.fromString("00008A02-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorCharacteristic8A03 = UUID.fromString("00008A03-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorCharacteristic8A04 = UUID.fromString("00008A04-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorCharacteristic8A05 = UUID.fromString("00008A05-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorCharacteristic8A06 = UUID.fromString("00008A06-0000-1000-8000-00805f9b34fb");
    public static final UUID vendorCharacteristic8A08 = UUID.fromString("00008A08-0000-1000-8000-00805f9b34fb");
}
