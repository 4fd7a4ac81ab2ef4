package app.ble.pairing;

import java.util.ArrayList;
import java.util.List;

/**
 * A device that did not say how many users it has sends its list without an end: two seconds
 * after the last entry the list is taken as complete.
 */
class UserListTimeoutTask implements Runnable {
    final PairingDevice device;

    UserListTimeoutTask(PairingDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        if (device.listener != null && device.userList != null && !device.userList.isEmpty()) {
            List list = new ArrayList(device.userList);
            device.userList = new ArrayList();
            device.listener.onListReceived(device.deviceAddress, list);
        }
    }
}
