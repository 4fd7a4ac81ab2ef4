package device.settings;

/**
 * Result of switching a pedometer's real-time heart-rate stream on or off.
 */
public abstract class HeartRateSyncCallback {

    public void onSyncSuccess(String macAddress) {
    }

    /** 7: not connected or not ready, 8: unsupported, 24: link lost, 28: timed out. */
    public void onSyncFailure(int status) {
    }

    public void onFailure(int status) {
        onSyncFailure(status);
    }
}
