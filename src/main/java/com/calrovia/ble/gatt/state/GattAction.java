/*
 * Record of one GATT connection attempt for a single device address. It holds the gatt handle, the
 * request, success and disconnect times, a time period and an action type, all public and written
 * by callers.
 */
package com.calrovia.ble.gatt.state;

import android.bluetooth.BluetoothGatt;

import com.calrovia.ble.bean.constant.TimePeriod;

/**
 * Ble gatt connect action
 *
 */
public class GattAction {
    public BluetoothGatt gatt;
    public long connectRequestTime;
    public long connectSuccessTime;
    public long disconnectTime;
    public TimePeriod timePeriod;
    public GattActionType actionType;
    private String macAddress;
    private int appearedTimes;

    /**
     * The period and action type start as UNKNOWN rather than null. The gatt handle stays null and
     * the times stay zero until a caller sets them.
     */
    public GattAction(String macAddress) {
        this.macAddress = macAddress;
        timePeriod = TimePeriod.UNKNOWN;
        actionType = GattActionType.UNKNOWN;
    }

    @Override
    public String toString() {
        return "BluetoothGattAction [macAddress=" + macAddress + ", gatt=" + gatt
                + ", connectRequestTime=" + connectRequestTime + ", connectSuccessTime="
                + connectSuccessTime + ", disconnectTime=" + disconnectTime + ", timePeriod="
                + timePeriod + ", actionType=" + actionType + ", appearedTimes=" + appearedTimes
                + "]";
    }

}
