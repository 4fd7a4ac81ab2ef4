/*
 * Drives one BLE connection through a fixed path. openConnection starts connectGatt, a successful
 * connect triggers service discovery, and discovered services go to the worker through onResponse.
 * From then on enable, read and write requests are queued as GattOperation entries, and runNext
 * starts them strictly one at a time. Each GATT callback is reposted to the shared worker thread
 * and matched against runningOperation, and finishOperation then releases the next entry. Done
 * markers placed after a batch report its overall result. A per-operation timeout clears the queue
 * and hands the failed operation to the worker's timeout hooks.
 */
package app.upgrade.listener;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.DeviceGattService;
import app.ble.gatt.GattCharacteristicHelper;
import app.ble.gatt.GattMessage;
import app.ble.session.QueuedCommand;
import ble.packet.GattUuids;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.base.manager.BaseManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.TimingConstants;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.config.BasePushMessage;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.protocol.flow.FlowRequest;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.packet.RequestType;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Base of the device workers (pairing, data sync, Wi-Fi setup, firmware upgrade). It owns the
 * GATT connection and a queue of GATT operations (enable notifications, read, write) that run one
 * at a time, and reports what happens to the worker's event listener (an UpgradeEventListener):
 * connected, services discovered, characteristics enabled or read, packets written and data
 * received. The worker drives its own flow of WorkSteps, taken with nextStep(). All GATT events
 * are handled on one worker thread shared by the sessions.
 */
@SuppressLint("MissingPermission")
public abstract class BaseDeviceSession extends BaseManager implements CharacteristicOperation {

    /**
     * Bytes per characteristic write; writePacket splits longer packets into chunks of this size.
     */
    private static final int CHUNK_SIZE = 20;
    /**
     * One looper thread shared by every session; worker() starts a new one if it is missing or has
     * died.
     */
    private static HandlerThread workerThread;

    public Context context;
    public String deviceAddress;
    public LsDeviceInfo deviceInfo;
    public LsDeviceListener listener;
    public Handler handler;
    public OperationState operationState = OperationState.FREE;
    public DeviceConnectState connectState = DeviceConnectState.DISCONNECTED;
    public DeviceUpgradeStatus upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
    /**
     * Holds FlowRequest items or bare WorkStep items; nextStep turns both into a
     * currentRequest/currentStep pair.
     */
    public Queue flowQueue;
    public WorkStep currentStep;
    public FlowRequest currentRequest;
    public UpgradeEventListener gattListener;
    /**
     * The live connection; callbacks compare their BluetoothGatt with it, so events from a closed
     * connection are dropped.
     */
    public BluetoothGatt gatt;
    public DeviceGattService gattService;
    /**
     * Runs onReconnect; workers post it to retry a lost or failed connection.
     */
    public Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            onReconnect();
        }
    };

    /**
     * Concurrent queue because writes may be queued from other threads while the worker thread
     * polls it.
     */
    private final Queue<GattOperation> operations = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * The request awaiting its GATT callback; while it is set, runNext starts nothing else, so at
     * most one request is outstanding.
     */
    private GattOperation runningOperation;
    /**
     * Result of the current enable/disable batch. A missing descriptor, a refused write or a
     * failed descriptor callback sets it false, and the done marker reports it.
     */
    private boolean enableBatchOk = true;
    /**
     * Posted by openConnection and cancelled when services are discovered or the connection is
     * closed.
     */
    private final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            record(newLog(deviceAddress, "connect timeout", LogLevel.Connect_Timeout, null, true));
            onConnectTimeout();
        }
    };
    /**
     * Fires when the running request got no callback within READ_TIMEOUT, then routes the lost
     * operation to the hook matching its kind.
     */
    private final Runnable operationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            GattOperation op = runningOperation;
            runningOperation = null;
            // The whole queue is dropped, including any done marker, so a timed-out batch is never
            // reported through onCharacteristicStatus.
            operations.clear();
            if (op != null) {
                GattMessage message = op.toMessage(gatt);
                if (op.kind == CharacteristicStatus.READ_CHARACTERISTIC) {
                    onReadTimeout(message);
                } else if (op.kind == CharacteristicStatus.WRITE_CHARACTERISTIC) {
                    onWriteTimeout(message);
                } else {
                    // Only descriptor writes reach here, because done markers never become
                    // runningOperation.
                    onNotifyTimeout(message);
                }
            }
        }
    };

    /**
     * The session's handler runs on the shared worker looper and forwards messages to the
     * overridable handleMessage.
     */
    protected BaseDeviceSession(String macAddress) {
        this.deviceAddress = macAddress;
        this.handler = new Handler(worker().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseDeviceSession.this.handleMessage(msg);
            }
        };
    }

    /**
     * Synchronized on the class so sessions created at the same time get the same thread rather
     * than two.
     */
    private static synchronized HandlerThread worker() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("ble-device-worker");
            workerThread.start();
        }
        return workerThread;
    }

    protected void initialize(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        this.deviceAddress = macAddress;
        this.deviceInfo = deviceInfo;
        // Falls back to the controller's context; openConnection reports a failed connect when
        // there is still none.
        this.context = context != null ? context : BluetoothController.getInstance().getContext();
    }

    // ------------------------------------------------------------------ flow

    /**
     * Takes the next step of the flow; FREE once the flow is used up.
     */
    public WorkStep nextStep() {
        // A null flow, an empty flow or an item of any other type ends the flow as FREE with no
        // current request.
        Object next = flowQueue == null ? null : flowQueue.poll();
        if (next instanceof FlowRequest) {
            currentRequest = (FlowRequest) next;
            currentStep = currentRequest.step;
        } else if (next instanceof WorkStep) {
            currentRequest = new FlowRequest((WorkStep) next);
            currentStep = (WorkStep) next;
        } else {
            currentRequest = null;
            currentStep = WorkStep.FREE;
        }
        return currentStep;
    }

    public String describeStep() {
        return String.valueOf(currentStep);
    }

    public String describeStatus() {
        return "state=" + operationState + ", step=" + currentStep + ", connect=" + connectState;
    }

    // ------------------------------------------------------------------ connection

    /**
     * Connects to the device and starts the flow; events go to the given listener.
     */
    protected void openConnection(String macAddress, Queue flow, UpgradeEventListener events, OperationState state) {
        deviceAddress = macAddress;
        // Copies the caller's queue so nextStep polls the copy, not the original; a null flow
        // gives an empty queue, so the first nextStep returns FREE.
        flowQueue = flow == null ? new LinkedList() : new LinkedList(flow);
        gattListener = events;
        operationState = state;
        // Step and state are set before the checks, so even a failed attempt reads as
        // CONNECT_DEVICE and CONNECTING until the posted failure runs.
        currentStep = WorkStep.CONNECT_DEVICE;
        connectState = DeviceConnectState.CONNECTING;
        final BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(macAddress);
        if (device == null || context == null) {
            record(newLog(macAddress, "failed to connect, no device or context", LogLevel.Warning_Message, null, true));
            // The failure is delivered on the worker thread, like every other connection result.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectState = DeviceConnectState.CONNECTED_FAILED;
                    if (gattListener != null) {
                        gattListener.onConnectStateChanged(deviceAddress, DeviceConnectState.CONNECTED_FAILED);
                    }
                }
            });
            return;
        }
        record(newLog(macAddress, "connect device, state=" + state, LogLevel.Operating_Msg, null, true));
        // Removing first keeps a single pending timeout when a connect is repeated.
        handler.removeCallbacks(connectTimeoutTask);
        handler.postDelayed(connectTimeoutTask, TimingConstants.CONNECT_TIMEOUT);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread with autoConnect false, so a device that does not
                // answer is cut off by connectTimeoutTask.
                gatt = device.connectGatt(context, false, gattCallback);
            }
        });
    }

    public boolean isUpgrading() {
        // True if either the firmware status or the current operation is UPGRADING.
        return upgradeStatus == DeviceUpgradeStatus.UPGRADING || operationState == OperationState.UPGRADING;
    }

    public boolean isConnected() {
        // Needs a live gatt and one of the two connected states; CONNECTING does not count.
        return gatt != null && (connectState == DeviceConnectState.CONNECTED_GATT
                || connectState == DeviceConnectState.CONNECTED_SUCCESS);
    }

    /**
     * The session's own address, which listeners use to tell workers apart.
     */
    public String getDeviceId() {
        return deviceAddress;
    }

    public String getAddress() {
        return deviceAddress;
    }

    protected String resolveAddress() {
        // Prefers the address stored in deviceInfo over the one the session was opened with.
        return deviceInfo != null && deviceInfo.macAddress != null ? deviceInfo.macAddress : deviceAddress;
    }

    /**
     * True when the device has the device-information service and its model is not known yet.
     */
    protected boolean needsDeviceInfo() {
        // The service is looked up on the live gatt, so this is false before discovery and after
        // closeGatt.
        return gattService != null && gattService.hasReadCharacteristics()
                && gatt != null && gatt.getService(GattUuids.deviceInfoUuid) != null
                && (deviceInfo == null || deviceInfo.modelNumber == null);
    }

    /**
     * Drops the GATT connection without waiting for the device.
     */
    public void disconnectGatt() {
        if (gatt != null) {
            // Leaves gatt and the queue as they are; the resulting disconnect callback then runs
            // closeGatt.
            gatt.disconnect();
        }
    }

    public void closeGatt() {
        // Timers and operations are dropped first, so no timeout fires after the connection is
        // gone.
        handler.removeCallbacks(connectTimeoutTask);
        handler.removeCallbacks(operationTimeoutTask);
        operations.clear();
        runningOperation = null;
        if (gatt != null) {
            // Errors from disconnect or close are only logged, and gatt is still cleared below.
            try {
                gatt.disconnect();
                gatt.close();
            } catch (RuntimeException e) {
                record(newLog(deviceAddress, "close gatt: " + e, LogLevel.Program_Exception, null, false));
            }
            // From here on, late callbacks of this connection fail the g != gatt check.
            gatt = null;
        }
        // Subclass hook, reached on every close, including failed connects and timeouts.
        onDisconnectCleanup();
    }

    public void stopConnection() {
        closeGatt();
        connectState = DeviceConnectState.DISCONNECTED;
    }

    /**
     * Stops the timers and pending GATT operations but keeps the connection.
     */
    public void clearPendingTasks() {
        // Unlike closeGatt, this also cancels a pending retryTask.
        handler.removeCallbacks(connectTimeoutTask);
        handler.removeCallbacks(operationTimeoutTask);
        handler.removeCallbacks(retryTask);
        operations.clear();
        runningOperation = null;
    }

    public void stopTimer() {
        // Only the timers stop; queued and running operations stay, so the queue advances only
        // when the running operation's callback arrives.
        handler.removeCallbacks(connectTimeoutTask);
        handler.removeCallbacks(operationTimeoutTask);
    }

    /**
     * Restarts the response timeout of the running GATT operation.
     */
    public void startTimeout() {
        // Every started request gets a fresh READ_TIMEOUT window, including writes and descriptor
        // writes.
        handler.removeCallbacks(operationTimeoutTask);
        handler.postDelayed(operationTimeoutTask, TimingConstants.READ_TIMEOUT);
    }

    public void clearSession() {
        // clearPendingTasks runs first so that retryTask is cancelled too; closeGatt alone would
        // leave it pending.
        clearPendingTasks();
        closeGatt();
        connectState = DeviceConnectState.DISCONNECTED;
    }

    protected void cleanup() {
        clearPendingTasks();
        flowQueue = null;
        currentRequest = null;
        // Left null rather than FREE, unlike resetOperation; describeStep then yields "null".
        currentStep = null;
    }

    public void resetOperation() {
        operationState = OperationState.FREE;
        currentStep = WorkStep.FREE;
        currentRequest = null;
    }

    public void releaseResources() {
        cleanup();
        gattService = null;
        // Without gattListener, later reports and GATT events reach no one.
        gattListener = null;
    }

    /**
     * Ends the session after an error or at the end of its work and tells the listener.
     */
    public void notifyDisconnect(DisconnectStatus status) {
        // Closing first means onDisconnectCleanup runs before the app-level listener hears
        // DISCONNECTED; gattListener is not told.
        closeGatt();
        connectState = DeviceConnectState.DISCONNECTED;
        operationState = OperationState.FREE;
        record(newLog(deviceAddress, "disconnect, status=" + status, LogLevel.Connect_State_Change, null, true));
        if (listener != null) {
            listener.onConnectStateChanged(deviceAddress, DeviceConnectState.DISCONNECTED, this);
        }
    }

    // ------------------------------------------------------------------ GATT operations

    /**
     * Enables notifications (or indications) of the characteristics, one after the other; the
     * event listener hears ENABLE_DONE once all are written. A list of short UUIDs ("8A24") as
     * filter limits it to those characteristics. False when none was there to enable.
     */
    public boolean enableNotifications(Object filter, Queue characteristics) {
        return switchNotifications(filter, characteristics, CharacteristicStatus.ENABLE_CHARACTERISTIC, CharacteristicStatus.ENABLE_DONE);
    }

    /**
     * Switches notifications of the characteristics off again; DISABLE_DONE follows.
     */
    public boolean disableNotifications(Object filter, Queue characteristics) {
        return switchNotifications(filter, characteristics, CharacteristicStatus.DISABLE_CHARACTERISTIC, CharacteristicStatus.DISABLE_DONE);
    }

    /**
     * Every matching characteristic is queued before one done marker, so the marker reports
     * enableBatchOk only after each descriptor write has finished or been skipped. Example: three
     * characteristics and a filter of ["8A24"] that matches one queue one operation followed by
     * the marker.
     */
    private boolean switchNotifications(Object filter, Queue characteristics, CharacteristicStatus kind, CharacteristicStatus done) {
        // Reset for each batch, so failures from an earlier batch are not carried over.
        enableBatchOk = true;
        int added = 0;
        if (characteristics != null) {
            for (Object item : characteristics) {
                if (item instanceof BluetoothGattCharacteristic && matches(filter, (BluetoothGattCharacteristic) item)) {
                    operations.add(new GattOperation(kind, (BluetoothGattCharacteristic) item, null));
                    added++;
                }
            }
        }
        // Nothing matched or the list was empty or null: done is reported at once, as success only
        // when no filter was given.
        if (added == 0) {
            report(done, filter == null, null, null);
            return false;
        }
        // The marker sits behind the batch in the same queue, so runNext reaches it only after
        // those operations.
        operations.add(new GattOperation(done, null, null));
        runNext();
        return true;
    }

    private static boolean matches(Object filter, BluetoothGattCharacteristic c) {
        // Any filter that is not a List, null included, matches every characteristic.
        if (!(filter instanceof List)) {
            return true;
        }
        // For 00008a24-0000-1000-8000-00805f9b34fb, characters 4 to 8 give "8a24", which is
        // compared case-insensitively with each entry's toString.
        String shortUuid = c.getUuid().toString().substring(4, 8);
        for (Object item : (List) filter) {
            if (item != null && shortUuid.equalsIgnoreCase(item.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The GATT requests still queued, oldest first (a snapshot).
     */
    public Queue getRequestQueue() {
        Queue queue = new LinkedList();
        // Done markers have no characteristic and are left out, so the snapshot lists only real
        // requests.
        for (GattOperation op : operations) {
            if (op.characteristic != null) {
                queue.add(op.toMessage(gatt));
            }
        }
        return queue;
    }

    /**
     * Drops the queued GATT requests (after getRequestQueue's callers dealt with them).
     */
    public void onRequestQueueCleared() {
        // Done markers are dropped along with the requests, so that batch's completion is never
        // reported.
        operations.clear();
    }

    public void readCharacteristic(UUID characteristic) {
        // Searches all services; with no gatt or no such characteristic, READ_DONE is reported at
        // once as failed, with the requested UUID.
        BluetoothGattCharacteristic c = gatt == null ? null : GattCharacteristicHelper.findCharacteristic(gatt.getServices(), characteristic);
        if (c == null) {
            report(CharacteristicStatus.READ_DONE, false, null, characteristic);
            return;
        }
        // A single read forms its own batch: the value goes to onDataReadComplete, then READ_DONE
        // reports true whatever the read status was.
        operations.add(new GattOperation(CharacteristicStatus.READ_CHARACTERISTIC, c, null));
        operations.add(new GattOperation(CharacteristicStatus.READ_DONE, null, null));
        runNext();
    }

    /**
     * Reads the characteristics given by their 16-bit UUIDs ("2A24"); missing ones are skipped.
     * Returns whether any of them can be read.
     */
    protected boolean readCharacteristics(List<String> shortUuids) {
        int added = 0;
        if (gatt != null && shortUuids != null) {
            for (String shortUuid : shortUuids) {
                // Expands the short id onto the Bluetooth base UUID; "2A24" becomes
                // 00002a24-0000-1000-8000-00805f9b34fb.
                UUID uuid = UUID.fromString("0000" + shortUuid.toLowerCase() + "-0000-1000-8000-00805f9b34fb");
                BluetoothGattCharacteristic c = GattCharacteristicHelper.findCharacteristic(gatt.getServices(), uuid);
                // Characteristics that are missing or not readable are skipped without a report.
                if (c != null && GattCharacteristicHelper.isReadable(c)) {
                    operations.add(new GattOperation(CharacteristicStatus.READ_CHARACTERISTIC, c, null));
                    added++;
                }
            }
        }
        if (added == 0) {
            // READ_DONE reports success even here, so only the false return shows that nothing was
            // read.
            report(CharacteristicStatus.READ_DONE, true, null, null);
            return false;
        }
        operations.add(new GattOperation(CharacteristicStatus.READ_DONE, null, null));
        runNext();
        return true;
    }

    /**
     * Queues a packet for the characteristic; it goes out in 20-byte writes once the operations
     * before it are done.
     */
    protected void writePacket(byte[] data, UUID service, UUID characteristic, int writeType, PacketProfile profile, RequestType type) {
        if (data == null) {
            record(newLog(deviceAddress, "no packet to write at " + currentStep, LogLevel.Warning_Message, null, true));
            return;
        }
        // Every chunk shares this command, so the last chunk's write can report the whole packet
        // and its request type.
        QueuedCommand command = new QueuedCommand(data, service, characteristic, writeType, profile, type);
        // Tries the given service first, then a search over all services.
        BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
        if (c == null) {
            record(newLog(deviceAddress, "no characteristic " + characteristic, LogLevel.Warning_Message, null, true));
            return;
        }
        // The offset == 0 test lets an empty packet yield one zero-length write. For a 45-byte
        // packet the offsets are 0, 20 and 40, giving chunks of 20, 20 and 5.
        for (int offset = 0; offset < data.length || offset == 0; offset += CHUNK_SIZE) {
            byte[] chunk = new byte[Math.min(CHUNK_SIZE, data.length - offset)];
            System.arraycopy(data, offset, chunk, 0, chunk.length);
            GattOperation op = new GattOperation(CharacteristicStatus.WRITE_CHARACTERISTIC, c, chunk);
            op.command = command;
            // Only the chunk whose end reaches the packet end is last; in the 45-byte case that is
            // the chunk at 40, since 40 + 20 >= 45.
            op.last = offset + CHUNK_SIZE >= data.length;
            operations.add(op);
            // An empty packet stops after its single zero-length chunk.
            if (data.length == 0) {
                break;
            }
        }
        sendNextPacket();
    }

    /**
     * Starts the next queued GATT operation unless one is running.
     */
    public void sendNextPacket() {
        runNext();
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService s = service == null ? null : gatt.getService(service);
        if (s != null && s.getCharacteristic(characteristic) != null) {
            return s.getCharacteristic(characteristic);
        }
        return GattCharacteristicHelper.findCharacteristic(gatt.getServices(), characteristic);
    }

    /**
     * GATT operations run one at a time on the worker thread; a request from another thread (the
     * app answering a pairing prompt) is handed over to it.
     */
    private void runNext() {
        // Calls from other threads are reposted, so the queue, runningOperation and gatt calls are
        // all driven from the worker thread.
        if (android.os.Looper.myLooper() != handler.getLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runNext();
                }
            });
            return;
        }
        // While a request is outstanding or no gatt exists, nothing starts; finishOperation or a
        // refusal calls back in.
        if (runningOperation != null || gatt == null) {
            return;
        }
        GattOperation op = operations.poll();
        if (op == null) {
            return;
        }
        // Done markers report and move straight on; they never become runningOperation, so they
        // need no callback or timeout.
        if (op.kind == CharacteristicStatus.ENABLE_DONE || op.kind == CharacteristicStatus.DISABLE_DONE) {
            report(op.kind, enableBatchOk, null, null);
            runNext();
            return;
        }
        if (op.kind == CharacteristicStatus.READ_DONE) {
            report(CharacteristicStatus.READ_DONE, true, null, null);
            runNext();
            return;
        }
        // Set before the request starts, so its callback can be matched against it.
        runningOperation = op;
        boolean started;
        if (op.kind == CharacteristicStatus.ENABLE_CHARACTERISTIC || op.kind == CharacteristicStatus.DISABLE_CHARACTERISTIC) {
            boolean enable = op.kind == CharacteristicStatus.ENABLE_CHARACTERISTIC;
            BluetoothGattCharacteristic c = op.characteristic;
            // The local notification flag is switched before the CCC descriptor write that tells
            // the device.
            gatt.setCharacteristicNotification(c, enable);
            BluetoothGattDescriptor descriptor = c.getDescriptor(GattUuids.clientConfigDescriptor);
            // A characteristic without the client configuration descriptor is skipped, and the
            // batch is marked failed.
            if (descriptor == null) {
                runningOperation = null;
                enableBatchOk = false;
                runNext();
                return;
            }
            // Indication is used only when PROPERTY_NOTIFY is absent; for example, properties of
            // 0x20 (indicate only) get ENABLE_INDICATION_VALUE. Disabling always writes
            // DISABLE_NOTIFICATION_VALUE.
            boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
            descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            started = gatt.writeDescriptor(descriptor);
        } else if (op.kind == CharacteristicStatus.READ_CHARACTERISTIC) {
            started = gatt.readCharacteristic(op.characteristic);
        } else {
            // A command writeType of 1 means write without response; any other value uses the
            // default write with response.
            op.characteristic.setWriteType(op.command.writeType == 1 ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            op.characteristic.setValue(op.data);
            started = gatt.writeCharacteristic(op.characteristic);
        }
        // A request the stack refuses is logged and skipped so the queue keeps moving; for
        // descriptor writes it also fails the batch.
        if (!started && runningOperation == op) {
            runningOperation = null;
            record(newLog(deviceAddress, "gatt refused " + op, LogLevel.Gatt_Message, null, true));
            if (op.kind == CharacteristicStatus.ENABLE_CHARACTERISTIC || op.kind == CharacteristicStatus.DISABLE_CHARACTERISTIC) {
                enableBatchOk = false;
            }
            runNext();
        } else if (started && runningOperation == op) {
            // The timeout covers only started requests and is cancelled in finishOperation.
            startTimeout();
        }
    }

    private void finishOperation() {
        // Called by each matching callback: cancels the timeout, frees the slot and starts the
        // next entry.
        handler.removeCallbacks(operationTimeoutTask);
        runningOperation = null;
        runNext();
    }

    private void report(CharacteristicStatus status, boolean ok, UUID service, UUID characteristic) {
        if (gattListener != null) {
            gattListener.onCharacteristicStatus(status, ok, service, characteristic);
        }
    }

    private void onRead(BluetoothGattCharacteristic c, byte[] value) {
        if (deviceInfo != null && value != null) {
            // Decoded with the platform default charset and trimmed of surrounding whitespace.
            String text = new String(value).trim();
            // The top 32 bits of a base UUID hold the 16-bit id, so 00002a24-... gives 0x2A24. Ids
            // 2A24 to 2A27 fill deviceInfo, and others only reach the listener.
            int shortUuid = (int) (c.getUuid().getMostSignificantBits() >>> 32);
            switch (shortUuid) {
                case 0x2A24:
                    deviceInfo.modelNumber = text;
                    break;
                case 0x2A25:
                    deviceInfo.deviceSn = text;
                    break;
                case 0x2A26:
                    deviceInfo.firmwareVersion = text;
                    break;
                case 0x2A27:
                    deviceInfo.hardwareVersion = text;
                    break;
                default:
                    break;
            }
        }
        if (gattListener != null) {
            // Every successful read reaches the listener, with a null value when the
            // characteristic had none.
            gattListener.onDataReadComplete(c.getService() == null ? null : c.getService().getUuid(), c.getUuid(), value);
        }
    }

    // ------------------------------------------------------------------ GATT callback

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            // Arrives on a binder thread and is reposted, so state changes stay on the worker
            // thread in order with the queue.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    // Only a successful connect starts discovery; a connect with a bad status is
                    // left to connectTimeoutTask.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        connectState = DeviceConnectState.CONNECTED_GATT;
                        record(newLog(deviceAddress, "gatt connected", LogLevel.Connect_State_Change, null, true));
                        if (gattListener != null) {
                            gattListener.onMessage("connected");
                        }
                        // A refused discovery fails the attempt along the same path as a timeout.
                        if (!g.discoverServices()) {
                            onConnectTimeout();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Read before closeGatt: a drop while still CONNECTING reports a failed
                        // connect, any other drop a disconnect.
                        boolean wasConnecting = connectState == DeviceConnectState.CONNECTING;
                        closeGatt();
                        connectState = wasConnecting ? DeviceConnectState.CONNECTED_FAILED : DeviceConnectState.DISCONNECTED;
                        record(newLog(deviceAddress, "gatt disconnected, status=" + status, LogLevel.Connect_State_Change, null, true));
                        if (gattListener != null) {
                            gattListener.onConnectStateChanged(deviceAddress, connectState);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    // Discovery ends the connect phase, so the timeout is cancelled even when the
                    // result is a failure.
                    handler.removeCallbacks(connectTimeoutTask);
                    gattService = new DeviceGattService(g.getServices());
                    record(newLog(deviceAddress, "services discovered: " + gattService.gattServices, LogLevel.Discover_Service, null, true));
                    // A bad status, an unsuccessful parse or no services closes the gatt and
                    // reports CONNECTED_FAILED.
                    if (status != BluetoothGatt.GATT_SUCCESS || !gattService.isDiscoveredSucceed || gattService.gattServices.isEmpty()) {
                        closeGatt();
                        connectState = DeviceConnectState.CONNECTED_FAILED;
                        if (gattListener != null) {
                            gattListener.onConnectStateChanged(deviceAddress, DeviceConnectState.CONNECTED_FAILED);
                        }
                        return;
                    }
                    // connectState stays CONNECTED_GATT here; the worker continues its flow from
                    // onResponse.
                    if (gattListener != null) {
                        gattListener.onResponse(gattService);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattOperation op = runningOperation;
                    // Only a callback for the running enable or disable request advances the
                    // queue; stray callbacks are ignored.
                    if (g != gatt || op == null || (op.kind != CharacteristicStatus.ENABLE_CHARACTERISTIC && op.kind != CharacteristicStatus.DISABLE_CHARACTERISTIC)) {
                        return;
                    }
                    // A failed descriptor write marks the batch failed but still moves on to the
                    // next characteristic.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        enableBatchOk = false;
                    }
                    finishOperation();
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            // Copied on the callback thread, so the worker sees the value of this read.
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattOperation op = runningOperation;
                    if (g != gatt || op == null || op.kind != CharacteristicStatus.READ_CHARACTERISTIC) {
                        return;
                    }
                    // A failed read still finishes the operation, just without onDataReadComplete.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onRead(c, value);
                    }
                    finishOperation();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattOperation op = runningOperation;
                    if (g != gatt || op == null || op.kind != CharacteristicStatus.WRITE_CHARACTERISTIC) {
                        return;
                    }
                    UUID service = c.getService() == null ? null : c.getService().getUuid();
                    // A failed chunk is not reported, but the queue still moves on to the next
                    // chunk.
                    if (gattListener != null && status == BluetoothGatt.GATT_SUCCESS) {
                        gattListener.onDataSent(service, c.getUuid(), op.data);
                        // Only the last chunk's successful write reports the whole packet with its
                        // request type.
                        if (op.last) {
                            gattListener.onPacketResponse(service, c.getUuid(), op.command.data, op.command.requestType);
                        }
                    }
                    finishOperation();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic c) {
            // A missing value becomes an empty array, and empty notifications are dropped on the
            // worker.
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || gattListener == null || value.length == 0) {
                        return;
                    }
                    gattListener.onDataReceived(c.getService() == null ? null : c.getService().getUuid(), c.getUuid(), value);
                }
            });
        }
    };

    /**
     * One queued GATT operation; ENABLE_DONE and READ_DONE entries mark the end of a batch.
     */
    private static final class GattOperation {
        final CharacteristicStatus kind;
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;
        /**
         * Set only for write chunks; other kinds build their GattMessage with a null command.
         */
        QueuedCommand command;
        /**
         * True only for the final chunk of a packet.
         */
        boolean last;

        GattOperation(CharacteristicStatus kind, BluetoothGattCharacteristic characteristic, byte[] data) {
            this.kind = kind;
            this.characteristic = characteristic;
            this.data = data;
        }

        /**
         * Gives timeout hooks and getRequestQueue a message whose action is this operation's kind.
         */
        GattMessage toMessage(BluetoothGatt gatt) {
            GattMessage message = new GattMessage(gatt, command);
            message.action = kind;
            message.characteristic = characteristic;
            return message;
        }

        @Override
        public String toString() {
            return kind + " " + (characteristic == null ? "" : characteristic.getUuid());
        }
    }

    // ------------------------------------------------------------------ worker hooks

    @Override
    public abstract void connect(String macAddress, Queue flow, OperationState state);

    public abstract void disconnect();

    @Override
    public DeviceConnectState getConnectState() {
        return connectState;
    }

    @Override
    public OperationState getStatus() {
        return operationState;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    public int getReconnectCount() {
        // Always 0 in this class.
        return 0;
    }

    @Override
    public void setListener(LsDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {
        disconnect();
    }

    @Override
    public void release() {
        // disconnect runs while gattListener is still set, then releaseResources drops the
        // listener and the flow.
        disconnect();
        releaseResources();
    }

    /**
     * The connection was not set up in time; by default the attempt fails.
     */
    protected void onConnectTimeout() {
        // Also reached when discoverServices is refused; subclasses can override it to retry
        // instead of failing.
        closeGatt();
        connectState = DeviceConnectState.CONNECTED_FAILED;
        if (gattListener != null) {
            gattListener.onConnectStateChanged(deviceAddress, DeviceConnectState.CONNECTED_FAILED);
        }
    }

    /**
     * Retry after a lost or failed connection (retryTask runs it).
     */
    protected void onReconnect() {
    }

    /**
     * Gets each message sent to handler, on the worker thread; does nothing here.
     */
    protected void handleMessage(Message message) {
    }

    /**
     * Timeout hooks run after the whole queue was cleared, so a worker that carries on must queue
     * its requests again.
     */
    protected void onReadTimeout(GattMessage message) {
    }

    protected void onWriteTimeout(GattMessage message) {
    }

    protected void onNotifyTimeout(GattMessage message) {
    }

    /**
     * Connect to a device already found by a scan.
     */
    public void onDeviceFound(BluetoothDevice device, Queue flow, boolean autoConnect, OperationState state) {
    }

    public void pushMessage(BasePushMessage message) {
    }

    protected void onPrepare() {
    }

    /**
     * Called at the end of every closeGatt, including those from stopConnection, notifyDisconnect
     * and failure paths.
     */
    protected void onDisconnectCleanup() {
    }
}
