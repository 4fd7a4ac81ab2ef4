package com.calrovia.ble.protocol.stack;

import ble.packet.PacketEncoder;

import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.protocol.flow.FlowRequest;
import com.calrovia.ble.protocol.flow.WorkStep;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The flows (queues of FlowRequests) the device workers run, by device protocol.
 */
public final class ProtocolQueues {

    /**
     * A2/A3 disconnect command.
     */
    static final byte[] DISCONNECT = new byte[]{0x22};

    private ProtocolQueues() {
    }

    static boolean is(LsDeviceInfo device, ProtocolType type) {
        return device != null && type.toString().equalsIgnoreCase(device.protocolType);
    }

    private static void add(Queue queue, WorkStep step) {
        queue.add(new FlowRequest(step));
    }

    private static void add(Queue queue, WorkStep step, byte[] data) {
        queue.add(new FlowRequest(step, data));
    }

    /**
     * The user-info packet of a scale (with its vibration/voice settings), or nothing when the app
     * set none for this device.
     */
    private static void addUserInfo(Queue queue, LsDeviceInfo device) {
        WeightUserInfo user = UserInfoStore.getInstance().getWeightUserInfo(device.macAddress);
        if (user == null && device.productUserInfo != null) {
            user = device.productUserInfo;
        }
        if (user != null) {
            add(queue, WorkStep.WRITE_USER_INFO, user.toBytes());
        }
        VibrationVoice voice = UserInfoStore.getInstance().getVibrationVoice(device.macAddress);
        if (voice != null) {
            add(queue, WorkStep.WRITE_VIBRATION_VOICE, voice.buildPacket());
        }
    }

    /**
     * Pairing of an A2/A3 device: enable notifications and take the password, write the broadcast
     * id and answer the random number with the key, bind the user slot the app picks, write user
     * info and time, then let the device disconnect.
     */
    public static Queue blePairingQueue(LsDeviceInfo device) {
        if (device == null) {
            return null;
        }
        if (is(device, ProtocolType.A6)) {
            return pairingQueue(device);
        }
        Queue queue = new LinkedList();
        if (is(device, ProtocolType.A5)) {
            // A5 pedometer: login answered, then the shown random number and the pairing are
            // confirmed by the user (PedometerConnection).
            add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
            add(queue, WorkStep.WRITE_AUTH_RESPONSE);
            add(queue, WorkStep.RECEIVE_RANDOM_NUMBER);
            add(queue, WorkStep.WAITING_TO_RECEIVE_DATA);
            add(queue, WorkStep.RECEIVE_CONFIRM_PAIR);
            add(queue, WorkStep.PROCESSING_PAIRED_RESULTS);
            return queue;
        }
        add(queue, WorkStep.SET_NOTIFY_FOR_CHARACTERISTICS);
        add(queue, WorkStep.RECEIVE_PASSWORD);
        add(queue, WorkStep.WRITE_BROADCAST_ID);
        add(queue, WorkStep.RECEIVE_RANDOM_NUMBER);
        add(queue, WorkStep.WRITE_XOR_RESULTS);
        add(queue, WorkStep.WRITE_BIND_USER_NUMBER);
        addUserInfo(queue, device);
        add(queue, WorkStep.WRITE_UTC_TIME, PacketEncoder.buildHeaderPacket());
        add(queue, WorkStep.WRITE_DISCONNECT, DISCONNECT);
        add(queue, WorkStep.PROCESSING_PAIRED_RESULTS);
        return queue;
    }

    /**
     * Pairing of an A6 scale: read its features, enable indications, answer the auth request,
     * register the device id the app gives, confirm the binding and write the user info.
     */
    public static Queue pairingQueue(LsDeviceInfo device) {
        if (device == null) {
            return null;
        }
        Queue queue = new LinkedList();
        add(queue, WorkStep.READ_FEATURE_INFO);
        add(queue, WorkStep.READ_DEVICE_INFO);
        add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
        add(queue, WorkStep.RECEIVE_AUTH);
        add(queue, WorkStep.WRITE_AUTH_RESPONSE);
        add(queue, WorkStep.REQUEST_DEVICE_ID);
        add(queue, WorkStep.WRITE_REGISTER);
        add(queue, WorkStep.RECEIVE_REGISTER_RESULT);
        add(queue, WorkStep.REQUEST_BIND_STATE);
        add(queue, WorkStep.WRITE_BIND_NOTICE);
        add(queue, WorkStep.RECEIVE_BIND_RESULT);
        add(queue, WorkStep.WRITE_USER_INFO);
        add(queue, WorkStep.USER_INFO_CONFIRM);
        add(queue, WorkStep.WRITE_DISCONNECT);
        return queue;
    }

    /**
     * Clears the user records of a scale.
     */
    public static Queue bindQueue() {
        Queue queue = new LinkedList();
        add(queue, WorkStep.SET_NOTIFY_FOR_CHARACTERISTICS);
        add(queue, WorkStep.RECEIVE_PASSWORD);
        add(queue, WorkStep.WRITE_DELETE_USER_RECORD, new byte[]{0x57, 0x00});
        add(queue, WorkStep.WAITING_FOR_DISCONNECT);
        return queue;
    }

    /**
     * Switches the unit of a blood-pressure monitor (LsDeviceInfo.deviceUnit).
     */
    public static Queue unitQueue() {
        Queue queue = new LinkedList();
        add(queue, WorkStep.SET_NOTIFY_FOR_CHARACTERISTICS);
        add(queue, WorkStep.RECEIVE_PASSWORD);
        add(queue, WorkStep.WRITE_DEVICE_UNIT);
        add(queue, WorkStep.WAITING_FOR_DISCONNECT);
        return queue;
    }

    /**
     * Data upload from an A2/A3 device: enable notifications (the device sends its random number
     * and the stored measurements), prove the pairing key if there is one, update user info and
     * time, then close (a device with a measure service gets three more seconds of data after the
     * time, see BleDeviceSession).
     */
    public static Queue syncQueue(LsDeviceInfo device) {
        if (device == null) {
            return null;
        }
        Queue queue = new LinkedList();
        if (is(device, ProtocolType.A6)) {
            // A6: features and device info, indications, login (auth) and init answers, then the
            // measurement request; records keep arriving until the scale disconnects.
            add(queue, WorkStep.READ_FEATURE_INFO);
            add(queue, WorkStep.READ_DEVICE_INFO);
            add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
            add(queue, WorkStep.RECEIVE_AUTH);
            add(queue, WorkStep.WRITE_AUTH_RESPONSE);
            add(queue, WorkStep.RECEIVE_INIT);
            add(queue, WorkStep.WRITE_INIT_RESPONSE);
            add(queue, WorkStep.START_MEASURE_DATA);
            add(queue, WorkStep.WAITING_TO_RECEIVE_DATA);
            return queue;
        }
        if (is(device, ProtocolType.A5) || is(device, ProtocolType.WECHAT_PEDOMETER) || is(device, ProtocolType.WECHAT_CALL_PEDOMETER)
                || is(device, ProtocolType.WECHAT_WEIGHT_SCALE) || is(device, ProtocolType.WECHAT_GLUCOSE_METER)) {
            return pedometerQueue(is(device, ProtocolType.A5) ? ProtocolType.A5 : ProtocolType.WECHAT_PEDOMETER);
        }
        if (is(device, ProtocolType.STANDARD)) {
            // Bluetooth SIG profile (blood pressure): device info, features, battery,
            // indications, current time, then the stored measurements until the device leaves.
            add(queue, WorkStep.READ_DEVICE_INFO);
            add(queue, WorkStep.READ_FEATURE_INFO);
            add(queue, WorkStep.READ_BATTERY_INFO);
            add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
            add(queue, WorkStep.SYNCING_DEVICE_TIME);
            add(queue, WorkStep.WAITING_FOR_DISCONNECT);
            return queue;
        }
        add(queue, WorkStep.SET_NOTIFY_FOR_CHARACTERISTICS);
        if (device.password != null && device.password.length() > 0) {
            add(queue, WorkStep.WRITE_XOR_RESULTS);
        }
        addUserInfo(queue, device);
        add(queue, WorkStep.WRITE_UTC_TIME, PacketEncoder.buildHeaderPacket());
        add(queue, WorkStep.WRITE_DISCONNECT, DISCONNECT);
        add(queue, WorkStep.PROCESSING_UPLOADED_RESULTS);
        return queue;
    }

    /**
     * Wi-Fi set-up of a scale: device info, indications, then the SSID and the password written to
     * the Wi-Fi characteristic in chunks; the device answers 0x81 with the result.
     */
    public static Queue wifiConfigQueue(String ssid, String password) {
        Queue queue = new LinkedList();
        add(queue, WorkStep.READ_DEVICE_INFO);
        add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
        queue.add(new FlowRequest(WorkStep.WRITE_WIFI_SSID, chunks(0x01, ssid)));
        queue.add(new FlowRequest(WorkStep.WRITE_WIFI_PASSWORD, chunks(0x02, password)));
        add(queue, WorkStep.WAITING_FOR_DISCONNECT);
        return queue;
    }

    /**
     * The UTF-8 text in 20-byte writes: [type, chunk count, chunk index, up to 17 bytes of text].
     */
    static java.util.List<byte[]> chunks(int type, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        int count = Math.max(1, (bytes.length + 16) / 17);
        java.util.List<byte[]> packets = new java.util.ArrayList<byte[]>();
        for (int i = 0; i < count; i++) {
            int length = Math.min(17, bytes.length - i * 17);
            byte[] packet = new byte[3 + length];
            packet[0] = (byte) type;
            packet[1] = (byte) count;
            packet[2] = (byte) i;
            System.arraycopy(bytes, i * 17, packet, 3, length);
            packets.add(packet);
        }
        return packets;
    }

    /**
     * Firmware upgrade, first connection: enable indications (and take the login of a WeChat/A5
     * device), then switch the device to its upgrade (DFU) mode; it restarts and drops the link.
     */
    public static Queue upgradeQueue() {
        Queue queue = new LinkedList();
        add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
        add(queue, WorkStep.WRITE_UPGRADE_MODE_TO_DEVICE);
        add(queue, WorkStep.WAITING_FOR_DISCONNECT);
        return queue;
    }

    /**
     * Firmware upgrade of a device in DFU mode: start, image size and model, init, receive image,
     * the image frames, validate, then activate and reset.
     */
    public static Queue upgradeModeQueue() {
        Queue queue = new LinkedList();
        add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
        add(queue, WorkStep.WRITE_START_DFU_COMMAND);
        add(queue, WorkStep.WRITE_IMAGE_SIZE_COMMAND);
        add(queue, WorkStep.WRITE_INIT_DFU_COMMAND);
        add(queue, WorkStep.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND);
        add(queue, WorkStep.WRITE_FILE_DATA_TO_DEVICE);
        add(queue, WorkStep.WRITE_VALIDATE_FIRMWARE_COMMAND);
        add(queue, WorkStep.WRITE_ACTIVATE_AND_RESET_COMMAND);
        add(queue, WorkStep.WAITING_FOR_DISCONNECT);
        return queue;
    }

    /**
     * Sync of an A5 device (indications, then the login answered with the time) or a WeChat
     * device (auth and init answered over the WeChat service); then the records until the device
     * leaves.
     */
    public static Queue pedometerQueue(ProtocolType protocol) {
        Queue queue = new LinkedList();
        add(queue, WorkStep.READ_DEVICE_INFO);
        add(queue, WorkStep.SET_INDICATE_FOR_CHARACTERISTICS);
        if (protocol == ProtocolType.A5) {
            add(queue, WorkStep.WRITE_AUTH_RESPONSE);
        } else {
            add(queue, WorkStep.WRITE_AUTH_RESPONSE_FOR_WECHAT);
            add(queue, WorkStep.WRITE_INIT_RESPONSE_FOR_WECHAT);
        }
        add(queue, WorkStep.WAITING_TO_RECEIVE_DATA);
        return queue;
    }
}
