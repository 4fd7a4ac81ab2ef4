/*
 * Receives GATT events for a BleSyncSession and drives its steps by reading and changing the
 * session's fields directly. Notification completion and data-service write responses move the
 * auth and init steps forward. Disconnects either end the session or schedule a reconnect after 5
 * s. Notifications from the data service go to the packet handler, and writes to the alternate
 * service are processed before the next queued packet goes out.
 */
package app.ble.session;

import ble.packet.GattUuids;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.gatt.DeviceGattService;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.packet.RequestType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GATT event callback handler for {@link BleSyncSession}.
 * Routes characteristic, connection, service discovery, and data reception events
 * to the appropriate session logic.
 */
class SessionEventHandler extends UpgradeEventListener {

    /**
     * Every callback acts on this session's fields and methods.
     */
    final BleSyncSession session;

    SessionEventHandler(BleSyncSession deviceSession) {
        this.session = deviceSession;
    }

    @Override
    public void onCharacteristicStatus(final CharacteristicStatus characteristicStatus, final boolean b, final UUID uuid, final UUID uuid2) {
        if (CharacteristicStatus.DISABLE_DONE == characteristicStatus) {
            // Once notifications are disabled, the next step runs at once.
            final WorkStep command = session.nextCommand();
            session.handleCommand(command);
            return;
        }
        if (CharacteristicStatus.ENABLE_DONE == characteristicStatus) {
            // The flag is set on every enable. The chain moves only when auth is pending at the
            // indicate step. The next step is always stored but runs only if it is one of the two
            // auth-response steps.
            session.characteristicEnabled = true;
            if (session.authPending && session.currentCommand == WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
                session.currentCommand = session.nextCommand();
                if (session.currentCommand == WorkStep.WRITE_AUTH_RESPONSE) {
                    session.handleCommand(session.currentCommand);
                } else if (session.currentCommand == WorkStep.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                    session.handleCommand(session.currentCommand);
                }
            }
        }
    }

    @Override
    public void onResponse(final DeviceGattService deviceService) {
        // Any service response sets the protocol type and subscribes to the characteristics
        // matching the single short id listed.
        session.protocolType = ProtocolType.WECHAT_WEIGHT_SCALE;
        final List<String> uuids = new ArrayList<>();
        uuids.add("FEC8");
        session.subscribe(uuids, session.gattService.enableCharacteristics);
    }

    @Override
    public void onMessage(final String str) {
        // Resets session state whatever the message text.
        session.resetState();
    }

    @Override
    public void onConnectStateChanged(final String macAddress, final DeviceConnectState state) {
        // The state goes to the session first; the rest only handles disconnects.
        session.notifyConnectState(state);
        if (DeviceConnectState.DISCONNECTED == state) {
            // A user-requested disconnect ends the session without reconnecting.
            if (session.isUserDisconnect()) {
                session.handleDisconnect(DisconnectStatus.REQUEST);
                session.resetOperation();
                return;
            }
            // When isReconnectAllowed(3, 2) refuses, the refusal is logged, the session ended and
            // the listener told the reconnect was cancelled.
            if (!session.isReconnectAllowed(3, 2)) {
                final String info = "resume scan device[" + session.macAddress + "] ;lastCacheTime:" + session.getLastCacheTime();
                session.handleMessage(session.buildDeviceLogMessage(session.macAddress, info, LogLevel.Cancel_Reconnect, null, true));
                session.handleDisconnect(DisconnectStatus.REQUEST);
                session.resetOperation();
                session.listener.onReconnectCancelled(session.deviceInfo, session);
                return;
            }
            // A reconnect is scheduled only while a GATT object exists; otherwise nothing more
            // happens.
            if (session.gatt != null) {
                session.stopTimer();
                final ActionLogger diag = ActionLogger.getInstance();
                diag.record(session.macAddress, LogLevel.Abnormal_Disconnect, true, session.getConnectionInfo(), null);
                session.operationState = OperationState.FREE;
                session.handler.postDelayed(session.reconnectTask, 5000L);
            }
        }
    }

    @Override
    public void onDataReceived(final UUID serviceUuid, final UUID uuid, final byte[] data) {
        // Only notifications from the data service are parsed; others are dropped.
        if (serviceUuid.equals(GattUuids.DATA_SERVICE_UUID)) {
            session.packetHandler.parseData(uuid, data);
        }
    }

    @Override
    public void onPacketResponse(final UUID serviceUuid, final UUID uuid, final byte[] data, final RequestType writeType) {
        if (serviceUuid.equals(GattUuids.DATA_SERVICE_UUID)) {
            // During the auth-response step, pending data are sent one packet per response. When
            // none remain, the next step is stored and run only if init is pending and it is the
            // init-response step.
            if (session.currentCommand == WorkStep.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                if (session.getPendingData(false) != null) {
                    session.sendNextPacket();
                } else {
                    session.currentCommand = session.nextCommand();
                    if (session.initPending && session.currentCommand == WorkStep.WRITE_INIT_RESPONSE_FOR_WECHAT) {
                        session.handleCommand(session.currentCommand);
                    }
                }
            } else {
                // For any other step, each response releases the next queued packet.
                session.sendNextPacket();
            }
        }
    }

    @Override
    public void onDataSent(final UUID serviceUuid, final UUID characteristicUuid, final byte[] data) {
        // Only writes to the alternate service are processed, then the next queued packet is sent.
        if (GattUuids.ALT_SERVICE_UUID.equals(serviceUuid)) {
            session.processPacket(serviceUuid, characteristicUuid, data);
            session.sendNextPacket();
        }
    }
}
