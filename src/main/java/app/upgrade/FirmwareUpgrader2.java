/*
 * Runs a BLE firmware upgrade as a step machine on top of BaseDeviceSession. connect or
 * onDeviceFound checks the file, starts the parse and opens the connection; after indications are
 * set up, a login packet from the WeChat packet assembler moves the session into upgrade mode.
 * Device responses reach onResponse, which advances currentStep with nextStep and has
 * handleWorkStep write the next command: start DFU, image size with model name, init, receive
 * image, frame data, validate, activate and reset. Parse results arrive separately through
 * FileParseListener and meet this flow at the image-size step. Disconnects and connect timeouts go
 * through handleDisconnect, and once UPGRADE_FAILURE is set no later status change is reported.
 */
package app.upgrade;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import device.settings.AppConfig;
import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import ble.packet.GattUuids;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DataParser;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.base.file.FileParseCallback;
import com.calrovia.ble.base.file.FileParser;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.config.BasePushMessage;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.packet.codec.ByteConverter;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.packet.RequestType;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.PacketAssembler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint("InlinedApi")
public class FirmwareUpgrader2 extends BaseDeviceSession {

    /**
     * upgrade file
     */
    private File firmwareFile;

    /**
     * hex file parser;
     */
    private FileParser fileParser;
    /**
     * The parser reports through this listener, which writes imageSize, frameCount and frameList
     * on this object and may resume the image-size step.
     */
    private FileParseCallback fileParseListener = new FileParseListener(this);

    /**
     * protocol type for upgrade
     */
    ProtocolType protocol;
    /**
     * Set when a login packet arrives; both flags and initAckWaiting are cleared each time the
     * indicate step starts.
     */
    boolean loginReceived;
    /**
     * onLoginPacket only advances to upgrade mode while this is true and currentStep is still
     * SET_INDICATE_FOR_CHARACTERISTICS.
     */
    boolean indicateReady;

    /**
     * WeChat connector
     */
    PacketAssembler connector;
    /**
     * Receives messages decoded by each PacketAssembler created in connect or onDeviceFound.
     */
    private DataListener wechatListener = new WechatDataListener2(this);

    /**
     * current upgrade status
     */
    private DeviceUpgradeStatus upgradeStatus;
    /**
     * upgrade callback
     */
    private UpgradeEventListener taskCallback = new UpgradeListener(this);

    /**
     * device connect retry queue
     */
    private Queue retryQueue;

    // set the firmware type
    private int firmwareType;
    /**
     * Padded with spaces to 8 characters in the image-size command; it must be set through
     * setModelInfo before that step, since a null name throws when its length is read.
     */
    private String modelName;

    // set the image size; received from hex file
    int imageSize;
    // set the frame count; received from hex file
    int frameCount;
    // set the hex file frames; received from hex file
    List frameList;

    /**
     * flag ; send init data
     */
    boolean initSent;
    /**
     * flag for response
     */
    boolean frameAcked;
    /**
     * Counts responses to frame writes; at every multiple of 6 the next frame is held back unless
     * frameAcked was set after the last frame write.
     */
    int frameCounter;
    boolean pendingFlag;
    /**
     * After the image-size response the next step is only written when this is true; otherwise the
     * flow stops there.
     */
    boolean initAckWaiting;
    private int retryCount;
    /**
     * Last reported percentage; updateProgress only raises it.
     */
    private int progress;

    /**
     * Status starts as UNKNOWN and the parser is bound to fileParseListener here, but parsing only
     * starts in connect or onDeviceFound.
     */
    public FirmwareUpgrader2(Context context, String name, Queue retryQueue, File firmwareFile) {
        super(name);
        super.initialize(name, null, context);
        this.retryQueue = retryQueue;
        upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
        retryCount = 0;
        currentRequest = null;
        this.firmwareFile = firmwareFile;
        fileParser = new FileParser(fileParseListener);
    }

    @Override
    public String getAddress() {
        return deviceAddress;
    }

    /**
     * A retry needs Bluetooth on, a status of CONNECT_DEVICE or CONNECT_UPGRADE_MODE_DEVICE, and
     * retryCount of 4 or less; for example retryCount 5 gives false. onReconnect increments the
     * count on each attempt.
     */
    private boolean canReconnect() {
        if (!BluetoothController.getInstance().isEnabled()) {
            return false;
        }
        if (DeviceUpgradeStatus.CONNECT_DEVICE != upgradeStatus && DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE != upgradeStatus) {
            return false;
        }
        return retryCount > 4 ? false : true;
    }

    /**
     * Any pending timeout is removed first so it is never posted twice. If a retry is allowed,
     * retryTask is posted again after 5000 ms and the failure path is skipped.
     */
    final void handleDisconnect() {
        handler.removeCallbacks(retryTask);
        if (canReconnect()) {
            handler.postDelayed(retryTask, 5000L);
            return;
        }
        // From here on no retry is scheduled, so the disconnect is logged with the current step's
        // description.
        String command = describeStep();
        String dataInfo = command;
        record(newLog(deviceAddress, dataInfo, LogLevel.Abnormal_Disconnect, null, true));

        // A disconnect in ENTER_UPGRADE_MODE or UPGRADE_SUCCESS is not reported as a failure: the
        // session is set FREE, and only the upgrade-mode case calls the listener's onTimeout.
        if (DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus || DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus) {
            if (DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus) {
                // Success is reported to the listener again with code 0; setUpgradeStatus lets it
                // through because the status is not a failure.
                setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_SUCCESS, 0);
            }
            operationState = OperationState.FREE;
            if (null != listener && DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus) {
                listener.onTimeout(deviceAddress);
            }
            return;
        }
        // Code 24 is used for a disconnect with Bluetooth on; code 23 is used when Bluetooth is
        // off, and resources are released in that case.
        int status = 24;
        if (!BluetoothController.getInstance().isEnabled()) {
            status = 23;
            release();
        }

        setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, status);

    }

    /**
     * The percent comes from DataParser.calcProgress and is posted as a handler message with arg1
     * 3 only when it is higher than the last one, so repeats and drops are never sent;
     * handleMessage passes arg2 on to the listener.
     */
    private void updateProgress(int version, int total, int handledCount) {
        int progress = DataParser.calcProgress(total, handledCount);
        if (this.progress != progress && this.progress < progress) {
            this.progress = progress;

            Message taskMessage = handler.obtainMessage();
            taskMessage.arg1 = 3;
            taskMessage.arg2 = this.progress;
            handler.sendMessage(taskMessage);
        }

    }

    /***
     * write command to device by the step
     */
    void handleWorkStep(WorkStep step) {
        // A null step fails the upgrade with code -1 and cancels the connection.
        if (null == step) {
            String message = "failed to handle working flow,program exception....";
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, false));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, -1);
            resetAndDisconnect(DisconnectStatus.CANCEL);
            return;
        }

        switch (step) {
            case SET_INDICATE_FOR_CHARACTERISTICS:
                loginReceived = false;
                indicateReady = false;
                initAckWaiting = false;
                List list = null;
                // The list holding "1531" goes to enableNotifications unless the device was
                // reached already in upgrade mode over the UPGRADE protocol; in that case null is
                // passed.
                if (!(DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus && ProtocolType.UPGRADE == protocol)) {
                    list = new ArrayList();
                    list.add("1531");
                }
                super.enableNotifications(list, gattService.enableCharacteristics);
                break;
            case WRITE_UPGRADE_MODE_TO_DEVICE:
                // The status is reported first; no command is built in this case, and
                // sendNextPacket is called to send what is already pending.
                setUpgradeStatus(DeviceUpgradeStatus.ENTER_UPGRADE_MODE, 0);
                loginReceived = false;
                sendNextPacket();

                break;
            case WRITE_START_DFU_COMMAND:
                // Start-DFU command: byte 1 followed by the low byte of firmwareType.
                byte[] data = new byte[]{1, (byte) firmwareType};
                sendCommand(data, GattUuids.COMMAND_UUID, 2);
                break;
            case WRITE_IMAGE_SIZE_COMMAND:
                BleLogger.log(this, "upgrade Process >> write image size and check model to device.....", 3);
                // The payload is the image size as 4 little-endian bytes, then the model name
                // right-padded with spaces to 8 characters. For example, size 70000 (0x00011170)
                // with model "AB" gives 70 11 01 00 followed by "AB" and six spaces. A name longer
                // than 8 is not cut, and getBytes uses the platform default charset.
                String nameStr = modelName;
                for (int i = modelName.length(); i < 8; i++) {
                    nameStr += " ";
                }
                byte[] sizeDataTemp = nameStr.getBytes();
                byte[] pB = new byte[sizeDataTemp.length + 4];
                ByteBuffer byteBuffer = ByteBuffer.allocate(4);
                // The order is set before asIntBuffer because the view buffer takes the byte order
                // the buffer has when the view is created.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                IntBuffer intBuffer = byteBuffer.asIntBuffer();
                intBuffer.put(imageSize);
                byte[] array = byteBuffer.array();
                System.arraycopy(array, 0, pB, 0, array.length);
                System.arraycopy(sizeDataTemp, 0, pB, array.length, sizeDataTemp.length);

                sendCommand(pB, GattUuids.DATA_UUID, 2);
                break;
            case WRITE_INIT_DFU_COMMAND:
                BleLogger.log(this, "write init data to device.....", 3);
                // Builds the 3-byte init command: 8, then the low two bytes of 6 in little-endian
                // order, giving {8, 6, 0}.
                int len = 6;
                byte[] b = new byte[3];
                b[0] = 8;
                ByteBuffer b2 = ByteBuffer.allocate(4);
                b2.order(ByteOrder.LITTLE_ENDIAN);
                IntBuffer i2 = b2.asIntBuffer();
                i2.put(len);
                byte[] string = b2.array();
                System.arraycopy(string, 0, b, 1, 2);
                sendCommand(b, GattUuids.COMMAND_UUID, 2);
                break;
            case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
                // Receive-image, validate and activate-reset are single-byte commands 3, 4 and 5
                // on the command characteristic.
                byte[] senData = new byte[]{3};
                sendCommand(senData, GattUuids.COMMAND_UUID, 2);
                break;
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
                byte[] valCom = new byte[]{4};
                sendCommand(valCom, GattUuids.COMMAND_UUID, 2);
                break;
            case WRITE_ACTIVATE_AND_RESET_COMMAND:
                byte[] detail = new byte[]{5};
                sendCommand(detail, GattUuids.COMMAND_UUID, 2);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                // The quiet log section covers the whole frame loop and is ended in onResponse
                // when no frames are left.
                BleLogger.beginQuietSection();

                frameAcked = false;
                // Frames are taken from the head of the list, so the sent count is the total minus
                // those left. For example, 100 frames with 40 remaining gives 60, and progress is
                // computed from 100 and 60. Each frame is written without response (type 1).
                int count = frameCount - frameList.size();
                BleLogger.log(this, "hex file frame count:" + frameCount + "; current frame number:" + count, 3);
                updateProgress(imageSize, frameCount, count);

                byte[] startCommand = (byte[]) frameList.remove(0);
                sendCommand(startCommand, GattUuids.DATA_UUID, 1);
                break;
            case WAITING_TO_RECEIVE_DATA:
                BleLogger.log(this, "waiting to receive the measure data ...", 2);
                break;
            default:
                // Any other step cancels the connection.
                resetAndDisconnect(DisconnectStatus.CANCEL);
                break;

        }
    }

    /***
     *
     * @param status device upgrade status
     */
    void setUpgradeStatus(DeviceUpgradeStatus status, int message) {
        // UPGRADE_FAILURE is terminal: later calls neither change the status nor notify the
        // listener, so for example a cancel after a failure reports nothing new.
        if (DeviceUpgradeStatus.UPGRADE_FAILURE == upgradeStatus) {
            return;
        }
        upgradeStatus = status;
        if (null != listener) {
            listener.onUpgradeStatus(this, deviceAddress, status, message);
        }
    }

    /**
     * Each entry's string form has its brackets stripped, is parsed as hex and is written to the
     * main service characteristic as a response-command packet; a null or empty list writes
     * nothing.
     */
    private void subscribeCharacteristics(List servList, RequestType packetType) {
        if (null == servList || servList.size() <= 0) {
            return;
        }
        UUID servUUid = GattUuids.SERVICE_UUID;
        UUID charUUID = GattUuids.CHARACTERISTIC_UUID;

        for (int i = 0; i < servList.size(); i++) {
            String value = servList.get(i).toString();
            value = value.replace("[", "").replace("]", "");
            // 组包接受数据
            writePacket(ByteUtils.hexStringToBytes(value), servUUid, charUUID, 2, PacketProfile.PACKET_RESPONSE_COMMAND, packetType);
        }
    }

    void onResponse(byte[] status, UUID charID) {
        // After start DFU, the only accepted next step is image size. If the frames or image size
        // are not ready yet, the flow waits and FileParseListener runs the step once parsing ends.
        if (currentStep == WorkStep.WRITE_START_DFU_COMMAND) {
            currentStep = nextStep();
            if (currentStep != WorkStep.WRITE_IMAGE_SIZE_COMMAND) {
                resetAndDisconnect(DisconnectStatus.CANCEL);
                return;
            }
            if (null == frameList || frameList.size() <= 0 || imageSize <= 0) {
                BleLogger.log(this, "Waiting for hex file processor.....,", 3);
                return;
            }
        } else if (currentStep == WorkStep.WRITE_IMAGE_SIZE_COMMAND) {
            // The step is advanced, but the command for it is only written when initAckWaiting is
            // true.
            currentStep = nextStep();
            //to upgrade device
            if (!initAckWaiting) {
                return;
            }
            // send init data
        } else if (currentStep == WorkStep.WRITE_INIT_DFU_COMMAND) {
            // The init response leads straight to the next step. initSent is cleared here, and
            // after the last frame it must be true for the flow to go on.
            initSent = false;
            handleWorkStep(nextStep());
            return;

            //send firmware file data
        } else if (currentStep == WorkStep.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND) {

            // UPGRADING is reported before the first frame is written.
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADING, 0);
            handleWorkStep(nextStep());
            return;
        } else if (currentStep == WorkStep.WRITE_FILE_DATA_TO_DEVICE) {
            // file sent,wait device acknowledge
            if (frameList.size() > 0) {
                ++frameCounter;
                if (frameCounter > 0 && frameCounter % 6 == 0 && !frameAcked) {
                    return;
                }
            } else {
                // With no frames left the quiet log section ends and the step advances, but its
                // command is only written if initSent is true.
                BleLogger.endQuietSection();
                currentStep = nextStep();
                if (!initSent) {
                    return;
                }
            }
        } else if (currentStep == WorkStep.WRITE_ACTIVATE_AND_RESET_COMMAND) {
            // A null status or a first byte of 5 marks success. The field is set directly, so the
            // listener is not called here; a later disconnect in this state reports it.
            if (null == status || 5 == status[0]) {
                currentStep = nextStep();

                upgradeStatus = DeviceUpgradeStatus.UPGRADE_SUCCESS;
                return;
            }
            // unexpected response, the command is written again below
            String message = "resend activate and reset command...";
            record(newLog(deviceAddress, message, LogLevel.Program_Exception, null, true));
        } else {
            return;
        }

        // Writes the command for the resulting step; for the activate step this writes the same
        // command again.
        handleWorkStep(currentStep);

    }

    /**
     * write command
     *
     * @param bytes    command data
     * @param uuidchar characteristic UUID
     * @param type     1 : writeNoResponse ;other:write
     */
    @SuppressLint("InlinedApi")
    synchronized private void sendCommand(byte[] bytes, UUID uuidchar, int type) {
        // Type 1 means write without response. The WeChat pedometer and A5 protocols always use
        // the main service characteristic and ignore uuidchar; UPGRADE uses the upgrade service
        // with the given characteristic; other protocols leave both null. The packet is queued and
        // sent at once, and the method is synchronized so that concurrent callers do not
        // interleave queueing and sending.
        UUID servID = null;
        UUID charID = null;
        int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;

        if (1 == type) {
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        }
        if (ProtocolType.WECHAT_PEDOMETER == protocol
                || ProtocolType.WECHAT_CALL_PEDOMETER == protocol
                || ProtocolType.A5 == protocol) {
            servID = GattUuids.SERVICE_UUID;
            charID = GattUuids.CHARACTERISTIC_UUID;
        } else if (ProtocolType.UPGRADE == protocol) {
            servID = GattUuids.UPGRADE_SERVICE_UUID;
            charID = uuidchar;
        }

        super.writePacket(bytes, servID, charID, writeType,
                PacketProfile.UNKNOWN, RequestType.UNKNOWN);
        sendNextPacket();

    }

    /**
     * stop the timers and disconnect device
     */
    @SuppressLint("NewApi")
    void resetAndDisconnect(DisconnectStatus status) {
        // The retry count is reset so a later session starts fresh. REQUEST skips the disconnect
        // notice because disconnect and cancel close the connection themselves.
        super.stopTimer();
        super.clearPendingTasks();
        retryCount = 0;

        if (DisconnectStatus.REQUEST != status) {
            notifyDisconnect(status);
        }
    }

    /*
     * connect timeout
     */
    @Override
    protected void onConnectTimeout() {
        // With Bluetooth off the upgrade fails with code 23; otherwise the GATT is closed and the
        // normal disconnect path decides whether to retry.
        super.clearPendingTasks();
        if (!BluetoothController.getInstance().isEnabled()) {
            String message = "connect timeout,failed to upgrade device,ble status error...";
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
            resetAndDisconnect(DisconnectStatus.CANCEL);
        } else {
            closeGatt();
            handleDisconnect();
        }
    }

    /**
     * handle WeChat command response
     *
     * @param hex received packet as hex text
     */
    final void onLoginPacket(String hex) {
        List uuidList;
        String str = hex.replace(" ", "");
        String len = str.substring(8, 12);
        int type = Integer.valueOf(len, 16);
        String charStr = str.substring(12, 16);
        uuidList = new ArrayList();

        //login packet
        if (10001 == type) {
            uuidList = ByteConverter.parseList(charStr);
            if (null == uuidList || uuidList.size() == 0) {
                resetAndDisconnect(DisconnectStatus.CANCEL);
                return;
            }

            subscribeCharacteristics(uuidList, RequestType.UNKNOWN);

            loginReceived = true;
            // The characteristics are already subscribed and loginReceived is set even when the
            // packet is treated as a repeat and the step is not advanced.
            if (!indicateReady || currentStep != WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
                String message = "repeat receive the login packet.....";
                record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, false));
                return;
            }

            // The step after indicate must be the upgrade-mode write; anything else cancels.
            currentStep = nextStep();

            if (currentStep == WorkStep.WRITE_UPGRADE_MODE_TO_DEVICE) {
                handleWorkStep(currentStep);
            } else {
                String message = "failed to write upgrade command,program exception...." + describeStep();
                record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, false));
                resetAndDisconnect(DisconnectStatus.CANCEL);
            }

        } else {
            // invalid packet
            String message = "not login packet,close characteristic.....";
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            uuidList = new ArrayList();
            // A non-login packet is answered by writing "FEC8" through subscribeCharacteristics.
            uuidList.add("FEC8");
            subscribeCharacteristics(uuidList, RequestType.UNKNOWN);
            return;
        }

    }

    /**
     * set the firmware type and device model name
     *
     * @param type
     * @param deviceName
     */
    public void setModelInfo(int type, String deviceName) {
        // Must be called before the image-size step, which reads modelName and uses the low byte
        // of the type.
        this.firmwareType = type;
        this.modelName = deviceName;
    }

    @Override
    public void pushMessage(BasePushMessage basePushMessage) {
    }

    @Override
    protected void handleMessage(Message msg) {
        // arg1 3: upgrade progress in arg2
        if (null != msg && null != listener && 3 == msg.arg1) {
            listener.onRssiChanged(deviceAddress, msg.arg2);
        }

    }

    /**
     * device upgrade
     *
     * @param mac
     * @param port
     * @param connectStatus
     */
    @Override
    public void connect(String mac, Queue port, OperationState connectStatus) {
        // Only a FREE session may connect, and the firmware file must be an existing regular file;
        // a bad file fails with code 2.
        if (OperationState.FREE != this.operationState) {
            String message = "no permission to connect again,status error >>" + connectStatus +
                    "; currentStatus:" + this.operationState;
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (null == firmwareFile || (!firmwareFile.exists() || !firmwareFile.isFile())) {
            String message = "failed to upgrade device,file error...";
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            resetAndDisconnect(DisconnectStatus.CANCEL);
            return;
        }
        // The retry queue is replaced by a copy of port, and onReconnect reuses it.
        retryQueue = new LinkedList(port);

        // Clearing frameList keeps frames from an earlier run from being used before the new parse
        // reports.
        frameList = null;
        fileParser.parse(firmwareFile, deviceAddress);
        this.operationState = connectStatus;
        // set device upgrade status;
        upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (OperationState.ENTER_UPGRADE_MODE == connectStatus) {
            upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        }

        setUpgradeStatus(upgradeStatus, 0);
        this.deviceAddress = mac;
        connector = new PacketAssembler(deviceAddress, wechatListener);
        super.openConnection(deviceAddress, port, taskCallback, connectStatus);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, Queue port, boolean isLsDevice, OperationState connectStatus) {
        if (OperationState.FREE != this.operationState) {
            String message = "no permission to connect device again,status error >>" + connectStatus +
                    "; currentStatus:" + this.operationState;
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (null == firmwareFile || (!firmwareFile.exists() || !firmwareFile.isFile())) {
            String message = "failed to upgrade device,file error...";
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            resetAndDisconnect(DisconnectStatus.CANCEL);
            return;
        }

        frameList = null;
        fileParser.parse(firmwareFile, deviceAddress);
        this.operationState = connectStatus;
        // set device upgrade status;
        upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (OperationState.ENTER_UPGRADE_MODE == connectStatus) {
            upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        }

        setUpgradeStatus(upgradeStatus, 0);
        this.deviceAddress = device.getAddress();
        connector = new PacketAssembler(deviceAddress, wechatListener);
        super.openConnection(deviceAddress, port, taskCallback, connectStatus);
    }

    /**
     * Returns true for a null UUID. It returns false for a write without response on the data
     * characteristic, or when the first byte, read unsigned, is 0x11 on the command
     * characteristic. An empty packet counts as value 0.
     */
    protected boolean isValidNotify(UUID serviceID, int type, byte[] packet) {
        if (null == serviceID) {
            return true;
        }

        int value = 0;
        if (null != packet && packet.length >= 1) {
            value = ByteUtils.toUnsigned(packet[0]);
        }

        // data characteristic written without response
        if (GattUuids.DATA_UUID.equals(serviceID) && 1 == type) {
            return false;
        }
        // 0x11 on the command characteristic
        else if (GattUuids.COMMAND_UUID.equals(serviceID) && 0x11 == value) {
            return false;
        }

        return true;
    }

    @Override
    protected void onReadTimeout(GattMessage gattMessage) {

    }

    @Override
    protected void onWriteTimeout(GattMessage gattMessage) {

    }

    @Override
    public int getReconnectCount() {
        return retryCount;
    }

    @Override
    protected void onNotifyTimeout(GattMessage gattMessage) {

    }

    @Override
    public void disconnect() {
        // No disconnect notice is sent; the GATT is closed directly.
        resetAndDisconnect(DisconnectStatus.REQUEST);
        closeGatt();
    }

    /**
     * release resource;
     */
    @Override
    @SuppressLint("NewApi")
    public void release() {
        // The parser is closed and set to null, so a second release skips it.
        super.release();
        if (null != fileParser) {
            fileParser.close();
            fileParser = null;
        }
    }

    /**
     * get current upgrade status
     *
     * @return
     */
    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    /**
     * cancel the upgrade process.
     */
    @Override
    public void cancel() {
        // Nothing is reported after success. Otherwise the config is refreshed, and a
        // bluetoothState of 10 or 13 is logged as Bluetooth off with code 23, while any other
        // state is logged as a user cancel with code 26. The session is then released and closed
        // without a disconnect notice.
        String message = null;

        if (DeviceUpgradeStatus.UPGRADE_SUCCESS != upgradeStatus) {
            AppConfig.refresh();
            if (10 == AppConfig.bluetoothState || 13 == AppConfig.bluetoothState) {
                setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
                message = "cancel device upgrade process by bluetooth off...";
            } else {
                setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 26);
                message = "cancel device upgrade process by user...";
            }
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
        }

        release();
        super.closeGatt();
        resetAndDisconnect(DisconnectStatus.REQUEST);
    }

    /**
     * Only the DFU command steps produce a name: the step description with "operating/" and
     * "/command" removed. The cases fall through into default's break, and every other step
     * returns null.
     */
    protected String getCommandName() {
        String msg = null;
        if (null == currentStep) {
            return null;
        }
        switch (currentStep) {
            case WRITE_START_DFU_COMMAND:
            case WRITE_IMAGE_SIZE_COMMAND:
            case WRITE_INIT_DFU_COMMAND:
                // 写入固件 ; 校验
            case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
            case WRITE_ACTIVATE_AND_RESET_COMMAND:
                msg = describeStep();
                msg = msg.replace("operating/", "").replace("/command", "");
            default:

                break;
        }

        return msg;
    }

    /**
     * reconnect device
     */
    @Override
    protected void onReconnect() {
        // While Bluetooth is on and the status is one of the two connect states, the session is
        // cleared, retryCount is incremented and the state is set FREE before reconnecting. An
        // upgrade-mode device reconnects as UPGRADING; a normal device reconnects as
        // ENTER_UPGRADE_MODE. Any other state fails with code 24, or 23 when Bluetooth is off.
        DeviceUpgradeStatus status = upgradeStatus;
        String message = null;
        int errorCode = 24;
        // reconnect upgrade model;then upgrade
        if (BluetoothController.getInstance().isEnabled()) {
            //reconnect upgrade model
            if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus) {
                clearSession();
                retryCount++;
                message = "reconnect upgrade device[" + deviceAddress + "] ;count=" + retryCount;
                record(newLog(deviceAddress, message, LogLevel.Reconnect_Message, null, true));
                operationState = OperationState.FREE;
                super.openConnection(deviceAddress, retryQueue, taskCallback, OperationState.UPGRADING);
                return;
            } else if (DeviceUpgradeStatus.CONNECT_DEVICE == upgradeStatus) {
                //reconnect device;then write upgrade command to device;
                clearSession();
                retryCount++;
                message = "reconnect upgrade device[" + deviceAddress + "] ;count=" + retryCount;
                record(newLog(deviceAddress, message, LogLevel.Reconnect_Message, null, true));
                operationState = OperationState.FREE;
                super.openConnection(deviceAddress, retryQueue, taskCallback, OperationState.ENTER_UPGRADE_MODE);
                return;
            } else {
                message = "failed to reconnect upgrade device,status error=" + upgradeStatus;
                status = DeviceUpgradeStatus.UPGRADE_FAILURE;
                record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            }

        } else {
            message = "no permission to reconnect upgrade device,ble status error...";
            status = DeviceUpgradeStatus.UPGRADE_FAILURE;
            errorCode = 23;
            record(newLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
        }

        setUpgradeStatus(status, errorCode);
        resetAndDisconnect(DisconnectStatus.CANCEL);

    }

}
