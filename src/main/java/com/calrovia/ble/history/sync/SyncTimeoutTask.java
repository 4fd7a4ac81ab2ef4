/*
 * A Runnable that HistoryDataSync.scheduleTimeout posts with a 2-second delay. If it runs before
 * being removed, it clears the device's timeout entry and asks the owner to report END at 100.
 * updateSyncState ignores that END unless the state is START or SYNCING.
 */
package com.calrovia.ble.history.sync;

import device.settings.RemoteCommandListener;

import com.calrovia.ble.bean.constant.DataSyncingState;

class SyncTimeoutTask implements Runnable {
    private RemoteCommandListener listener;
    private String broadcastId;
    final HistoryDataSync owner;

    public SyncTimeoutTask(HistoryDataSync owner, String broadcastId, RemoteCommandListener listener) {
        this.owner = owner;
        this.broadcastId = broadcastId;
        this.listener = listener;
    }

    public void run() {
        // Removes whatever task is stored under this ID, not only this instance.
        SyncTimeoutTask currentTask = (SyncTimeoutTask) owner.timeoutTasks.get(this.broadcastId);
        if (currentTask != null) {
            owner.timeoutTasks.remove(this.broadcastId);
        }
        owner.updateSyncState(this.listener, this.broadcastId, DataSyncingState.END, 100);
    }
}
