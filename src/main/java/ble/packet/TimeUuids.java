/*
 * Holds UUIDs for the standard Bluetooth Current Time Service and its current time, local time
 * information and reference time information characteristics, each written in the base UUID form.
 */
package ble.packet;

import java.util.UUID;

public final class TimeUuids {
    public static final UUID currentTimeService = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");
    public static final UUID currentTime = UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");
    public static final UUID localTimeInfo = UUID.fromString("00002A0F-0000-1000-8000-00805f9b34fb");
    public static final UUID referenceTimeInfo = UUID.fromString("00002A14-0000-1000-8000-00805f9b34fb");
}
