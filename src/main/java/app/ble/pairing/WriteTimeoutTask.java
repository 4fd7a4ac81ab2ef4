package app.ble.pairing;

import com.calrovia.ble.bean.constant.DisconnectStatus;

/**
 * The scale did not answer a written packet in time: the pairing fails with TIMEOUT.
 */
class WriteTimeoutTask implements Runnable {
    final WeightScalePairing pairing;

    WriteTimeoutTask(WeightScalePairing pairing) {
        this.pairing = pairing;
    }

    @Override
    public void run() {
        pairing.abortWithStatus(DisconnectStatus.CANCEL, PairStatus.TIMEOUT);
    }
}
