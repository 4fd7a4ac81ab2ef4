/*
 * Base class for device managers. Subclasses implement connecting, packet building and the raw
 * command exchange, while this class keeps the shared state and the one DeviceCallback listener.
 * DeviceApi calls are forwarded to the abstract methods: sendCommand goes to deviceOper,
 * sendCommandWithCallback to deviceOperAsync, and connectByType to the three-argument connect.
 * Subclasses report link changes through notifyConnectionState and results through notifyCallback.
 */
package com.pelrerex.sdk.manager;

import com.pelrerex.sdk.manager.ble.DataPacket;

import app.device.callback.DeviceApi;
import app.device.callback.DeviceCallback;
import app.device.callback.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of the pillow device managers. Holds the link state and the single listener, maps the
 * DeviceApi / DeviceControl calls onto the device commands a subclass implements, and hands every
 * state change and result to the listener.
 */
public abstract class DeviceManager implements DeviceApi {

    /**
     * Runs the blocking request/reply exchanges off the caller's thread.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        // A cached pool creates threads on demand and reuses idle ones. Each thread is a daemon
        // named pillow-device, so waiting exchanges never keep the process from exiting.
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pillow-device");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The simple name of the runtime subclass, not of this class.
     */
    public String tag = getClass().getSimpleName();
    public DeviceType deviceType;
    public String deviceAddress;
    public String deviceName;
    /**
     * Marked volatile so a state written on a callback thread is seen by isConnected on any other
     * thread.
     */
    public volatile CONNECTION_STATE connectionState = CONNECTION_STATE.DISCONNECT;
    public ConnectType connectType;
    protected int retryCount;
    /**
     * Only one listener is held; setListener replaces any earlier one.
     */
    private DeviceCallback listener;

    @Override
    public abstract void connect(String address, int timeout);

    public abstract void connect(String address, DeviceType deviceType, int timeout);

    @Override
    public void connectByType(String address, DeviceType deviceType, int timeout) {
        connect(address, deviceType, timeout);
    }

    @Override
    public boolean isConnected() {
        // CONNECTING counts as not connected.
        return connectionState == CONNECTION_STATE.CONNECTED;
    }

    @Override
    public CONNECTION_STATE getConnectionState() {
        return connectionState;
    }

    @Override
    public CallbackData sendCommand(byte command, byte subcommand, byte[] data, int timeout) {
        // command and subcommand arrive in deviceOper as frameType and command.
        return deviceOper(command, subcommand, data, timeout);
    }

    @Override
    public void sendCommandWithCallback(byte command, byte subcommand, byte[] data, int timeout, ResultCallback callback) {
        deviceOperAsync(command, subcommand, data, timeout, callback);
    }

    @Override
    public void setListener(DeviceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void removeListener(DeviceCallback listener) {
        // Clears the listener only when this exact instance is registered; passing another
        // listener changes nothing.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void setRetryCount(int count) {
        retryCount = count;
    }

    @Override
    public void getVersion(int timeout) {
        // Delegates to onStatusChanged with the same timeout.
        onStatusChanged(timeout);
    }

    /**
     * Logs in with the device id and member id and sets the device clock; the result arrives as
     * CMD_CONNECT.
     */
    public void syncTime(String deviceId, int memberId, int time, int timeZone) {
        setDeviceParams(deviceId, memberId, time, timeZone);
    }

    /**
     * Each of these wrappers hands its one int unchanged to the abstract command in its body,
     * whatever that parameter is called there.
     */
    public void startRealTimeData(int freq) {
        startSleepTrack(freq);
    }

    public void startReset(int action) {
        stopSleepTrack(action);
    }

    public void startOriginalData(int seconds) {
        startSync(seconds);
    }

    public void startStatusSync(int freq) {
        setBrightness(freq);
    }

    public void getBattery(int timeout) {
        startAlarm(timeout);
    }

    protected void notifyConnectionState(CONNECTION_STATE state) {
        // The state is stored before the listener runs, so isConnected already reflects it inside
        // the callback.
        connectionState = state;
        onConnectionStateChanged(state);
    }

    /**
     * Only notifies and leaves connectionState unchanged, so subclasses report changes through
     * notifyConnectionState.
     */
    public void onConnectionStateChanged(CONNECTION_STATE state) {
        // Read once into a local so that a removeListener on another thread, between the check and
        // the call, cannot cause a NullPointerException.
        DeviceCallback l = listener;
        if (l != null) {
            l.onConnectionStateChanged(this, state);
        }
    }

    public void notifyCallback(CallbackData callbackData) {
        DeviceCallback l = listener;
        // Null results are dropped without reaching the listener.
        if (l != null && callbackData != null) {
            l.onResult(callbackData);
        }
    }

    public abstract void setDeviceParams(String deviceId, int memberId, int timestamp, int timezone);

    public abstract void startSleepTrack(int timeout);

    public abstract void stopSleepTrack(int timeout);

    public abstract void startSync(int timeout);

    public abstract void setBrightness(int timeout);

    public abstract void startAlarm(int timeout);

    public abstract void stopAlarm(int timeout);

    public abstract void onStatusChanged(int timeout);

    public abstract byte[] getRawData();

    public abstract CallbackData deviceOper(byte frameType, byte command, byte[] packet, int timeout);

    public abstract void deviceOperAsync(byte frameType, byte command, byte[] packet, int timeout, ResultCallback callback);

    public abstract DataPacket buildPacket(byte frameType, byte msgType, DataPacket.Request request);

    public abstract DataPacket buildPacket(byte frameType, byte bodyType, byte msgType, short length, DataPacket.Request request);
}
