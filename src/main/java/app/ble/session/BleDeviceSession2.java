/*
 * Runs one Bluetooth LE device session. It opens a link either from a BluetoothDevice or from an
 * address, then steps the device through a work-step state machine: enable notifications, auth
 * reply, init reply with clock fields, device and feature reads, and start of measurement.
 * Incoming handler messages become listener callbacks for raw packets, parsed measurements and
 * battery voltage. Outgoing writes pass through writePacket, which writes at once only when
 * commandCache is empty; ack writes bypass the cache. Timeouts and link loss lead to
 * handleDisconnect or to a delayed retryTask post, and onReconnect rebuilds the sync queue and
 * reconnects with SYNCING, unless disconnect has set disconnectRequested.
 */
package app.ble.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import device.settings.AppConfig;
import device.settings.VoltageCallback;
import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import ble.packet.BleServiceRegistry;
import ble.packet.GattUuids;
import ble.packet.PacketEncoder;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;
import app.ble.pedometer.util.DataParser;
import app.ble.pedometer.util.DeviceInfoUtils;
import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.base.log.LogMessage;
import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.config.BasePushMessage;
import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.DeviceInitInfo;
import com.calrovia.ble.protocol.stack.ProtocolQueues;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WorkStateCodes;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.protocol.packet.RequestType;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.PacketAssembler;
import com.calrovia.ble.packet2.PacketAssembler2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Session bound to one device address. The constructor runs BaseDeviceSession.initialize before
 * any connect call, and each connect path (onDeviceFound, connect) builds a fresh PacketAssembler2
 * and protocol before opening the link.
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
public class BleDeviceSession2 extends BaseDeviceSession {

    // Cached feature info; while non-null, READ_FEATURE_INFO skips the A641 read and moves
    // straight on to the next step.
    DeviceFeature featureInfo;
    // Init request from the device; WRITE_INIT_RESPONSE answers only the fields it flags, and
    // SET_INDICATE_FOR_CHARACTERISTICS resets it to null.
    DeviceInitInfo initInfo;
    // Frames outgoing payloads and parses incoming ones; replaced on every connect, and
    // dereferenced by the auth, init, measure and ack writers, so those steps need a prior
    // connect.
    PacketAssembler2 packetCodec;
    // Protocol passed to BleServiceRegistry.hasPermission when a push is checked, and shown in the
    // refusal log.
    ProtocolType protocolType;
    DeviceDataPackage lastPacket;
    // Cleared when notifications are enabled; RECEIVE_AUTH sends an ack only once this and
    // initReceived are both true.
    boolean authReceived;
    // Key placed into the auth packet that WRITE_AUTH_RESPONSE builds.
    String loginKey = "";
    // Writes made through writePacket, in order. The head is the command already handed to the
    // base writer and later entries wait. While it is non-empty, no new command is written at
    // once. disconnect empties it.
    Queue commandCache = new LinkedList();
    // Handed to openConnection on both connect paths; built with a reference to this session.
    private UpgradeEventListener connectCallback = new ConnectEventHandler(this);
    // Listener given to every new PacketAssembler2, so parsed packets reach this session.
    private DataListener packetListener = new PacketDataHandler(this);
    // cancelResend removes any pending post of this task from handler.
    Runnable resendTask = new ResendRunnable(this);


    // Cleared before each 5000 ms retry wait; the retry is posted only while it is false.
    private boolean reconnecting; // 重连标记
    // Set by READ_FEATURE_INFO and not cleared anywhere in this class; once set, READ_DEVICE_INFO
    // no longer issues its read and logs the cached deviceInfo instead.
    private boolean featureInfoRequested;

    // Last enableCallService value given to onDeviceFound, reused by onReconnect so a reconnect
    // keeps the call-service choice; false from construction.
    private boolean callServiceEnabled;
    // Parsed from deviceInfo.protocolType on each connect; onDeviceFound compares it with the two
    // WeChat pedometer protocols to pick the service set.
    private ProtocolType protocol;
    // Pending readVoltage caller; handleMessage answers it once for a code-3 message and then
    // clears it.
    private VoltageCallback voltageCallback;
    // Incremented by each onReconnect attempt that gets past the Bluetooth check, and reset to 0
    // by handleDisconnect.
    int reconnectCount;
    // Reset to null on each connect and whenever notifications are enabled.
    DeviceDataPackage lastResponse;
    // Paired with authReceived to gate the ack in RECEIVE_AUTH; reset on connect and when
    // notifications are enabled.
    boolean initReceived;
    // Service set used in push permission checks. onDeviceFound resets it to ALL and switches to
    // CALL_SERVICE only for the two WeChat protocols with call service on; connect leaves the
    // previous value.
    GattServiceType gattServiceType = GattServiceType.ALL;
    /**
     * Set when the app closes the session, so a lost link is not reconnected.
     */
    boolean disconnectRequested;


    // Initializes the base session first, starts with no reconnects and no current request, and
    // leaves call service off until onDeviceFound says otherwise.
    public BleDeviceSession2(String deviceMac, LsDeviceInfo deviceInfo, Context appContext) {
        super(deviceMac);
        super.initialize(deviceMac, deviceInfo, appContext);
        reconnectCount = 0;
        currentRequest = null;
        this.callServiceEnabled = false;
    }




    // Logs and removes pending resendTask posts. With no handler it does nothing, so it can be
    // called on every teardown path: handleDisconnect, disconnect and the abnormal-disconnect
    // retry.
    final void cancelResend() {
        if (handler != null) {
            LogMessage message = newLog(deviceAddress, "cancel resend", LogLevel.Warning_Message, null, true);
            record(message);
            handler.removeCallbacks(resendTask);
        }
    }


    // XORs two 48-bit addresses as numbers. mac2 may carry colons, which are stripped, but mac1 is
    // parsed as given, so it must be plain hex or Long.parseLong throws NumberFormatException.
    // Example: mac1 "000000000001" and mac2 "00:00:00:00:00:03" give 3 ^ 1 = 2, hex "2", which is
    // then passed to ByteUtils.padHex with width 12.
    private String computeXorAddress(String mac1, String mac2) {
        String temp = mac2.replace(":", "");
        long fullMac1 = Long.parseLong(temp, 16);
        long fullMac2 = Long.parseLong(mac1, 16);
        long result = fullMac1 ^ fullMac2;
        temp = Long.toHexString(result);
        temp = ByteUtils.padHex(temp, 12);
        return temp;
    }


    /// 数据回调
    void dispatchDataPackage(DeviceDataPackage dataPacket) {
        // 校验数据包
        LogMessage errorMessage = null;
        // A null packet and an EXCEPTION profile both end in one warning log instead of a
        // callback; with no listener set, a valid packet is dropped silently.
        if (dataPacket == null) {
            errorMessage = newLog(deviceAddress, "failed to call back data package,is null...", LogLevel.Warning_Message, null, true);
        } else {
            // The profile comes from the packet's hex command; only the data string, not the whole
            // packet, reaches onPacketReceived.
            PacketProfile profile = PacketAssembler.parseProfile(dataPacket.packetCommand);
            if (profile != PacketProfile.EXCEPTION) {
                String callbackData = dataPacket.data;
                if (listener != null) {
                    listener.onPacketReceived(deviceInfo, callbackData, profile);
                }
            } else {
                errorMessage = newLog(deviceAddress, "failed to call back data package,has exception...", LogLevel.Warning_Message, null, true);
            }
        }
        if (errorMessage != null) {
            record(errorMessage);
        }
    }


    // Runs one step of the connection flow. Steps that write or read return and wait for the
    // device. Only READ_DEVICE_INFO and READ_FEATURE_INFO, when they need no read, break out of
    // the switch and recurse into nextStep(), so a chain of cached steps runs without waiting. A
    // null step ends the chain.
    void handleWorkingFlow(WorkStep workingFlow) {
        String target;
        String description;
        String logMsg;
        LogLevel errorLevel;

        if (workingFlow == null) return;
        switch (workingFlow) { // 状态机
            case RECEIVE_INIT:
                return;
            case WRITE_AUTH_RESPONSE: //消息登录
                logMsg = "Reply logon request..........";
                BleLogger.log(this, logMsg, 3);
                // The auth reply carries loginKey; it is framed by packetCodec and sent on the
                // write characteristic, so it goes through the command cache like other flow
                // writes.
                byte[] loginCode = PacketEncoder.buildAuthPacket(true, loginKey, 0);
                sendCommand(packetCodec.encode(loginCode), GattUuids.SERVICE_UUID, GattUuids.WRITE_CHARACTERISTIC_UUID);
                return;
            case READ_DEVICE_INFO:
            { // 读设备信息
                // Reads the device-info characteristic only before READ_FEATURE_INFO has run.
                // After that it logs the cached deviceInfo and advances. When no read is needed
                // and the flag is unset, it advances without logging.
                boolean needReadDeviceInfo = this.needsDeviceInfo();
                if (needReadDeviceInfo && !featureInfoRequested) {
                    super.readCharacteristic(GattUuids.DEVICE_INFO_UUID);
                    return;
                } else if (featureInfoRequested) {
                    description = "R<<cache deviceInfo=" + deviceInfo;
                    errorLevel = LogLevel.Warning_Message;
                    LogMessage errorMsg = newLog(deviceInfo.macAddress, description, errorLevel, null, false);
                    record(errorMsg);
                }
            }
                break;
            case READ_FEATURE_INFO:
                {
                    // Set before the check so any later READ_DEVICE_INFO uses the cache; the A641
                    // read is made only if device info is needed and no feature info is held yet.
                    featureInfoRequested = true;
                    if (needsDeviceInfo() && (featureInfo == null)) {
                        List<String> commercialCodes = new ArrayList<String>();
                        commercialCodes.add("A641");
                        readCharacteristics(commercialCodes);
                        return;
                    } else if (featureInfo != null) { // 已经有特性信息, 只记录缓存
                        description = "R<<cache feature=" + featureInfo;
                        errorLevel = LogLevel.Warning_Message;
                        LogMessage errorMsg = newLog(deviceAddress, description, errorLevel, null, false);
                        record(errorMsg);
                    }

                }
                break;
            case SET_INDICATE_FOR_CHARACTERISTICS:
            {
                // Enabling notifications starts a fresh handshake, so auth and init state from any
                // earlier link is dropped before the device can send them again.
                lastResponse = null;
                authReceived = false;
                initInfo = null;
                initReceived = false;

                logMsg = "enable characteristic >>";
                LogLevel level = LogLevel.Warning_Message;
                target = null;

                // A null target is passed together with the service's enable list; the log then
                // records whether the service reports characteristics to enable.
                super.enableNotifications(target, gattService.enableCharacteristics);
                boolean isFeatureEnabled = gattService.hasEnableCharacteristics();
                logMsg += isFeatureEnabled;
                LogMessage errorMsg = newLog(deviceAddress, logMsg, level, null, true);
                record(errorMsg);
                return;
            }
            case RECEIVE_AUTH:
                // The ack goes out only once both auth and init have arrived; either one alone
                // returns without writing.
                if (authReceived && initReceived) { // 发送确认
                    this.sendAck(true);
                }
                return;
            case WRITE_INIT_RESPONSE:
                // With no init request there is nothing to answer, so only a warning is logged and
                // no next step is started.
                if (initInfo != null) {
                    DeviceInitInfo deviceInfo = new DeviceInitInfo();
                    // Each flagged field is filled in; packet length is always answered as 20.
                    if (initInfo.requestPacketLength) {
                        deviceInfo.setPacketLength(20);
                    }
                    if (initInfo.requestUtcTime) {
                        // Seconds since the epoch, narrowed to int for the packet.
                        long universalTime = (long) System.currentTimeMillis() / 1000L;
                        deviceInfo.setUtcTime((int) universalTime);
                    }
                    if (initInfo.requestTimeZone) {
                        // The time zone is formatted as hex text and parsed back in base 16, so
                        // for example a string "1C" becomes 28.
                        String dataLoadingFlag = DeviceInfoUtils.toHex(CharacteristicQueues.getTimeZone());
                        int flag = Integer.parseInt(dataLoadingFlag, 16);
                        deviceInfo.setTimeZone(flag);
                    }
                    if (initInfo.requestDateTime) {
                        deviceInfo.setDateTime(DeviceInfoUtils.getYear(),
                                DeviceInfoUtils.getMonth(),
                                DeviceInfoUtils.getDay(),
                                DeviceInfoUtils.getHour(),
                                DeviceInfoUtils.getMinute(),
                                DeviceInfoUtils.getSecond());
                    }
                    byte[] deviceResponseBytes = PacketEncoder.buildDeviceResponsePacket(deviceInfo);
                    sendCommand(packetCodec.encode(deviceResponseBytes), GattUuids.SERVICE_UUID, GattUuids.WRITE_CHARACTERISTIC_UUID);
                } else {
                    logMsg = "device init info ? null";
                    errorLevel = LogLevel.Warning_Message;
                    LogMessage errorMsg = newLog(deviceAddress, logMsg, errorLevel, null, true);
                    record(errorMsg);
                }
                return;
            case START_MEASURE_DATA:
            {
                logMsg = "start measure data request..........";
                BleLogger.log(this, logMsg, 3);
                // Measurement setting packet built with 0 and true, framed by packetCodec and
                // queued like the other flow writes.
                byte[] measurePacket = PacketEncoder.buildMeasureSettingPacket(0, true);
                sendCommand(packetCodec.encode(measurePacket), GattUuids.SERVICE_UUID, GattUuids.WRITE_CHARACTERISTIC_UUID);
                return;
            }
            case WAITING_TO_RECEIVE_DATA:
                logMsg = "waiting to receive the measure data ...";
                BleLogger.log(this, logMsg, 2); // 等待接收数据中...
                return;
            // Any step without a case here, such as CONNECT_DEVICE, logs the session status and
            // ends the session with CANCEL.
            default: {
                logMsg = "Error,failed to handle next working flow...";
                logMsg += describeStatus();
                BleLogger.log(this, logMsg, 3);  // 处理错误
                this.handleDisconnect(DisconnectStatus.CANCEL);
                return;
            }

        }
        // 读取信息的流程使用缓存时, 直接进入下一步
        WorkStep nextWorkingFlow = nextStep();
        this.handleWorkingFlow(nextWorkingFlow);
    }


    // Stores every state but forwards only CONNECTED_SUCCESS, DISCONNECTED and CONNECTED_FAILED to
    // the listener. A failure or drop first marks the service unavailable. During a SYNCING run in
    // CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS, the state change itself is not
    // forwarded.
    void onConnectStateChanged(DeviceConnectState state) {
        connectState = state;
        if (DeviceConnectState.CONNECTED_FAILED == state || DeviceConnectState.DISCONNECTED == state) {
            LsDeviceListener listener = this.listener;
            if (listener != null) {
                listener.onServiceStateChanged(deviceAddress, CallerServiceState.UNAVAILABLE);
            }
            if (operationState == OperationState.SYNCING) {
                WorkStep workingFlow = this.currentStep;
                if (workingFlow == WorkStep.SET_INDICATE_FOR_CHARACTERISTICS || workingFlow == WorkStep.CONNECT_DEVICE) {
                    return;
                }
            }

        }
        if (DeviceConnectState.CONNECTED_SUCCESS != state && DeviceConnectState.DISCONNECTED != state && DeviceConnectState.CONNECTED_FAILED != state) {
            return;
        }
        LsDeviceListener listener = this.listener;
        if (listener != null) {
            listener.onConnectStateChanged(deviceAddress, state, this);
        }
    }


    // Writes a held command through the base writer, bypassing this class's writePacket so the
    // command is not appended to commandCache a second time, then restarts the timeout. A null
    // command is ignored.
    void sendQueuedCommand(QueuedCommand cmd) {
        if (cmd != null) {
            super.writePacket(cmd.data, cmd.serviceUuid, cmd.characteristicUuid, cmd.writeType, cmd.profile, cmd.requestType);
            startTimeout();
        }
    }

    @SuppressLint("InlinedApi")
    private void sendCommand(byte[] dataBuffer, UUID serviceUUID, UUID characteristicUUID) {
        // Write type 1 with UNKNOWN profile and request type; it goes through this class's
        // writePacket, so it is cached and may be held.
        writePacket(dataBuffer, serviceUUID, characteristicUUID, 1, PacketProfile.UNKNOWN, RequestType.UNKNOWN);
        startTimeout();
    }

    /// 发送响应命令
    @SuppressLint("InlinedApi")
    private synchronized void sendResponse(byte[] dataBuffer, boolean needDeleyRun, PacketProfile profile, RequestType command) {
        // Responses always go to the write characteristic with write type 2 and carry their
        // profile and request type to the base writer; the caller decides whether the data is
        // already framed.
        writePacket(dataBuffer, GattUuids.SERVICE_UUID, GattUuids.WRITE_CHARACTERISTIC_UUID, 2, profile, command);
        startTimeout();
    }

    /// 发送推送命令
    /**
     * A push that could not be written is reported as a negative progress of its profile: -7 not
     * connected, -8 not permitted for this protocol.
     */
    private void reportPushFailure(PacketProfile profile, int code) {
        // Nothing is reported when no listener is set; the positive code is negated, so 8 reaches
        // onPacketProgress as -8.
        if (listener != null) {
            listener.onPacketProgress(deviceAddress, profile, -code);
        }
    }

    private synchronized void handlePushCommand(BasePushMessage pushMsg) {
        PacketProfile profile = pushMsg.pushType;
        // Permission depends on protocolType, the current gattServiceType and the push profile; a
        // refused push is logged and reported with code 8.
        if (BleServiceRegistry.hasPermission(protocolType, gattServiceType, profile)) {
            if (PacketProfile.PUSH_ANCS_MESSAGE == profile) {
                // ANCS messages are written as given, without packetCodec framing, and tagged
                // RESPONSE_CALL_MESSAGE.
                sendResponse(pushMsg.pushData, true, profile, RequestType.RESPONSE_CALL_MESSAGE);
            } else {
                byte[] sendData = this.packetCodec.encode(pushMsg.pushData);
                RequestType command = RequestType.RESPONSE_PUSH_COMMAND;
                // All other pushes are framed first; a device config query is tagged
                // RESPONSE_QUERY_MESSAGE instead of RESPONSE_PUSH_COMMAND.
                if (PacketProfile.QUERY_DEVICE_CONFIG_INFO == profile) {
                    command = RequestType.RESPONSE_QUERY_MESSAGE;
                }
                sendResponse(sendData, false, profile, command);
            }
        } else {
            String errorMessage = "no permission to write push command to device with protocol =" + protocolType;
            LogMessage logMessage = newLog(errorMessage, 1);
            record(logMessage);
            reportPushFailure(profile, 8);
        }
    }

    // Common teardown. It stops the base timer and resends, resets reconnectCount so counting
    // starts again from zero, marks the service unavailable and clears this address's
    // characteristic queue. REQUEST skips notifyDisconnect; both callers that pass REQUEST call
    // disconnectGatt themselves.
    @SuppressLint("NewApi")
    void handleDisconnect(DisconnectStatus disconnectStatus) {
        //清除计时器
        super.stopTimer();
        cancelResend();

        reconnectCount = 0;
        LsDeviceListener listener = this.listener;
        if (listener != null) {
            listener.onServiceStateChanged(deviceAddress, CallerServiceState.UNAVAILABLE);
        }
        if (DisconnectStatus.REQUEST != disconnectStatus) {
            notifyDisconnect(disconnectStatus); //关闭连接
        }
        CharacteristicQueues.clearQueue(deviceAddress);
    }



    // The ack is framed by packetCodec and sent on the ack characteristic, which writePacket
    // writes at once even while other commands are held.
    void sendAck(boolean type) {
        String logInfo = "write ack";
        BleLogger.log(this, logInfo, 3);
        byte[] ackCode = packetCodec.buildAckResponse(type);
        sendCommand(ackCode, GattUuids.SERVICE_UUID, GattUuids.ACK_CHARACTERISTIC_UUID);
    }




    // A timeout after a successful connect is only logged. Otherwise, with Bluetooth on, the GATT
    // is closed, the state is reset to FREE so a connect may start again, and retryTask is posted
    // after a 5000 ms sleep on the calling thread. With Bluetooth off nothing is retried. Any
    // exception is logged and swallowed.
    @Override
    protected void onConnectTimeout() {
        try {
            //已连接时不处理超时
            if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
                String errorMessage = "no permission to cancel device connection,state=" + connectState;
                LogMessage errorMsg = newLog(deviceAddress, errorMessage, LogLevel.Warning_Message, null, true);
                record(errorMsg);
                return;
            }

            BluetoothController bluetoothManager = BluetoothController.getInstance();
            boolean enability = bluetoothManager.isEnabled();
            if (enability) {
                closeGatt();
                stopTimer();
                operationState = OperationState.FREE;
                try {
                    reconnecting = false;
                    Thread.sleep(5000);
                    if (retryTask != null && !reconnecting) {
                        handler.post(retryTask);
                    }
                } catch (InterruptedException e) {
                    String errorMessage = "failed to reconnect device,has excception when thread sleep...";
                    LogLevel errorLevel = LogLevel.Warning_Message;
                    LogFileUtil.getInstance().saveLog(deviceAddress, errorLevel, false, errorMessage, null);
                    e.printStackTrace();
                    if (retryTask != null && !reconnecting) {
                        handler.postDelayed(retryTask, 5000);
                    }
                }
            } else {
                String errorMessage = "unhandle connection request,bluetooth status error..";
                LogMessage errorMsg = newLog(deviceAddress, errorMessage, LogLevel.Warning_Message, null, false);
                record(errorMsg);
            }
        } catch (Exception e) {
            String errorMessage = "faield to handle connection time out,has exception...";
            LogMessage errorMsg = newLog(deviceAddress, errorMessage, LogLevel.Warning_Message, null, false);
            record(errorMsg);
            e.printStackTrace();
        }
    }

    // If the app asked to disconnect, it tears down with REQUEST and closes the GATT. Otherwise,
    // only when a retryTask exists, it stops the timer and resends, logs the status as an abnormal
    // disconnect, and schedules the retry the same way as onConnectTimeout. With no request and no
    // retryTask it does nothing.
    protected void handleAbnormalDisconnect() {
        if (disconnectRequested) {
            handleDisconnect(DisconnectStatus.REQUEST);
            disconnectGatt();
        } else {
            // 启动自动连接
            if (retryTask != null) {
                stopTimer();
                cancelResend();

                //发送异常断开连接消息日志
                LogFileUtil.getInstance().saveLog(deviceAddress, LogLevel.Abnormal_Disconnect, true, describeStatus(), null);

                // Reset to FREE because connectDevice and connectAddress refuse to start unless
                // operationState is FREE.
                operationState = OperationState.FREE;
                try {
                    reconnecting = false;
                    // Blocks the calling thread for 5000 ms before posting; an interrupt falls
                    // back to a delayed post of the same length.
                    Thread.sleep(5000);
                    if (retryTask != null && !reconnecting) {
                        handler.post(retryTask);
                    }
                } catch (InterruptedException e) {
                    String errorMessage = "failed to reconnect device,has excception when thread sleep...";
                    LogLevel errorLevel = LogLevel.Warning_Message;
                    LogFileUtil.getInstance().saveLog(deviceAddress, errorLevel, false, errorMessage, null);
                    e.printStackTrace();
                    if (retryTask != null && !reconnecting) {
                        handler.postDelayed(retryTask, 5000);
                    }
                }

            }
        }
    }


    /// 设备唯一标识
    @Override
    public String getAddress() {
        return deviceAddress;
    }


    @Override
    public void onDeviceFound(BluetoothDevice device, Queue primitiveDataQueue, boolean enableCallService, OperationState operationState) {
        // Only the session's own operationState is checked; the parameter of the same name is
        // passed on to openConnection as the state for the new run.
        if (OperationState.FREE != this.operationState) {
            String LogMsg = "failed to send connect device request,status error=" + this.operationState;
            LogLevel errorLevel = LogLevel.Warning_Message;
            LogMessage errorMsg = newLog(deviceInfo.macAddress, LogMsg, errorLevel, null, false);
            record(errorMsg);
            return;
        }
        // A null device, a null address or a null queue is refused; this refusal and the
        // busy-state refusal are both only logged.
        if (device == null || device.getAddress() == null || primitiveDataQueue == null) {

            String LogMsg = "failed to send connect device request with BluetoothDevice=" + device;
            LogLevel errorLevel = LogLevel.Warning_Message;
            LogMessage errorMsg = newLog(deviceInfo.macAddress, LogMsg, errorLevel, null, false);
            record(errorMsg);
            return;
        }
        this.gattServiceType = GattServiceType.ALL;
        //初始化数据包解析类
        this.packetCodec = new PacketAssembler2(device.getAddress(), packetListener);
        this.callServiceEnabled = enableCallService;
        lastResponse = null;
        initReceived = false;
        // Enum.valueOf throws IllegalArgumentException when deviceInfo.protocolType matches no
        // ProtocolType name.
        this.protocol = ProtocolType.valueOf(deviceInfo.protocolType);

        //开启来电服务
        ProtocolType callSceProtocol = ProtocolType.WECHAT_CALL_PEDOMETER;
        ProtocolType pedometerProtocol = ProtocolType.WECHAT_PEDOMETER;
        // Call service needs both conditions: a WeChat pedometer protocol and enableCallService
        // true; for example WECHAT_PEDOMETER with false stays on ALL.
        if ((callSceProtocol == protocol || pedometerProtocol == protocol) && enableCallService) {
            gattServiceType = GattServiceType.CALL_SERVICE;
        }
        // Cleared before opening so a later link loss is retried rather than treated as requested.
        disconnectRequested = false;
        super.openConnection(device.getAddress(), primitiveDataQueue, connectCallback, operationState);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages with a null obj are ignored. arg1 selects the handling: 3 is a battery read
        // result, 1 a raw packet for dispatchDataPackage, 4 a measurement packet to parse. Other
        // codes are dropped.
        if (msg != null && msg.obj != null) {
            int msgCode = msg.arg1;
            if (3 == msgCode) { // 电量数据
                byte[] value = (byte[]) msg.obj;
                int voltage = DataParser.parseVoltage(value); // 解析电池电量
                if (voltageCallback != null) {
                    // The flag is fixed at 0, and the callback is cleared after one call, so a
                    // later code-3 message without a new readVoltage reaches no one.
                    byte flag = 0;
                    String message = "call back voltage value >> ";
                    message += voltage;
                    message += ", flag=";
                    message += WorkStateCodes.toWorkStateName(flag);
                    LogFileUtil.getInstance().saveLog(deviceAddress, LogLevel.Data_Parse, true, message, null);
                    voltageCallback.onVoltage(value, flag, voltage, DataParser.calculateBatteryLevel(deviceInfo, voltage));
                    voltageCallback = null; // 只回调一次

                }
            } else if (1 == msgCode) { // 回调数据包
                DeviceDataPackage dataPacket = (DeviceDataPackage) msg.obj;
                dispatchDataPackage(dataPacket);
            } else if (4 == msgCode) { // 测量回调
                DeviceDataPackage dataPacket = (DeviceDataPackage) msg.obj;
                // packetCommand is hex text parsed in base 16 (for example "0A" is 10) and mapped
                // to a profile; the hex data is turned into bytes before DataParser parses it.
                int packetCode = Integer.parseInt(dataPacket.packetCommand, 16);
                PacketProfile dataType = DataParser.toPacketProfile(packetCode);
                byte[] binary = ByteUtils.hexToBytes(dataPacket.data);
                BaseDeviceInfo data = DataParser.parseMeasureData(dataType, binary, deviceInfo);
                if (listener != null) {
                    listener.onDataReceived(deviceInfo, data, dataType);
                }
            }
        }
    }

    ///设备监听
    @Override
    public void setListener(LsDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void pushMessage(BasePushMessage pushMsg) {
        // A push with no type is dropped without logging; otherwise it is logged and written only
        // while CONNECTED_SUCCESS, and any other state reports code 7.
        if (pushMsg == null || pushMsg.pushType == null) return;

        String message = "on push command notify with obj >>" + pushMsg.toString();
        LogMessage logMessage = newLog(message, 3);
        record(logMessage);
        if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
            this.handlePushCommand(pushMsg);
        } else {
            reportPushFailure(pushMsg.pushType, 7);
        }
    }


    ///读取电量
    public void readVoltage(VoltageCallback callback) {
        // A null callback is ignored. Every failure path answers at once with onVoltage(null, -1,
        // -1, -1), and success answers later from handleMessage. The A640 read is tried only while
        // connected and in WAITING_TO_RECEIVE_DATA.
        if (callback == null) return;
        //检测设备状态,是否处于连接状态
        if (DeviceConnectState.CONNECTED_SUCCESS != getConnectState()) {
            String message = "failed to read device voltage,status error >> ";
            message += getConnectState();
            LogMessage errorMsg = newLog(deviceAddress, message, LogLevel.Read_Character, null, false);
            record(errorMsg);
            callback.onVoltage(null, -1, -1, -1);
        } else if (currentStep == WorkStep.WAITING_TO_RECEIVE_DATA) {
            List<String> unsupportedFeatures = new ArrayList<String>();
            unsupportedFeatures.add("A640");
            boolean isSupported = readCharacteristics(unsupportedFeatures);
            if (isSupported) {
                // Stored only after the read was accepted, replacing any earlier pending callback.
                this.voltageCallback = callback;
                super.startTimeout();
            } else {
                String message = "failed to read device voltage,unsupported...";
                LogMessage errorMsg = newLog(deviceAddress, message, LogLevel.Read_Character, null, false);
                record(errorMsg);
                callback.onVoltage(null, -1, -1, -1);
            }
        } else {
            String message = "failed to read device voltage,flow >> ";
            message += currentStep;
            LogMessage errorMsg = newLog(deviceAddress, message, LogLevel.Read_Character, null, false);
            record(errorMsg);
            callback.onVoltage(null, -1, -1, -1);
        }
    }


    @Override
    public void connect(String deviceAddress, Queue primitiveDataQueue, OperationState operationState) {
        // Same busy check and null-queue check as onDeviceFound, but the address must pass
        // BluetoothAdapter.checkBluetoothAddress, which expects upper-case hex in six
        // colon-separated pairs. Unlike onDeviceFound, it keeps the current gattServiceType and
        // registers the write characteristic in CharacteristicQueues before opening.
        if (OperationState.FREE != this.operationState) {
            String logMsg = "failed to send connect device request,status error=" + this.operationState;
            LogMessage errorMsg = newLog(deviceInfo.macAddress, logMsg, LogLevel.Warning_Message, null, false);
            record(errorMsg);
        } else if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress) || primitiveDataQueue == null) {
            String logMsg = "failed to send connect device request with address=" + deviceAddress;
            LogMessage errorMsg = newLog(deviceInfo.macAddress, logMsg, LogLevel.Warning_Message, null, false);
            record(errorMsg);
        } else {
            this.packetCodec = new PacketAssembler2(deviceAddress, packetListener);
            lastResponse = null;
            initReceived = false;
            this.protocol = ProtocolType.valueOf(deviceInfo.protocolType);

            CharacteristicQueues.register(deviceAddress, GattUuids.WRITE_CHARACTERISTIC_UUID);
            disconnectRequested = false;
            super.openConnection(deviceAddress, primitiveDataQueue, this.connectCallback, operationState);
        }
    }



    // Ack writes go straight to the base writer and are never cached. Any other command is written
    // at once only when the cache is empty, and is then appended either way, so the head of
    // commandCache is the command in flight.
    @Override
    protected synchronized void writePacket(byte[] dataBuffer, UUID writeServiceUUID, UUID writeCharacterUUID, int commandType, PacketProfile dataType, RequestType requestType) {
        QueuedCommand cmd = new QueuedCommand(dataBuffer, writeServiceUUID, writeCharacterUUID, commandType, dataType, requestType);
        // ack 直接写入, 其它命令排队
        if (writeCharacterUUID.equals(GattUuids.ACK_CHARACTERISTIC_UUID)) {
            super.writePacket(dataBuffer, writeServiceUUID, writeCharacterUUID, commandType, dataType, requestType);
        } else {
            // Example: writing A and then B with an empty cache sends A, leaves [A, B], and B
            // waits in the cache without being written.
            if (commandCache.size() == 0) {
                super.writePacket(dataBuffer, writeServiceUUID, writeCharacterUUID, commandType, dataType, requestType);
            } else {
                String message = "Current command queue has task.Added command to cache queue";
                LogMessage errorMsg = newLog(deviceAddress, message, LogLevel.Warning_Message, null, false);
                record(errorMsg);
            }
            commandCache.add(cmd);
        }
    }


    @Override
    public DeviceConnectState getConnectState() {
        return connectState;
    }

    // 读取超时
    @Override
    protected void onReadTimeout(GattMessage message) {
        // A timed-out read ends the session with CANCEL, but only while Bluetooth is on; with it
        // off, the timeout is just logged.
        String logMsg = "failed to read character,times out....";
        LogMessage errorMsg = newLog(deviceAddress, logMsg, LogLevel.Read_Character, null, false);
        record(errorMsg);
        BluetoothController bluetoothManager = BluetoothController.getInstance();
        boolean isEnabled = bluetoothManager.isEnabled();
        if (!isEnabled) {
            String message2 = "unhandle read character request,bluetooth status error..";
            LogMessage errorMsg2 = newLog(deviceAddress, message2, LogLevel.Warning_Message, null, false);
            record(errorMsg2);
            return;
        }
        this.handleDisconnect(DisconnectStatus.CANCEL);

    }

    @Override
    protected void onWriteTimeout(GattMessage message) {
    }

    @Override
    public int getReconnectCount() {
        return reconnectCount;
    }

    @Override
    protected void onNotifyTimeout(GattMessage message) {

    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return null;
    }

    @Override
    public void disconnect() {
        // Set first so that handleAbnormalDisconnect, if reached after the link drops, takes the
        // requested path instead of scheduling a retry.
        disconnectRequested = true;
        super.clearPendingTasks();
        super.stopTimer();
        cancelResend();
        disconnectGatt();

        // Emptied after the GATT is disconnected, so no held command is written on a later link.
        commandCache.clear();
        this.handleDisconnect(DisconnectStatus.REQUEST);
    }



    // Retries a sync connection. With Bluetooth off it only logs, except that a bluetoothState of
    // 255 first runs handleAbnormalDisconnect; it returns either way. With Bluetooth on it clears
    // the session, counts the attempt and reconnects. Exceptions are logged and swallowed.
    @Override
    protected void onReconnect() {
        try {
            boolean isEnabled = BluetoothController.getInstance().isEnabled();
            if (!isEnabled) {
                if (AppConfig.bluetoothState == 255) {
                    String logMsg = "bluetooth state reset=" + AppConfig.bluetoothState + "; init reconnect[" + deviceAddress + "]";
                    LogMessage errorMsg2 = newLog(deviceAddress, logMsg, LogLevel.Reconnect_Message, null, true);
                    record(errorMsg2);
                    // 启动异常断开连接处理
                    this.handleAbnormalDisconnect();

                }
                // 蓝牙不可用
                String logMsg = "failed to reconnect device,bluetooth unavailiable=" + AppConfig.bluetoothState;
                LogMessage errorMsg = newLog(deviceAddress, logMsg, LogLevel.Reconnect_Message, null, false);
                record(errorMsg);
                return;
            }

            clearSession();
            // Counted after clearSession; since handleDisconnect resets it to 0, the count covers
            // attempts since the last teardown.
            reconnectCount++;

            String message = "reconnect syncing device[" + deviceAddress + "]" + "; count" + reconnectCount;

            BleLogger.log(this, message, 1);
            LogFileUtil.getInstance().saveLog(deviceAddress, LogLevel.Reconnect_Message, true, message, null);

            // The sync queue is rebuilt from deviceInfo on every attempt, so a retry does not
            // reuse the queue of the failed run.
            Queue dataQueue = ProtocolQueues.syncQueue(deviceInfo);
            BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(deviceAddress);
            // When the adapter returns a remote device, the device path keeps the call-service
            // choice. Otherwise the address path is used. Both connect with SYNCING.
            if (device != null)
                onDeviceFound(device, dataQueue, this.callServiceEnabled, OperationState.SYNCING);
            else
                connect(deviceAddress, dataQueue, OperationState.SYNCING);

        } catch (Exception e) {
            e.printStackTrace();
            String message = "failed to reconnect device,has exception...";
            LogLevel errorLevel = LogLevel.Warning_Message;
            LogFileUtil.getInstance().saveLog(deviceAddress, errorLevel, false, message, null);
        }
    }

}
