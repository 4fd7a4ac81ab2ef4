/*
 * Decides which GATT characteristics to enable for a protocol or service type, keeps a
 * process-wide map from normalised MAC address to a "MAC#uuid" push key, and formats UUIDs, GATT
 * objects and queues as log text. register, getQueue and clearQueue all key by normalizeAddress,
 * so "aabbccddeeff" and "AA:BB:CC:DD:EE:FF" reach the same entry, and an address that does not
 * normalise is ignored. parseKey turns a push key back into its address. Most labels go through
 * shortUuid.
 */
package app.ble.pedometer.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import ble.packet.GattUuids;

import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which characteristics a session enables, the register of devices whose push characteristic is
 * enabled ("MAC#characteristic" keys), address normalising and the labels used in logs.
 */
public class CharacteristicQueues {

    /**
     * Holds one key per address, so registering a second characteristic for a device replaces the
     * first. ConcurrentHashMap throws on null keys, which is why every caller checks the
     * normalised address first.
     */
    private static final Map<String, String> enabledKeys = new ConcurrentHashMap<>();

    /**
     * The characteristics to enable for a protocol or service type: everything for ALL, only the
     * call characteristic for CALL_SERVICE, and for pedometers not the upgrade characteristics.
     */
    public static Queue buildQueue(Queue characteristics, Object type) {
        Queue out = new LinkedList();
        if (characteristics == null) {
            return out;
        }
        // The queue is raw, so items that are not characteristics are skipped instead of being
        // cast.
        for (Object item : characteristics) {
            if (!(item instanceof BluetoothGattCharacteristic)) {
                continue;
            }
            UUID uuid = ((BluetoothGattCharacteristic) item).getUuid();
            // Types are compared by identity with the enum constants. Any other type, including
            // null, falls through to the last branch and keeps every characteristic.
            if (type == GattServiceType.CALL_SERVICE) {
                if (GattUuids.CALL_CHARACTERISTIC_UUID.equals(uuid)) {
                    out.add(item);
                }
            } else if ((type == ProtocolType.A5 || type == ProtocolType.WECHAT_PEDOMETER || type == ProtocolType.WECHAT_CALL_PEDOMETER)
                    && (GattUuids.UPGRADE_CONTROL_POINT_UUID.equals(uuid) || GattUuids.UPGRADE_PACKET_UUID.equals(uuid))) {
                continue;
            } else {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Records that a device's characteristic is enabled for pushes.
     */
    public static void register(String mac, UUID characteristic) {
        String address = normalizeAddress(mac);
        if (address != null) {
            // The key is built from the normalised address, so parseKey on it gives back the same
            // map key. For example, "aa:bb:cc:dd:ee:ff" is stored as "AA:BB:CC:DD:EE:FF" →
            // "AA:BB:CC:DD:EE:FF#" plus the UUID text. A null characteristic gives "#null".
            enabledKeys.put(address, address + "#" + characteristic);
        }
    }

    /**
     * The push key of a device, or null when none is enabled.
     */
    public static String getQueue(String mac) {
        String address = normalizeAddress(mac);
        return address == null ? null : enabledKeys.get(address);
    }

    public static void clearQueue(String mac) {
        String address = normalizeAddress(mac);
        if (address != null) {
            enabledKeys.remove(address);
        }
    }

    /**
     * The MAC part of a push key.
     */
    public static String parseKey(String key) {
        if (key == null) {
            return null;
        }
        // Only a '#' after the first character splits the key. A key with no '#', or one that
        // starts with '#', is normalised whole, and "#x" therefore yields null.
        int hash = key.indexOf('#');
        return normalizeAddress(hash > 0 ? key.substring(0, hash) : key);
    }

    /**
     * Upper-case "AA:BB:CC:DD:EE:FF"; also accepts twelve hex digits without colons; null for
     * anything else.
     */
    public static String normalizeAddress(String mac) {
        if (mac == null) {
            return null;
        }
        // Colons are removed and surrounding spaces trimmed before the check, so " aabbccddeeff "
        // passes. Dashes or any other separator fail the twelve-hex-digit match and give null.
        String hex = mac.replace(":", "").trim().toUpperCase(Locale.US);
        if (!hex.matches("[0-9A-F]{12}")) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Re-inserts a colon before every pair after the first, e.g. "AABBCCDDEEFF" →
        // "AA:BB:CC:DD:EE:FF".
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /**
     * Only null, empty collections, maps, character sequences and arrays count as empty. Any other
     * object, such as the Integer 0, counts as non-empty.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map) value).isEmpty();
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    /**
     * The phone's offset from UTC in quarter hours.
     */
    public static int getTimeZone() {
        // Integer division truncates toward zero. UTC+5:30 gives 19800000 / 900000 = 22, UTC−3:30
        // gives −14, and UTC+5:45 gives 23.
        return getTimeZoneOffset() / (15 * 60 * 1000);
    }

    /**
     * The phone's offset from UTC in milliseconds (daylight time included).
     */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static String shortUuid(UUID uuid) {
        return app.util.UuidUtils.shortName(uuid);
    }

    public static String toShortUuid(UUID uuid) {
        return shortUuid(uuid);
    }

    public static String uuidLabel(UUID uuid) {
        return shortUuid(uuid);
    }

    public static String describeUuid(UUID uuid) {
        return shortUuid(uuid);
    }

    public static String formatUuid(UUID uuid) {
        // Unlike the short-label helpers, this gives the full UUID text.
        return uuid == null ? "null" : uuid.toString();
    }

    public static String format(Object value) {
        if (value instanceof UUID) {
            return shortUuid((UUID) value);
        }
        if (value instanceof BluetoothGatt) {
            return gattLabel((BluetoothGatt) value);
        }
        return String.valueOf(value);
    }

    public static String gattLabel(BluetoothGatt gatt) {
        // Falls back to "null" when either the GATT object or its device is missing, so log calls
        // never dereference null.
        return gatt == null || gatt.getDevice() == null ? "null" : "gatt@" + gatt.getDevice().getAddress();
    }

    public static String connectionLabel(BluetoothGatt gatt, int status, int newState, String address) {
        return "connection " + address + " status=" + status + ", newState=" + newState + " (" + gattLabel(gatt) + ")";
    }

    public static String statusLabel(Object status) {
        return String.valueOf(status);
    }

    public static String servicesLabel(List services) {
        return toUuidString(services);
    }

    /**
     * A null or empty list gives "". Items are joined with commas, and non-UUID items use
     * String.valueOf.
     */
    public static String toUuidString(List uuids) {
        StringBuilder sb = new StringBuilder();
        if (uuids != null) {
            for (Object uuid : uuids) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(uuid instanceof UUID ? shortUuid((UUID) uuid) : String.valueOf(uuid));
            }
        }
        return sb.toString();
    }

    public static String describeQueue(Queue queue) {
        StringBuilder sb = new StringBuilder();
        if (queue != null) {
            for (Object item : queue) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                // Characteristics show their short UUID and anything else its string form, so
                // mixed queues still log.
                sb.append(item instanceof BluetoothGattCharacteristic ? shortUuid(((BluetoothGattCharacteristic) item).getUuid()) : String.valueOf(item));
            }
        }
        return sb.toString();
    }

    public static String describe(Queue queue) {
        return describeQueue(queue);
    }
}
