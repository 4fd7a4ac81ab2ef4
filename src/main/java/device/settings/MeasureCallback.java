package device.settings;

/**
 * Result of asking a device to start a measurement.
 */
public interface MeasureCallback {
    void onStartMeasureResult(String macAddress, boolean started);
}
