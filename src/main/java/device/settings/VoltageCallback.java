package device.settings;

/**
 * Battery voltage read from a device: raw bytes, flag, voltage (V) and battery percent; -1 values
 * (and null bytes) when the read failed.
 */
public interface VoltageCallback {
    void onVoltage(byte[] raw, int flag, float voltage, int battery);
}
