/*
 * Base for a BLE device manager built on a shared BleConnector: subclasses turn a type and command
 * byte into a DataPacket, and this class sends it either fire-and-forget or by waiting for a
 * reply. Waiting sends register the command in packQueue and put the packet on sendQueue. A worker
 * thread, started when the link reports CONNECTED, drains sendQueue and writes each packet in
 * chunks no larger than the connector's mtu. The noResponse flag ties the two sides together:
 * received data clears it for five seconds, and while it is clear a waiting send does not time
 * out.
 */
package com.pelrerex.sdk.manager.ble;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.ConnectType;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.DeviceType;

import app.device.callback.BleScanCallback;
import app.device.callback.DataConnectionListener;
import app.device.callback.DeviceApi;
import app.device.callback.ResultCallback;

import sdk.logging.core.util.Logger2;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BaseBleManager extends DeviceManager implements DataConnectionListener {

    /**
     * Obtained through BleConnector.getInstance, and this manager registers connectorListener on
     * it, so connection events and received bytes come back through that listener.
     */
    private BleConnector connector;
    /**
     * Held for the whole chunk loop in sendBytes, so the chunks of two packets sent from different
     * threads never interleave.
     */
    private final Object sendLock = new Object();
    private Context context;
    /**
     * packets waiting to be written to the device
     */
    public BlockingQueue<DataPacket> sendQueue;
    private Thread workerThread;
    /**
     * sendAndWait registers each command here before queuing its packet, then polls for a reply
     * packet stored under that command.
     */
    protected final DataPackBlockingQueue<DataPacket> packQueue = new DataPackBlockingQueue<DataPacket>();
    /**
     * true while no data has arrived from the device for the last 5 seconds
     */
    public boolean noResponse = true;


    /**
     * Posted 5000 ms after the latest received data; when it runs, sendAndWait may time out again.
     */
    private Runnable responseTimeoutTask = new Runnable() {

        @Override
        public void run() {
            noResponse = true;
        }
    };

    protected BaseBleManager(Context context) {
        this.context = context;
        connector = BleConnector.getInstance(context);
        connector.addListener(connectorListener);
    }

    /**
     * Forwards every connector event to this manager, so subclass overrides of onDataReceived and
     * onConnectionStateChanged still run.
     */
    private final DataConnectionListener connectorListener = new DataConnectionListener() {

        @Override
        public DeviceApi getDeviceApi() {
            return BaseBleManager.this;
        }

        @Override
        public void onDataReceived(byte[] data) {
            BaseBleManager.this.onDataReceived(data);
        }

        @Override
        public void onConnectionStateChanged(DeviceApi api, CONNECTION_STATE connectionState) {
            BaseBleManager.this.onConnectionStateChanged(api, connectionState);
        }
    };

    /**
     * Starts a connector scan; the boolean is the connector's result.
     */
    public boolean sendCommand(BleScanCallback callback) {
        return connector.startScan(callback);

    }

    public void setAutoConnect(boolean autoConnect){
        connector.setAutoConnect(autoConnect);
    }

    public boolean sendCommand(int timeout, BleScanCallback callback) {
        return connector.startScanWithTimeout(timeout, callback);
    }

    /**
     * With bluetooth off, reports type 1012 with status -4 and never reaches the connector.
     */
    public void sendWithCallback(int timeout, ResultCallback callback) {
        if (!isAvailable()) {
            CallbackData callbackData = new CallbackData();
            callbackData.type = 1012;
            callbackData.status = -4;
            notifyCallback(callbackData);
            return;
        }

        connector.setMtu(timeout, callback);
    }

    /**
     * Returns at once; on the shared executor it builds a type 1 packet, waits up to 5000 ms for
     * the reply and passes the result to notifyCallback.
     */
    public void sendAsync(final byte command, final DataPacket.Request request) {
        DeviceManager.executor.execute(new Runnable() {

            @Override
            public void run() {
                CallbackData callbackData = sendRequest((byte) 1, command, request);
                notifyCallback(callbackData);
            }
        });
    }

    /**
     * Same as sendAsync, but builds a type 2 packet.
     */
    public void sendAsync2(final byte command, final DataPacket.Request request) {
        DeviceManager.executor.execute(new Runnable() {

            @Override
            public void run() {
                CallbackData callbackData = sendRequest((byte) 2, command, request);
                notifyCallback(callbackData);
            }
        });
    }


    /**
     * Call chain: request(command, request, 5000), then request((byte) 1, ...), which builds a
     * type 1 packet and blocks in sendAndWait.
     */
    public CallbackData sendRequest(byte command, DataPacket.Request request) {
        return request(command, request, 5000);
    }

    public CallbackData sendRequest(byte command) {
        return sendRequest(command, new DataPacket.Request());
    }

    /**
     * Builds the packet and queues it for sending, only if the device is connected.
     */
    protected void sendPacket(final byte type, final byte command, final DataPacket.Request request) {
        // When not connected the packet is not built and nothing is reported.
        if (isConnected()) {
            final DataPacket packet = buildPacket(type, command, request);
            sendBytes(packet);
        }
    }

    protected CallbackData sendRequest(final byte type, final byte command, final DataPacket.Request request) {
        DataPacket packet = buildPacket(type, command, request);
        return sendAndWait(packet, 5000);
    }


    /**
     * Unlike the three-argument overload, this one makes no connection check before writing.
     */
    protected void sendPacket(byte type, byte command, byte subCommand, short value, DataPacket.Request request) {
        DataPacket packet = buildPacket(type, command, subCommand, value, request);
        sendBytes(packet);
    }


    public boolean checkReady(short type) {
        return checkReady(type, true);
    }


    /**
     * Checks that bluetooth is available and the device is connected; if not and
     * callback is set, reports the failure for the given type.
     */
    private boolean checkReady(short type, boolean callback) {
        // Status -4 means bluetooth is unavailable and -1 means not connected; sendAndWait also
        // uses -1 for the disconnected case.
        if (!isAvailable()) {
            if (callback) {
                CallbackData callbackData = new CallbackData();
                callbackData.type = type;
                callbackData.status = -4;
                notifyCallback(callbackData);
            }
            return false;
        }

        if (!isConnected()) {
            if (callback) {
                CallbackData callbackData = new CallbackData();
                callbackData.type = type;
                callbackData.status = -1;
                notifyCallback(callbackData);
            }
            return false;
        }
        return true;
    }


    public void send2(final byte command) {
        sendAsync2(command, new DataPacket.Request());
    }

    /**
     * Silent check: it returns the result without notifying anyone.
     */
    protected boolean checkReady() {
        return checkReady((short) 0, false);
    }

    /**
     * Type 2, written at once with no reply wait; dropped if not connected.
     */
    public void post(byte command, DataPacket.Request request) {
        sendPacket((byte) 2, command, request);
    }

    public void post(byte command) {
        post(command, new DataPacket.Request());
    }


    public void send(byte command) {
        sendAsync(command, new DataPacket.Request());
    }

    /**
     * Blocks in sendAndWait with a type 2 packet, so request(command) and request(command,
     * request) send type 2, while request(command, request, timeout) sends type 1.
     */
    public CallbackData sendWithTimeout(final byte command, DataPacket.Request request, int timeout) {
        return request((byte) 2, command, request, timeout);
    }

    public CallbackData request(byte command) {
        return request(command, 5000);
    }


    public CallbackData request(final byte command, DataPacket.Request request) {
        return sendWithTimeout(command, request, 5000);
    }


    public CallbackData request(byte command, int timeout) {
        return sendWithTimeout(command, new DataPacket.Request(), timeout);
    }

    public CallbackData request(byte command, DataPacket.Request request, int timeout) {
        return request((byte) 1, command, request, timeout);
    }


    /**
     * Uses type 0 for the sub-command packet form.
     */
    public void sendPacket(byte command, byte subCommand, short value, DataPacket.Request request) {
        sendPacket((byte) 0, command, subCommand, value, request);
    }


    protected CallbackData request(final byte type, final byte command, DataPacket.Request request, int timeout) {
        DataPacket packet = buildPacket(type, command, request);
        return sendAndWait(packet, timeout);
    }

    /**
     * Queues the packet and waits for the matching response. The timeout only
     * fires while no data has been received from the device recently.
     */
    public CallbackData sendAndWait(DataPacket packet, int timeout) {
        // The callback's type and command come from packetHeader.command, while the reply is
        // matched by frameData.command.
        CallbackData callbackData = new CallbackData();
        callbackData.command = callbackData.type = packet.packetHeader.command;
        if (isConnected()) {
            // A timeout of 0 means the default of 5000 ms.
            if (timeout == 0) {
                timeout = 5000;
            }
            // Cleared so that only data arriving after this send can extend the wait.
            noResponse = true;
            // The command is registered before the packet is offered, so a fast reply already has
            // its slot.
            packQueue.addSendPack(packet.frameData.command);
            // offer does not block: when the 100-slot queue is full the packet is dropped, and the
            // wait ends with status -2.
            sendQueue.offer(packet);
            long start = System.currentTimeMillis();
            while (true) {
                // Polls every 10 ms. A reply gives status 0 only if its body is a Reply with
                // status 0; any other reply gives -3.
                DataPacket response = packQueue.peek(packet.frameData.command);
                if (response != null) {
                    callbackData.payload = response.packetHeader.payload;
                    DataPacket.Reply reply = null;
                    if (response.packetHeader.body instanceof DataPacket.Reply) {
                        reply = (DataPacket.Reply) response.packetHeader.body;
                    }
                    if (reply != null && reply.status == 0) {
                        callbackData.status = 0;
                    } else {
                        callbackData.status = -3;
                    }
                    callbackData.result = reply;
                    return callbackData;
                }
                long now = System.currentTimeMillis();
                // Both conditions must hold. Example: timeout 3000 and data arriving at 2500 ms
                // keeps noResponse false until about 7500 ms, so -2 is returned near 7500 ms
                // rather than 3000.
                if (now - start >= timeout && noResponse) {
                    callbackData.status = -2;
                    return callbackData;
                }
                SystemClock.sleep(10);
            }
        }
        callbackData.status = -1;
        return callbackData;
    }

    public boolean isAvailable() {
        return connector.isBluetoothEnabled();
    }

    @Override
    public boolean isConnected() {
        // Only lowers the state: the link counts as disconnected when the connector is down or is
        // bound to a different address. CONNECTED is set only in onConnectionStateChanged.
        if (!connector.isConnected() || !connector.cachedAddress.equals(deviceAddress)){
            connectionState = CONNECTION_STATE.DISCONNECT;
        }
        return super.isConnected();
    }

    public boolean isBusy(){
        return connector.isBusy();
    }

    public void startReceiving() {
        Logger2.log((Object) (tag + " start----------"));
        // Each start makes a fresh queue of 100 slots, so packets left in an earlier queue are not
        // sent.
        sendQueue = new ArrayBlockingQueue<DataPacket>(100);
        workerThread = new Thread(receiveLoop);
        workerThread.start();
    }

    /**
     * Rechecks the connection on every pass and waits at most 10 ms for a packet, so the thread
     * ends soon after isConnected turns false. An interrupt is printed and the loop goes on.
     */
    private Runnable receiveLoop = new Runnable() {

        @Override
        public void run() {
            boolean connected = isConnected();
            while (connected) {
                connected = isConnected();
                try {
                    DataPacket packet = sendQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (packet != null) {
                        sendBytes(packet);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    public abstract DataPacket buildPacket(byte type, byte command, DataPacket.Request request);

    public abstract DataPacket buildPacket(byte type, byte command, byte subCommand, short value, DataPacket.Request request);

    @Override
    public void onDataReceived(byte[] data) {
        // Removing the pending task before reposting it moves the 5 s window to start from the
        // latest data.
        noResponse = false;
        connector.handler.removeCallbacks(responseTimeoutTask);
        connector.handler.postDelayed(responseTimeoutTask, 5000L);
    }

    @Override
    public DeviceApi getDeviceApi() {
        return this;
    }

    /**
     * Writes the packet's buffer to the connector in chunks of at most the connector's packet size.
     */
    protected void sendBytes(DataPacket packet) {
        // Chunks cover buffer bytes 0 to limit. Example: limit 45 with mtu 20 sends 20, 20 and 5
        // bytes, and a limit of 0 still sends one empty chunk because of the do-while.
        if (null == packet || null == packet.buffer) {
            return;
        }
        byte[] array = packet.buffer.array();
        int remaining = packet.buffer.limit() - 0;
        int offset = 0;
        synchronized (sendLock) {
            do {
                int min = Math.min(remaining, connector.mtu);
                byte[] sendP = new byte[min];
                System.arraycopy(array, offset, sendP, 0, min);
                connector.sendData(sendP,BaseBleManager.this);
                offset += min;
                remaining -= min;
            } while (remaining > 0);
        }
    }

    @Override
    public void onConnectionStateChanged(DeviceApi api, CONNECTION_STATE connectionState) {
        // The state is set before the worker starts, so its loop finds the link connected, and the
        // worker starts before listeners hear CONNECTED, so sends made from their callbacks find a queue.
        if (connectionState == CONNECTION_STATE.CONNECTED){
            this.connectionState = connectionState;
            startReceiving();
        }
        notifyConnectionState(connectionState);
    }

    @Override
    public final void connect(String address, int timeout) {
        connect(address, null, timeout);
    }

    @Override
    public void connect(String address, DeviceType deviceType, int timeout) {
        Logger2.log((Object) (tag + " connectDevice connS:" + getConnectionState() + ",address:" + address));
        // With bluetooth off, listeners hear DISCONNECT and no connection state or address is
        // changed.
        if (!isAvailable()){
            notifyConnectionState(CONNECTION_STATE.DISCONNECT);
            return;
        }
        
        connectType = ConnectType.BLE;
        // The address is stored before isConnected runs, so the check compares the connector
        // against the new address.
        deviceAddress = address;
        this.deviceType = deviceType;
        if (isConnected()){
            notifyConnectionState(CONNECTION_STATE.CONNECTED);
            return;
        }

        checkReady(CMD_CONNECT, false);
        // Success is reported later, through onConnectionStateChanged; here only a failed start is
        // reported, as DISCONNECT.
        boolean ok = connector.connectDeviceWithTimeout(address, timeout, this);
        Logger2.log((Object) (tag + " connectDevice res:" + ok));
        if (!ok) {
            notifyConnectionState(CONNECTION_STATE.DISCONNECT);
        }
    }

    @Override
    public void disconnect() {
        disconnect2(true);
    }

    public void disconnect2(boolean reset) {
        closeConnection(this,reset);
    }

    /**
     * The worker thread is not stopped here; it exits by itself once isConnected returns false.
     * Clearing the queue drops unsent packets.
     */
    public void closeConnection(DeviceManager manager,boolean reset) {
        connector.disconnectWithCallback(manager,reset);
        workerThread = null;
        if (null != sendQueue) {
            sendQueue.clear();
        }
    }

    @Override
    public void release() {
        // The listener is removed before disconnecting, so this manager hears no events from the
        // disconnect. reset is passed as false, unlike in disconnect.
        connector.removeListener(connectorListener);
        disconnect2(false);
    }

    public void resetConnector() {
        // Closes the connector's GATT; the queue and the worker thread are left untouched.
        connector.closeGatt();
    }

    public abstract void validateFrameAsync(DataPacket.RequestFrame request, int timeout);

    public abstract void sendUpdateDetailAsync(DataPacket.DetailFrame request, int timeout);

    public abstract boolean sendUpdateDetail(DataPacket.DetailFrame frame, int version);

    public abstract boolean validateFrame(DataPacket.RequestFrame frame, int version);

    @Override
    public abstract void onStatusChanged(int status);
}
