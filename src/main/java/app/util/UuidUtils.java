package app.util;

import java.util.UUID;

/**
 * Short names of Bluetooth UUIDs for logs.
 */
public class UuidUtils {

    /**
     * The 16-bit part of a UUID on the Bluetooth base ("0000180d-..." gives "180d"); other UUIDs
     * are returned whole.
     */
    public static String shortName(UUID uuid) {
        if (uuid == null) {
            return "null";
        }
        String text = uuid.toString();
        return text.endsWith("-0000-1000-8000-00805f9b34fb") && text.startsWith("0000") ? text.substring(4, 8) : text;
    }
}
