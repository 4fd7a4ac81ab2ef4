package device.settings;

/**
 * Battery voltage read from a device: raw bytes, state flag, and the value (-1 when reading
 * failed).
 */
public interface VoltageCallback {
    void onVoltageResult(byte[] raw, int flag, int state, int voltage);
}
