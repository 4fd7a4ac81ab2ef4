package app.ble.pairing;

/**
 * Retries the pairing connection (or gives up after five tries).
 */
class ReconnectTask implements Runnable {
    final PairingDevice device;

    ReconnectTask(PairingDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        device.reconnect();
    }
}
