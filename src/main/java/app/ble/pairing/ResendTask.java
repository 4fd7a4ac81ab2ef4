package app.ble.pairing;

import app.ble.session.QueuedCommand;

/**
 * Writes the packet the scale refused once more.
 */
class ResendTask implements Runnable {
    final WeightScalePairing pairing;

    ResendTask(WeightScalePairing pairing) {
        this.pairing = pairing;
    }

    @Override
    public void run() {
        QueuedCommand head = pairing.nextPacket(false);
        if (head != null) {
            pairing.notifyPairResult(head);
        }
    }
}
