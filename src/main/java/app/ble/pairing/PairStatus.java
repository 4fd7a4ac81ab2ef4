package app.ble.pairing;

/**
 * Outcome of an A6 pairing (or unbinding), reported once.
 */
enum PairStatus {
    DEFAULT,
    SUCCESS,
    FAIL,
    FAILED_USER_CANCEL,
    FAILED_BLUETOOTH_CLOSE,
    REGISTER_FAIL,
    TIMEOUT
}
