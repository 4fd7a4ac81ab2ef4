/*
 * Tracks history-data syncs per device and reports START, SYNCING and END with a progress
 * percentage to a RemoteCommandListener, for devices whose protocol type is A5. onHistoryData is
 * the entry point. A PedometerInfo resets a device's state and stores how many records to expect.
 * Each later data packet adds its record count, updates progress, and reports END once the
 * expected total is reached. Each packet also re-arms a 2-second SyncTimeoutTask on the Handler,
 * which reports END if no further data arrives. All state lives in HashMaps keyed by broadcast ID,
 * shared with SyncTimeoutTask, and updateSyncState only lets the state move forward from START to
 * SYNCING to END.
 */
package com.calrovia.ble.history.sync;

import android.os.Handler;

import device.settings.RemoteCommandListener;

import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerCalorieData;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.PedometerSportsCalorieData;
import com.calrovia.ble.bean.PedometerSportsHeartRateData;
import com.calrovia.ble.bean.PedometerSportsPace;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HistoryDataSync {
    /**
     * Holds the pending timeout task for each broadcast ID. It is package-visible so that
     * SyncTimeoutTask can remove its own entry when it fires.
     */
    Map timeoutTasks;
    private Handler handler;
    private final long timeoutMillis = 2000;
    /**
     * Holds the last state reported for each broadcast ID; a missing entry means no sync has
     * started since the last reset.
     */
    private Map syncStates;
    /**
     * Holds the measurementDataSize taken from a PedometerInfo; a nonzero value is the only kind
     * ever stored, so the progress division never divides by zero.
     */
    private Map expectedCounts;
    /**
     * Holds the running total of getRecordCount for each broadcast ID, cleared when a new
     * PedometerInfo arrives.
     */
    private Map receivedCounts;

    public HistoryDataSync(Handler handler) {
        this.syncStates = new HashMap();
        this.timeoutTasks = new HashMap();
        this.expectedCounts = new HashMap();
        this.receivedCounts = new HashMap();
        this.handler = handler;
    }

    /**
     * Converts one packet into units counted against the expected total. Calorie and pace lists
     * count two per entry, so 3 calorie entries add 6. Any other type counts its raw bytes minus
     * one, so a null rawBytes throws here, which onHistoryData catches and logs.
     */
    private int getRecordCount(Object data, byte[] rawBytes) {
        if (data instanceof PedometerSleepData) {
            return ((PedometerSleepData) data).sleeps.size();
        } else if (data instanceof PedometerHeartRateData) {
            return ((PedometerHeartRateData) data).heartRates.size();
        } else if (data instanceof PedometerCalorieData) {
            return ((PedometerCalorieData) data).calories.size() * 2;
        } else if (data instanceof PedometerSportsCalorieData) {
            return ((PedometerSportsCalorieData) data).calories.size() * 2;
        } else if (data instanceof PedometerSportsHeartRateData) {
            return ((PedometerSportsHeartRateData) data).heartRates.size();
        } else {
            return data instanceof PedometerSportsPace ? ((PedometerSportsPace) data).paces.size() * 2 : rawBytes.length - 1;
        }
    }

    /**
     * Accepts START only when no state is recorded for the device. It accepts SYNCING or END only
     * after START or SYNCING. Once END is stored, every later transition is ignored until a
     * PedometerInfo removes the entry. A repeated START is likewise ignored.
     */
    void updateSyncState(RemoteCommandListener listener, String broadcastId, DataSyncingState newState, int progress) {
        DataSyncingState currentState = (DataSyncingState) this.syncStates.get(broadcastId);
        boolean callbackFlag = false;

        switch (newState) {
            case START:
                if (currentState == null) {
                    this.syncStates.put(broadcastId, newState);
                    listener.onSyncingStateChanged(broadcastId, newState, progress);
                    callbackFlag = true;
                }
                break;
            case SYNCING:
                if (currentState != null && (currentState == DataSyncingState.START || currentState == DataSyncingState.SYNCING)) {
                    this.syncStates.put(broadcastId, newState);
                    listener.onSyncingStateChanged(broadcastId, newState, progress);
                }
                break;
            case END:
                if (currentState != null && (currentState == DataSyncingState.START || currentState == DataSyncingState.SYNCING)) {
                    this.syncStates.put(broadcastId, newState);
                    listener.onSyncingStateChanged(broadcastId, newState, progress);
                    callbackFlag = true;
                }
                break;
            // Other states are neither stored nor reported.
            default:
        }

        // Only START and END callbacks are logged
        if (callbackFlag) {
            this.logWarning(broadcastId, "callback sync history state " + newState);
        }
    }

    // Ends the sync if no further data arrives within the timeout
    private void scheduleTimeout(String broadcastId, RemoteCommandListener listener) {
        SyncTimeoutTask syncTimeoutTask = new SyncTimeoutTask(this, broadcastId, listener);
        // The put replaces the map entry but does not unpost an older runnable, so callers cancel
        // the previous task before scheduling a new one.
        this.timeoutTasks.put(broadcastId, syncTimeoutTask);
        this.handler.postDelayed(syncTimeoutTask, 2000);
    }

    private void logWarning(String broadcastId, String content) {
        this.reportMessage(broadcastId, content, true);
    }

    private void reportMessage(String broadcastId, String message, boolean forceReport) {
        LogFileUtil.getInstance()
            .saveLog(broadcastId, com.calrovia.ble.log.LogLevel.Warning_Message, forceReport, message, null);
    }

    /**
     * Reports true only for sleep or heart-rate data with more than four entries. It lets such
     * data start a sync when no PedometerInfo has set an expected count.
     */
    private boolean hasEnoughPackets(Object data) {
        return data == null ? false : (data instanceof PedometerSleepData ? ((PedometerSleepData) data).sleeps.size() > 4 : (data instanceof PedometerHeartRateData ? ((PedometerHeartRateData) data).heartRates.size() > 4 : false));
    }

    private boolean isSyncFinished(String broadcastId) {
        return this.syncStates.get(broadcastId) != null && this.syncStates.get(broadcastId) == DataSyncingState.END;
    }

    /**
     * Inserts a colon after every two characters, so "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6":
     * inserts happen at indexes 2, 5, 8, 11 and 14, and the loop stops at index 17, which equals
     * the length. A null or empty input gives null.
     */
    private String formatMacAddress(String macAddress) {
        if (macAddress != null && !macAddress.equals("")) {
            StringBuilder sb = new StringBuilder(macAddress);
            int index = 2;

            while (index < sb.length()) {
                sb.insert(index, ':');
                index += 3;
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    private void cancelTimeout(String broadcastId) {
        SyncTimeoutTask task = (SyncTimeoutTask) this.timeoutTasks.get(broadcastId);
        if (task != null) {
            this.handler.removeCallbacks(task);
            this.timeoutTasks.remove(broadcastId);
        }
    }

    /**
     * Unposts every pending task and empties the map. No END is reported, and sync states are left
     * as they are.
     */
    public void cancelAllTimeouts() {
        Set<String> keys = this.timeoutTasks.keySet();

        for (String key : keys) {
            SyncTimeoutTask task = (SyncTimeoutTask) this.timeoutTasks.get(key);
            if (task != null) {
                this.handler.removeCallbacks(task);
            }
        }

        this.timeoutTasks.clear();
    }

    public void onHistoryData(LsDeviceInfo deviceInfo, Object parsedData, RemoteCommandListener listener, byte[] rawBytes) {
        // Does nothing unless the device, the data and the listener are all non-null.
        if (deviceInfo != null && parsedData != null && listener != null) {
            try {
                if (!ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.protocolType)) {
                    return;
                }

                String broadcastId = deviceInfo.getBroadcastId();
                // A PedometerInfo begins a new session. It clears the previous state and received
                // count so that START can be reported again. A null or zero count leaves no sync
                // running.
                if (parsedData instanceof PedometerInfo) {
                    if (this.syncStates.containsKey(broadcastId)) {
                        this.syncStates.remove(broadcastId);
                    }

                    this.receivedCounts.remove(broadcastId);

                    Integer measurementCount = ((PedometerInfo) parsedData).measurementDataSize;
                    if (measurementCount == null || measurementCount == 0) {
                        return;
                    }

                    this.updateSyncState(listener, broadcastId, DataSyncingState.START, 0);
                    this.expectedCounts.put(broadcastId, measurementCount);
                    this.cancelTimeout(broadcastId);
                } else {
                    int receivedCount;
                    int totalReceived;
                    // An expected count exists, so progress is measured against it. Packets that
                    // arrive after END are dropped.
                    if (this.expectedCounts.get(broadcastId) != null) {
                        if (this.isSyncFinished(broadcastId)) {
                            return;
                        }

                        receivedCount = this.receivedCounts.get(broadcastId) == null ? 0 : (Integer) this.receivedCounts.get(broadcastId);
                        totalReceived = receivedCount + this.getRecordCount(parsedData, rawBytes);
                        this.receivedCounts.put(broadcastId, totalReceived);
                        // The percentage uses integer division and is capped at 99, so 100 comes
                        // only with END. For example, 150 received of 200 expected gives 75.
                        int progress = Math.min(totalReceived * 100 / (Integer) this.expectedCounts.get(broadcastId), 99);
                        // Once the received total reaches or exceeds the expected total, the sync
                        // ends at 100 and no new timeout is scheduled.
                        if ((Integer) this.expectedCounts.get(broadcastId) - (Integer) this.receivedCounts.get(broadcastId) <= 0) {
                            this.cancelTimeout(broadcastId);
                            this.updateSyncState(listener, broadcastId, DataSyncingState.END, 100);
                            return;
                        }

                        this.cancelTimeout(broadcastId);
                        this.scheduleTimeout(broadcastId, listener);
                        this.updateSyncState(listener, broadcastId, DataSyncingState.SYNCING, progress);
                        return;
                    }

                    // With no expected count, only sleep or heart-rate data can start a sync. The
                    // START is reported without a total, and the timeout later supplies END.
                    if (!(parsedData instanceof PedometerSleepData) && !(parsedData instanceof PedometerHeartRateData)) {
                        return;
                    }

                    if (!this.hasEnoughPackets(parsedData) || this.isSyncFinished(broadcastId)) {
                        return;
                    }

                    this.updateSyncState(listener, broadcastId, DataSyncingState.START, 0);
                    this.cancelTimeout(broadcastId);
                }

                // Reached after a PedometerInfo or an uncounted START. Both branches cancel any
                // earlier timeout first, so at most one timeout stays posted per device.
                this.scheduleTimeout(broadcastId, listener);
            } catch (Exception ex) {
                String errorMsg = "start receive historyData err, " + ex.toString();
                this.reportMessage(deviceInfo.getBroadcastId(), errorMsg, false);
            }
        }
    }

    /**
     * Formats the raw ID into colon-separated form so it matches the map keys, then cancels that
     * device's pending timeout. No END is sent, and the sync state is left unchanged.
     */
    public void stopHistoryReceive(String rawBroadcastId) {
        String formattedId = this.formatMacAddress(rawBroadcastId);

        try {
            if (formattedId != null) {
                SyncTimeoutTask task = (SyncTimeoutTask) this.timeoutTasks.get(formattedId);
                if (task != null) {
                    this.handler.removeCallbacks(task);
                    this.timeoutTasks.remove(formattedId);
                }
            } else {
                String warnMsg = "stop receive history data err, broadcastID=" + rawBroadcastId;
                this.logWarning(formattedId, warnMsg);
            }
        } catch (Exception ex) {
            String errorMsg = "stop receive history data err," + ex.toString();
            this.reportMessage(formattedId, errorMsg, false);
        }
    }
}
