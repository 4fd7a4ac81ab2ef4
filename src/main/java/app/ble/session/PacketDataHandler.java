/*
 * Turns the A6 packets decoded by the session's codec into session actions. The auth and init
 * requests may arrive in either order; both are stored, and once both are in while the session
 * waits at RECEIVE_AUTH, the flow moves on. An acknowledgement removes the head of the session's
 * command cache, then either sends the next queued command or, once the cache is empty, advances
 * the steps that wait for it. Measurement, user-info and setting packets are acknowledged first.
 * Parsed weights then go to the listener, and the other two are posted to the session's handler.
 */
package app.ble.session;

import android.os.Message;

import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DeviceInfoUtils;

import com.calrovia.ble.bean.DeviceInitInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.protocol.flow.WorkStep;

/**
 * Messages of an A6 scale (hex payloads starting with their two-byte command): the auth request
 * with its seed, the init request (bit 0 packet length, 1 UTC time, 2 time zone, 3 date and
 * time wanted), acknowledgements of the app's packets, measurements (the weight record of
 * DeviceInfoUtils after the command), user info and setting results.
 */
class PacketDataHandler extends DataListener {
    final BleDeviceSession2 session;

    PacketDataHandler(BleDeviceSession2 session) {
        this.session = session;
    }

    /**
     * Drops the four hex characters of the command. A six-character payload keeps its last two,
     * and null or shorter data yields an empty string.
     */
    private static String body(DeviceDataPackage ddp) {
        return ddp.data == null || ddp.data.length() < 4 ? "" : ddp.data.substring(4);
    }

    /**
     * Both requests must have arrived and the session must still sit at RECEIVE_AUTH. Whichever
     * request arrives second triggers the RECEIVE_AUTH handling and then the step after it.
     */
    private void continueAfterRequests() {
        if (session.currentStep == WorkStep.RECEIVE_AUTH && session.authReceived && session.initReceived) {
            session.handleWorkingFlow(WorkStep.RECEIVE_AUTH);
            session.handleWorkingFlow(session.nextStep());
        }
    }

    @Override
    public void onLoginPacket(String deviceId, DeviceDataPackage ddp) {
        session.lastResponse = ddp;
        // The body after the command is kept as the hex seed the auth response is built from.
        session.loginKey = body(ddp);
        session.authReceived = true;
        continueAfterRequests();
    }

    @Override
    public void onInitPacket(String deviceId, DeviceDataPackage ddp) {
        String body = body(ddp);
        // The first body byte is read as two hex characters; a missing byte counts as 0, so
        // nothing is requested. For example, "0A" is 10, which sets requestUtcTime and
        // requestDateTime.
        int bits = body.length() >= 2 ? Integer.parseInt(body.substring(0, 2), 16) : 0;
        DeviceInitInfo init = new DeviceInitInfo();
        init.requestPacketLength = (bits & 0x01) != 0;
        init.requestUtcTime = (bits & 0x02) != 0;
        init.requestTimeZone = (bits & 0x04) != 0;
        init.requestDateTime = (bits & 0x08) != 0;
        session.initInfo = init;
        session.initReceived = true;
        continueAfterRequests();
    }

    @Override
    public void onAckPacket(String deviceId, DeviceDataPackage ddp) {
        // An ack confirms the cache head, so its resend timer is cancelled and it is removed
        // before the next entry is inspected.
        session.cancelResend();
        session.commandCache.poll();
        QueuedCommand next = (QueuedCommand) session.commandCache.peek();
        // While commands remain queued, each ack sends the next one, and the flow is not advanced
        // until the cache is empty.
        if (next != null) {
            session.sendQueuedCommand(next);
            return;
        }
        WorkStep step = session.currentStep;
        // Only these three steps wait for an acknowledgement; an ack during any other step just
        // drains the cache.
        if (step == WorkStep.WRITE_AUTH_RESPONSE || step == WorkStep.WRITE_INIT_RESPONSE || step == WorkStep.START_MEASURE_DATA) {
            WorkStep nextStep = session.nextStep();
            // If the init request came in earlier, RECEIVE_INIT would wait for a packet already
            // handled, so nextStep() is called once more to skip it.
            if (nextStep == WorkStep.RECEIVE_INIT && session.initReceived) {
                nextStep = session.nextStep();
            }
            session.handleWorkingFlow(nextStep);
        }
    }

    @Override
    public void onMeasurePacket(String deviceId, DeviceDataPackage ddp) {
        // The ack is sent before parsing, so even a measurement that cannot be parsed is
        // acknowledged.
        session.sendAck(true);
        // The hex body is converted to bytes for the weight parser; a null result sends the raw
        // package through dispatchDataPackage instead.
        WeightData_A3 weight = DeviceInfoUtils.parseWeightDataA3(ByteUtils.hexToBytes(body(ddp)));
        if (weight == null) {
            session.dispatchDataPackage(ddp);
            return;
        }
        // The parsed record carries no device identity, so the session's id, serial and broadcast
        // id are stamped on it.
        weight.deviceId = session.deviceInfo.deviceId;
        weight.deviceSn = session.deviceInfo.deviceSn;
        weight.broadcastId = session.deviceInfo.getBroadcastId();
        if (session.listener != null) {
            session.listener.onDeviceData(session.deviceInfo, weight);
        }
    }

    @Override
    public void onUserInfoPacket(String deviceId, DeviceDataPackage ddp) {
        session.sendAck(true);
        Message msg = session.handler.obtainMessage();
        // arg1 4 tags a user-info package for the session's handler.
        msg.arg1 = 4;
        msg.obj = ddp;
        session.handler.sendMessage(msg);
    }

    @Override
    public void onSettingPacket(String deviceId, DeviceDataPackage ddp) {
        session.sendAck(true);
        Message msg = session.handler.obtainMessage();
        // arg1 1 tags a setting-result package for the session's handler.
        msg.arg1 = 1;
        msg.obj = ddp;
        session.handler.sendMessage(msg);
    }
}
