/*
 * Runs a Bluetooth LE sync session with a pedometer, using either A5 packets framed through
 * packetBuilder or WeChat-style message lists, and pushes app commands through the inherited write
 * queue. A session starts in connect or onDeviceFound, which reset per-session flags and open the
 * GATT link with connectCallback. GATT completions arrive in onCharacteristicWrite,
 * onCharacteristicNotify and the timeout hooks, which move currentStep forward through nextStep
 * and handleProtocolStep. Parsed packets are answered by handleAuthPacket (WeChat data types) or
 * handleDataPackage (A5 commands), while messages posted to handleMessage carry voltage readings
 * or packets for callbackDataPackage. The WeChat auth reply needs both authReceived and
 * indicateEnabled, in either order; teardown goes through disconnectDevice, retries through
 * onReconnect or reconnectWorker, and upgrades through startUpgrade.
 */
package app.ble.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;
import app.ble.pedometer.util.DataParser;
import ble.packet.BleServiceRegistry;
import ble.packet.GattUuids;
import ble.packet.PacketEncoder;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.bean.SportsNotify;
import com.calrovia.ble.bean.Voltage;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;
import com.calrovia.ble.config.BasePushMessage;
import com.calrovia.ble.history.sync.HistorySyncManager;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet.codec.ByteConverter;
import com.calrovia.ble.packet2.BaseDataParser;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.PacketAssembler;
import com.calrovia.ble.protocol.stack.ProtocolQueues;
import app.upgrade.listener.CharacteristicOperation;
import ble.packet.DeviceServiceFactory;
import device.settings.AppConfig;
import device.settings.DeviceStateListener;
import device.settings.HeartRateSyncCallback;
import device.settings.VoltageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class PedometerSyncDevice extends BaseDeviceSession {

	// Last packet accepted by handleDataPackage; the WRITE_AUTH_RESPONSE step reuses its serial
	// number, so that step must follow at least one handled A5 packet.
	DeviceDataPackage currentPacket;
	// Parsed from deviceInfo.protocolType on every connect; onDeviceFound uses it to choose
	// CALL_SERVICE. sendPacket, the push paths and clearPendingWrites read protocolType instead.
	ProtocolType deviceProtocol;
	// Set only when a WeChat init packet (data type 10003) arrives, and cleared on each connect.
	boolean authorized;
	// Rebuilt for every connect with the target address and characteristicCallback; its transform
	// frames a payload with a serial number and protocolVersion before each A5 write.
	BaseDataParser packetBuilder;
	// Gates ANCS and call pushes in dispatchPushCommand. It is set by the user-defined branch of
	// SET_INDICATE_FOR_CHARACTERISTICS and cleared by disconnectDevice, which also reports the
	// call service unavailable.
	boolean characteristicsEnabled;
	// Set by enableMeasuredData. While true, every write completion reruns
	// SET_INDICATE_FOR_CHARACTERISTICS with a USER_DEFINED queue; only disconnectDevice, connect
	// and onDeviceFound clear it.
	private boolean userDefinedSync;

	// Selects the service and characteristic UUIDs in sendPacket and the framing used by each push
	// path.
	ProtocolType protocolType;
	// Last parsed sports notify. It is reused when building the reply, so the reply mirrors the
	// request.
	private SportsNotify sportsMode;
	// UPGRADING together with a non-null upgradeFile and upgradeCallback blocks voltage reads and
	// reconnects, and makes notify completions start the upgrade task.
	DeviceUpgradeStatus upgradeStatus;
	File upgradeFile;
	DeviceStateListener upgradeCallback;
	// Set when onReconnect is refused because an upgrade is pending.
	boolean upgradeReconnect;
	// Listener handed to the upgrade task; it also receives the failure when no task can be built.
	private DeviceStateListener upgradeHandler;
	// Stored by onDeviceFound. With a WeChat protocol it selects CALL_SERVICE, and with
	// CALL_SERVICE it makes sendWechatPush report completion at once.
	private boolean autoReconnect;

	// Becomes START or STOP as soon as a heart rate request is queued. Any failure resets it to
	// UNKNOWN, so the next identical request is not short-circuited.
	RealtimeHeartRateDataSyncState heartRateSyncState;
	// At most one pending heart rate request; notifyHeartRateSyncState answers it once and then
	// clears it.
	private HeartRateSyncCallback heartRateCallback;

	// Pending voltage read. It is answered once by handleMessage or onReadTimeout and then
	// cleared; disconnectDevice drops it without answering.
	private VoltageCallback voltageCallback;
	// Last parsed voltage, kept even when no callback is waiting, so readVoltage can answer later
	// reads without touching the device.
	private Voltage voltageData;
	// With indicateEnabled, forms the two-flag handshake: whichever of the auth packet or the
	// indication completion arrives second triggers the auth reply.
	boolean authReceived;
	// Incremented before each onReconnect attempt; at 5 or more, retries stop. Its parity also
	// decides whether a cached GATT device is released before connecting.
	int reconnectCount;
	// commandVersion of the last A5 packet, null until one arrives. AA01 means packet data carries
	// four leading hex characters to strip, and it is the only version that allows
	// QUERY_DEVICE_CONFIG_INFO pushes.
	String protocolVersion;
	// ALL by default; CALL_SERVICE for WeChat auto-reconnect sessions or when the history manager
	// enables the call service. It feeds push permission checks and queue selection.
	GattServiceType serviceType = GattServiceType.ALL;
	// Set by any non-upgrade notify completion. Until then, queued call messages and the WeChat
	// auth reply wait.
	boolean indicateEnabled;
	// Checked after the 5 s sleep in the retry paths; if it is set during the sleep, retryTask is
	// not posted.
	private boolean reconnectCanceled;

	private UpgradeEventListener connectCallback;
	// Passed to each new PacketAssembler so that reassembled packets reach the protocol handler
	// for this session.
	DataListener characteristicCallback;


	// The three event adapters are built before the base initialize so they already wrap this
	// session. heartRateSyncState starts UNKNOWN, so the first syncRealtimeHeartRate call always
	// goes to the device.
	public PedometerSyncDevice(String address, LsDeviceInfo deviceInfo, Context context) {
		super(address);
		upgradeHandler = new UpgradeNotifier(this);
		connectCallback = new GattEventCallback(this);
		characteristicCallback = new PedometerProtocolHandler(this);
		super.initialize(address, deviceInfo, context);
		reconnectCount = 0;
		autoReconnect = false;
		currentRequest = null;
		characteristicsEnabled = false;
		voltageData = null;
		heartRateSyncState = RealtimeHeartRateDataSyncState.UNKNOWN;
	}

	// This either tears the link down for good, or waits 5 s on the calling thread and posts
	// retryTask.
	final void reconnectWorker() {
		// During an upgrade, the sync link is dropped with REQUEST, so no disconnect callback
		// fires. The upgrade task starts here only when the registry reports the file is not
		// upgraded by service; upgradeDevice handles the service case through A701 notifications.
		if (upgradeFile != null && DeviceUpgradeStatus.UPGRADING == upgradeStatus) {
			disconnectDevice(DisconnectStatus.REQUEST);
			disconnectGatt();
			if (!BleServiceRegistry.getInstance().isUpgradeByService(upgradeFile) && DeviceUpgradeStatus.UPGRADING == upgradeStatus && upgradeCallback != null) {
				record(newLog(deviceAddress, "send upgrade notification from sync worker...", com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
				startUpgrade();
			}

		} else {

			// Five or more attempts end the session. The link is dropped without notifyDisconnect,
			// and onMeasurement hands deviceInfo back to the listener.
			if (!(reconnectCount < 5)) {
				String errorMsg = "resume scanning=" + reconnectCount + "; from[" + deviceAddress + "]";
				record(newLog(deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Cancel_Reconnect, null, true));
				disconnectDevice(DisconnectStatus.REQUEST);
				disconnectGatt();
				listener.onMeasurement(deviceInfo, this);
				return;
			}

			if (deviceAddress == null) {
				return;
			}

			// The old GATT is closed and the state set to FREE because connect and onDeviceFound
			// refuse to start unless operationState is FREE when retryTask runs.
			closeGatt();

			com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(deviceAddress, com.calrovia.ble.log.LogLevel.Abnormal_Disconnect, true, describeStep(), null);
			operationState = OperationState.FREE;

			try {
				reconnectCanceled = false;
				Thread.sleep(5000);
				if (deviceAddress != null && !reconnectCanceled) {
					handler.post(retryTask);
				}
			} catch (InterruptedException e) {
				com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(deviceAddress, com.calrovia.ble.log.LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				if (deviceAddress != null && !reconnectCanceled) {
					handler.postDelayed(retryTask, 5000);
				}
			}

		}
	}

	// Drains every queued GATT message. A5 push commands and WeChat alarm-clock pushes are
	// reported to the listener with progress -24 so their callers are not left waiting; other
	// entries are dropped silently.
	private void clearPendingWrites() {
		Queue requestQueue = getRequestQueue();
		// An empty or absent queue returns before onRequestQueueCleared, so that hook runs only
		// after a drain.
		if (requestQueue == null || requestQueue.size() == 0) {
			return;
		}

		GattMessage gattMessage = null;
		int i = 0;
		// size taken once, the loop removes from the queue
		int count = requestQueue.size();

		for (; i < count; ++i) {
			gattMessage = (GattMessage)requestQueue.remove();
			if (gattMessage == null) {
				continue;
			}

			if (CharacteristicStatus.WRITE_CHARACTERISTIC == gattMessage.action && null != gattMessage.dataPacket) {

				if (ProtocolType.A5 == protocolType && com.calrovia.ble.protocol.packet.RequestType.RESPONSE_PUSH_COMMAND == gattMessage.dataPacket.requestType) {
					listener.onPacketProgress(deviceAddress, gattMessage.dataPacket.profile, -24);
					continue;
				}

				if ((ProtocolType.WECHAT_CALL_PEDOMETER == protocolType || ProtocolType.WECHAT_PEDOMETER == protocolType) && PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER == gattMessage.dataPacket.profile) {
					listener.onPacketProgress(deviceAddress, gattMessage.dataPacket.profile, -24);
				}

			}
		}

		onRequestQueueCleared();

	}

	private void handleSportsModePacket(DeviceDataPackage packet) {
		String packetData = packet.data;
		// AA01 packets carry four hex characters ahead of the payload; for example "0102A1..." is
		// parsed from "A1...".
		if ("AA01".equalsIgnoreCase(packet.commandVersion)) {
			packetData = new String(packet.data.substring(4));
		}

		sportsMode = DataParser.parseSportsNotify(packetData);

		// When the notify cannot be parsed, no reply is sent to the device.
		if (sportsMode == null) {
			record(newLog(deviceAddress, "failed to parse sports mode,has exception...", com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			return;
		}

		String serialNumber = packet.packetSerialNumber;
		byte[] buffer;

		if (sportsMode.requestType == 1) {// sport notify, answered with the phone's gps status
			String errorMsg = null;

			// The three aerobic types get no reply from this method.
			if (PedometerSportsType.AEROBIC_SPORT == sportsMode.sportsType || PedometerSportsType.AEROBIC_SPORT_12 == sportsMode.sportsType || PedometerSportsType.AEROBIC_SPORT_6 == sportsMode.sportsType) {
				record(newLog(deviceAddress, "waiting for gps state and positioning confirm......", com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
				return;
			}

			PhoneGpsStatus gpsStatus = BluetoothController.getInstance().isGpsEnabled() ? PhoneGpsStatus.Available : PhoneGpsStatus.Unavailable;

			errorMsg = "response sport notify with gps status:" + gpsStatus;
			record(newLog(deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));

			// The reply is framed with the device's own serial number, so the device can match it
			// to its request.
			buffer = PacketEncoder.buildSportsModeNotifyPacket(sportsMode, gpsStatus);
			buffer = packetBuilder.transform(serialNumber, buffer, protocolVersion);
			sendPacket(buffer, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_DATA_CONFIRM);

		} else if (sportsMode.requestType == 2) {// response sports status
			record(newLog(deviceAddress, "response sport status notify...", com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			buffer = PacketEncoder.buildSportsModeNotifyPacket(sportsMode, null);
			buffer = packetBuilder.transform(serialNumber, buffer, protocolVersion);
			sendPacket(buffer, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_DATA_CONFIRM);
		}

	}

	// Runs the action for one flow step. Some cases recurse, and an unknown step cancels the
	// session.
	void handleProtocolStep(com.calrovia.ble.protocol.flow.WorkStep step) {

		if (step == null) {
			record(newLog(deviceAddress, "failed to handle protocol step,is null", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			return;
		}

		switch (step) {
			// The WeChat auth and init replies were already queued by handleAuthPacket through
			// sendMessageList, which only queues; this call starts writing them.
			case WRITE_AUTH_RESPONSE_FOR_WECHAT:
			case WRITE_INIT_RESPONSE_FOR_WECHAT:

				sendNextPacket();
				break;

			case WAITING_TO_RECEIVE_DATA:

				com.calrovia.ble.base.log.BleLogger.log(this, "waiting to receive the measure data ...", 2);

				break;

			// The handshake flags are reset so the auth packet, the protocol version and the
			// indication completion must all be seen again on this link.
			case SET_INDICATE_FOR_CHARACTERISTICS:

				protocolVersion = null;
				characteristicsEnabled = false;
				authReceived = false;
				indicateEnabled = false;

				if (HistorySyncManager.getInstance().isCallServiceEnabled(deviceAddress)) {
					this.serviceType = GattServiceType.CALL_SERVICE;
				}

				Queue characteristicQueue = null;

				// The user-defined sync builds its queue under USER_DEFINED, then puts serviceType
				// back to ALL and opens the call and ANCS push gate.
				if (userDefinedSync) {
					this.serviceType = GattServiceType.USER_DEFINED;
					characteristicQueue = CharacteristicQueues.buildQueue(gattService.allCharacteristics, this.serviceType);
					this.serviceType = GattServiceType.ALL;
					characteristicsEnabled = true;
				} else if (GattServiceType.CALL_SERVICE == this.serviceType || GattServiceType.USER_DEFINED == this.serviceType) {
					characteristicQueue = CharacteristicQueues.buildQueue(gattService.allCharacteristics, this.serviceType);
				}

				enableNotifications(null, characteristicQueue);

				break;

			// This step has no action of its own; the next step is fetched and handled
			// recursively.
			case READ_DEVICE_INFO:
				com.calrovia.ble.protocol.flow.WorkStep unitStep = nextStep();
				handleProtocolStep(unitStep);
				break;

			case WRITE_AUTH_RESPONSE:

				com.calrovia.ble.base.log.BleLogger.log(this, "Reply logon request..........", 3);

				// The A5 auth reply is a time-sync packet with status "01", framed with the serial
				// of the login packet held in currentPacket.
				byte[] request = PacketEncoder.buildTimeSyncPacket("01", protocolVersion);
				request = packetBuilder.transform(currentPacket.packetSerialNumber, request, protocolVersion);
				this.sendPacket(request, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_AUTH);

				break;

			// Any other step is a flow error. CANCEL, unlike REQUEST, makes disconnectDevice call
			// notifyDisconnect.
			default: {
				com.calrovia.ble.base.log.BleLogger.log(this, "Error,failed to handle next working flow..." + describeStep(), 3);
				disconnectDevice(DisconnectStatus.CANCEL);
			}
		}

	}

	void onConnectStateChanged(DeviceConnectState connectStatus) {
		connectState = connectStatus;

		// On failure or disconnect, the call service is reported unavailable first. Heart rate
		// waiters then fail with code 24, except while syncing in the CONNECT_DEVICE or
		// SET_INDICATE steps, where the early return also withholds the state change from the
		// listener.
		if (DeviceConnectState.CONNECTED_FAILED == connectStatus || DeviceConnectState.DISCONNECTED == connectStatus) {

			if (null != listener) {
				listener.onServiceStateChanged(deviceAddress, CallerServiceState.UNAVAILABLE);
			}

			if (OperationState.SYNCING == operationState) {
				if (com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS == currentStep || com.calrovia.ble.protocol.flow.WorkStep.CONNECT_DEVICE == currentStep) {
					return;
				}
			}
			this.notifyHeartRateSyncState(false, 24);
		}

		// Only these four states reach the listener; enableMeasuredData sets CONNECTED_GATT
		// directly without passing through here.
		if (DeviceConnectState.CONNECTED_SUCCESS == connectStatus || DeviceConnectState.DISCONNECTED == connectStatus || DeviceConnectState.CONNECTED_FAILED == connectStatus || DeviceConnectState.CONNECTING == connectStatus) {

			if (null != listener) {
				listener.onConnectStateChanged(deviceAddress, connectStatus, this);
			}

		}
	}

	private void sendCallMessage(String phoneName, PhoneState phoneState) {

		UUID serviceUUID = GattUuids.CALL_SERVICE_UUID;
		UUID uuid = GattUuids.CALL_CHARACTERISTIC_UUID;
		PacketProfile packetProfile = PacketProfile.PUSH_CALL_MESSAGE;
		com.calrovia.ble.protocol.packet.RequestType responseProfile = com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE;

		if (phoneState == PhoneState.RINGING) {
			// For a ringing call, buildFrames splits the contact name into hex frames, and each
			// frame becomes its own write on the call characteristic. A null result stops the
			// push.
			List framePackets = PacketAssembler.buildFrames(phoneName);

			if (null == framePackets) {
				com.calrovia.ble.base.log.BleLogger.log(this, "Warning,failed to send telephony call message to device..reason call message" + framePackets, 1);

				return;
			}

			record(newLog(deviceAddress, "call message frames=" + framePackets.size(), LogLevel.Push_Message, null, true));

			for (Iterator i = framePackets.iterator(); i.hasNext(); ) {
				String data = (String)i.next();
				byte[] bytes = ByteUtils.hexToBytes(data.toCharArray());
				writePacket(bytes, serviceUUID, uuid, 2, packetProfile, responseProfile);
			}

			// Frames are only queued here. Writing starts only once indications are on; before
			// that they wait for a later sendNextPacket.
			if (!indicateEnabled) {
				return;
			}

		} else {
			// Any state other than RINGING sends this fixed six-byte packet in place of a name.
			byte[] nameBytes = new byte[] {1, 4, 1, 2, 0, 3};
			writePacket(nameBytes, serviceUUID, uuid, 2, packetProfile, responseProfile);
			if (!indicateEnabled) {
				return;
			}
		}

		sendNextPacket();

	}

	// Queues one write per element on the WeChat characteristic, whatever protocolType is, and
	// never starts sending; callers follow it with sendNextPacket or a flow step that does.
	void sendMessageList(List buffers, com.calrovia.ble.protocol.packet.RequestType responseType) {

		if (buffers == null || buffers.size() <= 0) {
			return;
		}

		UUID serviceUUID = GattUuids.WECHAT_SERVICE_UUID;
		UUID characterUUID = GattUuids.WECHAT_CHARACTERISTIC_UUID;

		for (int i = 0; i < buffers.size(); i++) {

			String data = buffers.get(i).toString();
			// Elements are rendered with toString and stripped of brackets before hex decoding;
			// for example "[FE01]" becomes "FE01".
			String replacedData = data.replace("[", "").replace("]", "");

			writePacket(ByteUtils.hexStringToBytes(replacedData), serviceUUID, characterUUID, 2, PacketProfile.PACKET_RESPONSE_COMMAND, responseType);
		}

	}

	// A disable always resets the state to UNKNOWN, even with no waiter. The waiter gets success,
	// or the caller's code (24 on disconnect, 28 on timeout), and is then cleared so it fires only
	// once.
	private void notifyHeartRateSyncState(boolean enabled, int status) {
		if (!enabled) {
			heartRateSyncState = RealtimeHeartRateDataSyncState.UNKNOWN;
		}
		if (null == this.heartRateCallback) {
			return;
		}

		String errorMsg = "callback realtime heart rate sync state=" + enabled + "[" + status + "]";
		record(newLog(deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Callback_Message, null, true));

		if (enabled) {
			this.heartRateCallback.onSyncSuccess(deviceAddress);
		} else {
			this.heartRateCallback.onSyncFailure(status);
		}

		this.heartRateCallback = null;
	}

	@SuppressLint("InlinedApi")
	synchronized void sendPacket(byte[] data, boolean isCallService, PacketProfile packetProfile, com.calrovia.ble.protocol.packet.RequestType responseProfile) {
		UUID serviceUUID = null;
		UUID uuid = null;

		if (isCallService) {
			serviceUUID = GattUuids.CALL_SERVICE_UUID;
			uuid = GattUuids.CALL_CHARACTERISTIC_UUID;
		} else if (protocolType == ProtocolType.A5) {
			serviceUUID = GattUuids.A5_SERVICE_UUID;
			uuid = GattUuids.A5_CHARACTERISTIC_UUID;
		} else if (protocolType == ProtocolType.WECHAT_PEDOMETER || protocolType == ProtocolType.WECHAT_CALL_PEDOMETER || protocolType == ProtocolType.WECHAT_WEIGHT_SCALE) {
			serviceUUID = GattUuids.WECHAT_SERVICE_UUID;
			uuid = GattUuids.WECHAT_CHARACTERISTIC_UUID;
		}

		writePacket(data, serviceUUID, uuid, 2, packetProfile, responseProfile);
		sendNextPacket();

	}

	private void sendCallReminder(BasePushMessage push) {
		byte[] bytes = push.pushData;

		// The first payload byte is overwritten in the push object itself. (byte)-110 is 0x92, the
		// same type code that handleAuthPacket maps to PUSH_CALLS_TO_REMIND_TO_PEDOMETER.
		if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
			bytes[0] = (byte)(-110);
			List data = ByteConverter.push(bytes);
			sendMessageList(data, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_DATA_CONFIRM);
			sendNextPacket();
		} else {

			// A5 pushes use the fixed serial "8000", as in every A5 push path here. Protocols
			// other than A5 and WeChat call pedometer send nothing.
			if (ProtocolType.A5 == protocolType) {
				bytes = packetBuilder.transform("8000", bytes, protocolVersion);
				sendPacket(bytes, false, PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_PUSH_COMMAND);
			}

		}
	}

	@SuppressLint("InlinedApi")
	void handleDataPackage(DeviceDataPackage packet) {

		String command = packet.packetCommand;
		String serialNumber = packet.packetSerialNumber;

		PacketProfile packetProfile = PacketAssembler.parseProfile(command);

		// Unknown commands return before currentPacket and protocolVersion change, so the previous
		// packet's serial and version stay in force.
		if (packetProfile == PacketProfile.EXCEPTION) {
			String errorMsg = "failed to parse data package command,has exception..." + packet.toString();
			record(newLog(deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			return;
		}

		// The command is hex text; for example "C7" gives 199, which is compared with each
		// profile's command value.
		int cmdValue = Integer.parseInt(command, 16);

		// Kept for the WRITE_AUTH_RESPONSE step and for framing later replies and pushes with this
		// packet's version.
		currentPacket = packet;
		protocolVersion = currentPacket.commandVersion;

		byte[] data = null;

		if (PacketProfile.PEDOMETER_DEVIE_INFO.getCommndValue() == cmdValue) {
			// The stored user info for this device is sent back; without one, a default profile is
			// encoded instead.
			PedometerUserInfo _userInfo = UserInfoStore.getInstance().getPedometerUserInfo(deviceInfo, OperationState.SYNCING);
			if (_userInfo == null) {
				_userInfo = PacketEncoder.createDefaultPedometerInfo();
			}

			data = PacketEncoder.buildDeviceInfoPacket(_userInfo);
			data = packetBuilder.transform(serialNumber, data, protocolVersion);
			sendPacket(data, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_DATA_CONFIRM);
		} else if (PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue() == cmdValue) {
			this.handleSportsModePacket(packet);
		} else {
			// Every other command gets a generic acknowledgement with status "01" followed by the
			// command itself.
			data = PacketEncoder.buildStringPacket("01", command);
			data = packetBuilder.transform(serialNumber, data, protocolVersion);
			sendPacket(data, false, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_A5_DATA_CONFIRM);
		}

	}

	void onCharacteristicWrite(CharacteristicStatus result, UUID serviceUUID, UUID uuid) {

		// A completed write on the heart rate characteristic finishes a pending
		// syncRealtimeHeartRate request, and the queue is pumped without touching the flow.
		if (uuid != null && uuid.equals(GattUuids.HEART_RATE_UUID)) {// write sub to heart rate service success
			notifyHeartRateSyncState(true, 0);
			sendNextPacket();
			return;
		}

		com.calrovia.ble.protocol.flow.WorkStep nextStep = null;

		// In user-defined sync, every write completion reruns the SET_INDICATE step instead of
		// advancing the flow.
		if (userDefinedSync) {
			currentStep = com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS;
			nextStep = currentStep;
		} else {
			nextStep = nextStep();
		}

		handleProtocolStep(nextStep);

	}

	void onCharacteristicNotify(CharacteristicStatus result, UUID serviceUUID, UUID uuid) {

		if (uuid != null && uuid.equals(GattUuids.HEART_RATE_UUID)) {// write sub to heart rate service success
			notifyHeartRateSyncState(true, 0);
			sendNextPacket();
			return;
		}

		// A notify completion during an upgrade (the A701 enable from upgradeDevice) starts the
		// upgrade task instead of the sync handshake.
		if (DeviceUpgradeStatus.UPGRADING == upgradeStatus && upgradeFile != null && upgradeCallback != null) {
			record(newLog(deviceAddress, "send upgrade notification from sync worker...", com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
			startUpgrade();
		} else {
			indicateEnabled = true;
			// If the auth packet came first, the auth reply is sent now. Otherwise
			// handleAuthPacket sends it when the packet arrives, because indicateEnabled is now
			// set.
			if (authReceived && currentStep == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
				currentStep = nextStep();

				if (currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE || currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
					handleProtocolStep(currentStep);
				}

			}
		}
	}

	private void sendWechatPush(BasePushMessage push) {
		byte[] bytes = null;
		if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {

			List content = push.pushValues;

			// An empty or missing value list is replaced with the converter's output for a null
			// push.
			if (content == null || content.size() == 0) {
				content = ByteConverter.push(null);
			} else {
				content = push.pushValues;
			}

			sendMessageList(content, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_DATA_CONFIRM);
			sendNextPacket();

			// Auto-reconnecting call-service sessions report the alarm push as delivered as soon
			// as it is queued.
			if (autoReconnect && serviceType == GattServiceType.CALL_SERVICE) {
				listener.onPacket(deviceAddress, PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER);
			}

		} else if (ProtocolType.A5 == protocolType) {
			bytes = push.pushData;
			bytes = packetBuilder.transform("8000", bytes, protocolVersion);
			sendPacket(bytes, false, push.pushType, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_PUSH_COMMAND);
		}

	}

	private void callbackDataPackage(DeviceDataPackage packet) {
		if (packet == null) {
			record(newLog(deviceAddress, "failed to call back data package,is null...", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			return;
		}

		PacketProfile packetProfile = PacketAssembler.parseProfile(packet.packetCommand);

		if (packetProfile == PacketProfile.EXCEPTION) {
			record(newLog(deviceAddress, "failed to call back data package,has exception...", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			return;
		}

		// Same AA01 prefix strip as the sports path, so offsets below count from the payload.
		String data = packet.data;
		if ("AA01".equalsIgnoreCase(packet.commandVersion)) {
			data = data.substring(4);
		}

		if (packetProfile == PacketProfile.UPLOAD_DEVICE_CONFIG_INFO) {

			// The config type is read from hex characters 2 to 4; for example data "01A3..."
			// yields "A3".
			String cmd = data.substring(2, 4);
			DeviceConfigInfoType configInfoType = DataParser.parseConfigInfoType(cmd);
			this.listener.onConfigValue(deviceAddress, data, configInfoType);

		} else if (PacketProfile.KCHIING_REMINDER_CONFIRM == packetProfile) {
			byte[] bytes = ByteUtils.hexStringToBytes(data);

			boolean finish = false;
			int progress = 0;

			// The third byte is the progress. A value of 1 ends the push; for example {.., ..,
			// 0x32} reports progress 50. Data shorter than three bytes reports progress 0 and
			// never finishes.
			if (bytes != null && bytes.length >= 3) {
				progress = ByteUtils.toUnsignedInt(bytes[2]);
				if (bytes[2] == 1) {
					finish = true;
				}
			}

			LsDeviceListener listener = this.listener;
			if (finish) {
				listener.onPacket(deviceAddress, PacketProfile.PUSH_KCHIING_REMINDER);
			} else {
				listener.onPacketProgress(deviceAddress, PacketProfile.PUSH_KCHIING_REMINDER, progress);
			}

		} else {

			if (null != listener) {
				listener.onPacketReceived(deviceInfo, data, packetProfile);
			}

		}

	}

	@SuppressLint("NewApi")
	void disconnectDevice(DisconnectStatus disconnectStatus) {
		super.resetOperation();

		heartRateCallback = null;
		voltageCallback = null;
		userDefinedSync = false;

		this.clearPendingWrites();

		// Cleared only when a listener exists to hear that the call service is unavailable.
		if (characteristicsEnabled) {
			if (null != listener) {
				characteristicsEnabled = false;
				listener.onServiceStateChanged(deviceAddress, CallerServiceState.UNAVAILABLE);
			}
		}

		// REQUEST marks a disconnect asked for by this code (disconnect, upgrade, retry cap), so
		// no disconnect notification is sent.
		if (DisconnectStatus.REQUEST != disconnectStatus) {
			notifyDisconnect(disconnectStatus);
		}

		CharacteristicQueues.clearQueue(deviceAddress);
	}

	private synchronized void dispatchPushCommand(BasePushMessage push) {

		PacketProfile pushCommand = push.pushType;

		// Pushes the registry forbids for this protocol and service type are rejected with
		// progress -8.
		if (!BleServiceRegistry.isPushPermitted(protocolType, serviceType, pushCommand)) {
			record(newLog("no permission to write push command to device with protocol =" + protocolType, 1));
			listener.onPacketProgress(deviceAddress, pushCommand, -8);
			return;
		}

		if (PacketProfile.PUSH_ANCS_MESSAGE == pushCommand) {

			// ANCS and call pushes need the user-defined characteristics enabled. Without them the
			// push is only logged, and the listener hears nothing.
			if (!characteristicsEnabled) {
				record(newLog(deviceAddress, "no permission to send ancs message to device,characteristic no enable...", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
				return;
			}

			byte[] pushData = push.pushData;
			sendPacket(pushData, true, pushCommand, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE);

		} else if (PacketProfile.PUSH_CALL_MESSAGE == pushCommand) {

			if (!characteristicsEnabled) {
				record(newLog(deviceAddress, "no permission to send call message to device,characteristic no enable...", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
				return;
			}

			PhoneStateMessage phoneStateMessage = push.phoneStateMessage;
			sendCallMessage(phoneStateMessage.getContactsName(), phoneStateMessage.getPhoneState());


		} else if (PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER == pushCommand) { // wechat push

			this.sendWechatPush(push);

		} else if (PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER == pushCommand) {

			this.sendCallReminder(push);

		} else {

			// All remaining pushes are A5-framed with serial "8000". A config query waits for a
			// query response instead of a push confirmation.
			byte[] data = push.pushData;

			data = packetBuilder.transform("8000", data, protocolVersion);

			com.calrovia.ble.protocol.packet.RequestType responseType = com.calrovia.ble.protocol.packet.RequestType.RESPONSE_PUSH_COMMAND;
			if (PacketProfile.QUERY_DEVICE_CONFIG_INFO == pushCommand) {
				responseType = com.calrovia.ble.protocol.packet.RequestType.RESPONSE_QUERY_MESSAGE;
			}

			sendPacket(data, false, pushCommand, responseType);
		}

	}

	private void writeUserInfo(DeviceDataPackage packet) {
		PedometerUserInfo _userInfo = UserInfoStore.getInstance().getPedometerUserInfo(deviceInfo, OperationState.SYNCING);

		String command = packet.packetCommand;
		List buffers = null;

		if (_userInfo != null) {
			float weight = _userInfo.weight;
			// Height is stored in metres and sent scaled by 100; for example 1.75 becomes 175.0.
			float height = _userInfo.height * 100;
			int targetSteps = _userInfo.weekTargetSteps;
			int rank = 0;

			command = ByteConverter.userInfoData(command, weight, height, targetSteps, rank);
			buffers = ByteConverter.dataResponse(packet.packetSerialNumber, command);

			String info = String.format("write user info{height=%s, weight=%s, stepsTarget=%s}, cmd=%s", height, weight, targetSteps, packet.packetCommand);

			record(newLog(deviceAddress, info, com.calrovia.ble.log.LogLevel.Operating_Msg, null, true));

		} else {

			// Without stored user info, the acknowledgement only echoes the command, so the device
			// keeps its own defaults.
			buffers = ByteConverter.dataResponse(packet.packetSerialNumber, command);

			record(newLog(deviceAddress, "write default user info = " + command, com.calrovia.ble.log.LogLevel.Operating_Msg, null, true));
		}

		// The reply is only queued; handleAuthPacket pumps the queue right after.
		this.sendMessageList(buffers, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_DATA_CONFIRM);
	}

	final void handleAuthPacket(DeviceDataPackage packet) {

		// The auth reply is queued at once, but it is written only after indications are on. If
		// they are not yet on, onCharacteristicNotify completes this step later.
		if (10001 == packet.dataType) {// receive auth request

			List buffers = ByteConverter.authResponse(packet.packetSerialNumber);
			sendMessageList(buffers, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_AUTH);
			authReceived = true;
			if (!indicateEnabled) {
				return;
			}

			// The flow must be at the WeChat auth reply step here; any other step ends the session
			// with CANCEL.
			currentStep = nextStep();

			if (currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
				handleProtocolStep(currentStep);
			} else {
				record(newLog(deviceAddress, "next step is error when receive auth pqcket >> " + describeStep(), com.calrovia.ble.log.LogLevel.Program_Exception, null, false));

				disconnectDevice(DisconnectStatus.CANCEL);
			}

		} else if (10003 == packet.dataType) {// receive init packet

			// The session counts as connected as soon as the init packet arrives, before the init
			// reply is even queued.
			authorized = true;
			onConnectStateChanged(DeviceConnectState.CONNECTED_SUCCESS);

			List buffers = ByteConverter.initResponse(packet.packetSerialNumber);
			sendMessageList(buffers, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_INIT);

			if (currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				handleProtocolStep(currentStep);
			}

		} else if (10002 == packet.dataType) {// receive data packet

			// The first data packet after the init step moves the flow on, which normally reaches
			// WAITING_TO_RECEIVE_DATA.
			if (currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				currentStep = nextStep();
			}

			if (currentStep == com.calrovia.ble.protocol.flow.WorkStep.WAITING_TO_RECEIVE_DATA) {

				PacketProfile packetProfile = ByteConverter.parseProfile(packet.packetCommand);

				// Step data packets (profiles 80 and C7) are answered with the user's body data
				// before the listener sees them.
				if (PacketProfile.PEDOMETER_DATA_80 == packetProfile || PacketProfile.PEDOMETER_DATA_C7 == packetProfile) {

					writeUserInfo(packet);
					sendNextPacket();

					if (null != listener) {
						listener.onPacketReceived(deviceInfo, packet.data, packetProfile);
					}

				} else if (PacketProfile.PEDOMETER_DATA_8C == packetProfile) {
					// The push type sits in hex characters 2 to 4 and is appended to the
					// acknowledgement. "92" grants calls-to-remind pushes; any other type grants
					// alarm-clock pushes.
					String type = packet.data.substring(2, 4);
					List buffers = ByteConverter.dataResponse(packet.packetSerialNumber, packet.packetCommand + type);
					PacketProfile permissionCommand = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;
					if ("92".equalsIgnoreCase(type)) {
						permissionCommand = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
					}

					this.listener.onPacket(deviceAddress, permissionCommand);
					sendMessageList(buffers, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_DATA_CONFIRM);

					sendNextPacket();
				} else {

					List buffers = ByteConverter.dataResponse(packet.packetSerialNumber, packet.packetCommand);
					sendMessageList(buffers, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_DATA_CONFIRM);

					if (null != listener) {
						listener.onPacketReceived(deviceInfo, packet.data, packetProfile);
					}
					sendNextPacket();
				}

			} else {
				record(newLog(deviceAddress, "no login packet were received,reject connection  >> " + describeStep(), com.calrovia.ble.log.LogLevel.Warning_Message, null, false));

				disconnectDevice(DisconnectStatus.CANCEL);

			}

		}
	}

	@Override
	protected void onConnectTimeout() {

		try {
			// A timeout after a successful connect, or with Bluetooth off, is only logged; no
			// retry is scheduled.
			if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {

				record(newLog(deviceAddress, "no permission to cancel device connection,state=" + connectState, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));

			} else if (!BluetoothController.getInstance().isBluetoothEnabled()) {

				record(newLog(deviceAddress, "unhandle connection request,bluetooth status error..", com.calrovia.ble.log.LogLevel.Warning_Message, null, false));

			} else {

				// The link is torn down and FREE is set so retryTask can pass the FREE check in
				// connect or onDeviceFound.
				disconnectGatt();

				closeGatt();

				operationState = OperationState.FREE;

				try {

					reconnectCanceled = false;
					Thread.sleep(5000);
					if (deviceAddress != null && !reconnectCanceled) {
						reconnectCount += reconnectCount * 2;
						handler.post(retryTask);
					}

				} catch (InterruptedException e) {

					com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(deviceAddress, com.calrovia.ble.log.LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
					e.printStackTrace();
					if (deviceAddress != null && !reconnectCanceled) {
						handler.postDelayed(retryTask, 5000);
					}
				}

			}

		} catch (Exception e) {
			record(newLog(deviceAddress, "faield to handle connection time out,has exception...", com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			e.printStackTrace();
		}

	}

	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}

	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		return upgradeStatus;
	}

	// Hands the device to an upgrade worker; its status goes to the caller of upgradeDevice
	// through upgradeHandler.
	private void startUpgrade() {
		// When no task can be created, failure code 2 is reported through the same handler the
		// task would have used.
		CharacteristicOperation upgrader = DeviceServiceFactory.getInstance().createUpgradeTask(context, deviceAddress, upgradeFile);
		if (upgrader == null) {
			upgradeHandler.onUpgradeStateChanged(deviceAddress, DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
			return;
		}
		upgrader.setListener(upgradeHandler);
		upgrader.connect(deviceAddress, ProtocolQueues.upgradeQueue(), OperationState.ENTER_UPGRADE_MODE);
	}

	public void enableMeasuredData() {
		if (getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
			record(newLog("failed to enable measured data character,not connect...", 1));
			return;
		}

		// Only a call-service session that has finished its handshake may switch to data sync. The
		// state is set to CONNECTED_GATT without notifying the listener, and pushMessage then
		// rejects pushes with -7, since it needs CONNECTED_SUCCESS.
		if (GattServiceType.CALL_SERVICE == serviceType && currentStep == com.calrovia.ble.protocol.flow.WorkStep.WAITING_TO_RECEIVE_DATA) {// connect success
			connectState = DeviceConnectState.CONNECTED_GATT;

			record(newLog(deviceAddress, "enable data character,start sync data now....", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));

			// Makes the following write completions rerun SET_INDICATE_FOR_CHARACTERISTICS with
			// the user-defined queue, which opens the call and ANCS push gate.
			userDefinedSync = true;

			List characters = new ArrayList();
			characters.add("A501");
			characters.add("FEC8");

			enableNotifications(characters, gattService.enableCharacteristics);
			return;
		}

		String errorMsg = "no permission to enable measured data character,type =" + serviceType + "; flow >>" + currentStep;
		record(newLog(deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));

	}

	public void resetReconnectCount() {

		String info = "reset device's reconnect count:" + reconnectCount;
		record(newLog(deviceAddress, info, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
		// The count is set to 2, not 0. Being even, it still lets the next connect release a
		// cached GATT device, and it leaves three onReconnect attempts (2 to 3, 3 to 4, 4 to 5)
		// before the cap.
		reconnectCount = 2;
	}

	@Override
	public void onDeviceFound(BluetoothDevice device, Queue requestQueue, boolean autoReconnect, OperationState deviceStatus) {

		// A session already busy refuses a second connect; the retry paths set FREE before calling
		// this.
		if (OperationState.FREE != operationState) {
			record(newLog(deviceInfo.macAddress, "failed to send connect device request,status error=" + operationState , com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			return;
		}

		if (null == device || null == device.getAddress() || null == requestQueue) {
			record(newLog(deviceInfo.macAddress, "failed to send connect device request with BluetoothDevice=" + device , com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			return;
		}

		// Unlike connect, this path also resets serviceType and stores autoReconnect, so only
		// device-found connects can enter CALL_SERVICE here.
		userDefinedSync = false;
		serviceType = GattServiceType.ALL;
		packetBuilder = new PacketAssembler(device.getAddress(), characteristicCallback);
		this.autoReconnect = autoReconnect;
		protocolVersion = null;
		indicateEnabled = false;
		deviceProtocol = ProtocolType.valueOf(deviceInfo.protocolType);
		authorized = false;
		characteristicsEnabled = false;

		upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
		upgradeFile = null;
		upgradeCallback = null;
		upgradeReconnect = false;

		if ((ProtocolType.WECHAT_CALL_PEDOMETER == deviceProtocol || ProtocolType.WECHAT_PEDOMETER == deviceProtocol) && autoReconnect) {
			serviceType = GattServiceType.CALL_SERVICE;
		}

		this.onConnectStateChanged(DeviceConnectState.CONNECTING);
		CharacteristicQueues.clearQueue(device.getAddress());

		BluetoothDevice _device = BluetoothController.getInstance().getGattDevice(device.getAddress());

		// On even counts (0, 2, 4) a GATT device cached for this address is released before
		// opening. On odd counts it is left as is.
		if (_device != null && reconnectCount % 2 == 0) {
			BluetoothController.getInstance().releaseDevice(_device);
		}

		super.openConnection(device.getAddress(), requestQueue, connectCallback, deviceStatus);
	}

	@Override
	protected void handleMessage(Message msg) {

		if (null != msg && null != msg.obj) {
			// arg1 3 carries raw voltage bytes, and arg1 1 carries a parsed packet for
			// callbackDataPackage; other values are ignored.
			if (3 == msg.arg1) {// voltage data

				byte[] mData = (byte[])msg.obj;
				voltageData = DataParser.parseVoltageInfo(mData);
				voltageData.sourceData = mData;

				int cmdId = voltageData.flag;
				float value = voltageData.value;

				if (null != this.voltageCallback) {
					int battery = -1;

					// When flag bit 2 is set, the device supplies the battery level itself (flag
					// 0b11 uses status); otherwise it is computed from the voltage value (flag
					// 0b01).
					if ((cmdId & 2) == 2) {
						battery = voltageData.status;
					} else {
						battery = DataParser.calculateBatteryLevel(deviceInfo, value);
					}

					this.voltageCallback.onVoltage(mData, cmdId, value, battery);
					this.voltageCallback = null;

					String info = String.format("call back voltage value >> [%s,%s%%], flag=%s", value, battery, Integer.toBinaryString(cmdId));

					com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(deviceAddress, com.calrovia.ble.log.LogLevel.Data_Parse, true, info, null);
				}

			} else if (1 == msg.arg1) {// dispatch message
				callbackDataPackage((DeviceDataPackage) msg.obj);
			}

		}
	}

	@Override
	public void pushMessage(BasePushMessage pushMessage) {

		// Null pushes are ignored without any callback. Every other rejection below is reported to
		// the listener as progress -7.
		if (pushMessage == null || pushMessage.pushType == null) {
			return;
		}

		record(newLog("on push command notify with obj >>" + pushMessage.toString(), 3));

		if (DeviceConnectState.CONNECTED_SUCCESS != connectState) {
			listener.onPacketProgress(deviceAddress, pushMessage.pushType, -7);
			return;
		}

		// Config queries are only understood by devices that sent AA01 packets.
		if (PacketProfile.QUERY_DEVICE_CONFIG_INFO == pushMessage.pushType && !"AA01".equalsIgnoreCase(protocolVersion)) {
			listener.onPacketProgress(deviceAddress, pushMessage.pushType, -7);
			return;
		}

		this.dispatchPushCommand(pushMessage);

	}

	public void readVoltage(VoltageCallback callback) {

		// A valid cached reading answers immediately, without touching the device.
		Voltage mData = voltageData;

		if (mData != null && mData.isValid()) {
			callback.onVoltage(mData.sourceData, mData.flag, mData.value, mData.status);
			return;
		}

		if (DeviceUpgradeStatus.UPGRADING == upgradeStatus && upgradeFile != null && upgradeCallback != null) {
			record(newLog(deviceAddress, "no permission to read device's voltage,status error >> " + upgradeStatus, com.calrovia.ble.log.LogLevel.Read_Character, null, false));
			callback.onVoltage(null, -1, -1, -1);
			return;
		}

		// Failures answer with -1 in every field. A read that gets through stores the callback,
		// which handleMessage (arg1 3) or onReadTimeout then answers.
		if (getConnectState() != DeviceConnectState.CONNECTED_SUCCESS && currentStep != com.calrovia.ble.protocol.flow.WorkStep.WAITING_TO_RECEIVE_DATA) {
			record(newLog(deviceAddress, "failed to read device voltage,status error >> " + getConnectState() + " ;flow >> " + currentStep, com.calrovia.ble.log.LogLevel.Read_Character, null, false));
			callback.onVoltage(null, -1, -1, -1);
			return;
		}

		voltageCallback = callback;

		List characters = new ArrayList();
		characters.add("FCC8");

		boolean supported = super.readCharacteristics(characters);

		if (!supported) {
			record(newLog(deviceAddress, "failed to read device voltage,unsupported...." + gattService.gattServices, com.calrovia.ble.log.LogLevel.Read_Character, null, false));
			callback.onVoltage(null, -1, -1, -1);
		}

	}

	public void upgradeDevice(File file, DeviceStateListener callback) {

		// Error code 7 is reported when not connected, matching the code syncRealtimeHeartRate
		// uses for the same state.
		if (DeviceConnectState.CONNECTED_SUCCESS != connectState) {
			record(newLog(deviceAddress, "failed to upgrade device,not connected...", com.calrovia.ble.log.LogLevel.Upgrade_Message, null, false));
			callback.onUpgradeStateChanged(deviceAddress, DeviceUpgradeStatus.UPGRADE_FAILURE, 7);
			return;
		}

		if (!BleServiceRegistry.getInstance().checkUpgradeFile(deviceAddress, file, callback)) {
			return;
		}

		// In the service case, the upgrade starts once the A701 notification is enabled, through
		// onCharacteristicNotify.
		if (BleServiceRegistry.getInstance().isUpgradeByService(file)) {

			record(newLog(deviceAddress, "enable upgrade service from sync worker...", com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));

			upgradeFile = file;
			upgradeCallback = callback;
			upgradeStatus = DeviceUpgradeStatus.UPGRADING;

			List characters = new ArrayList();
			characters.add("A701");

			super.enableNotifications(characters, gattService.enableCharacteristics);
		} else {
			// Otherwise the link is dropped with REQUEST. onReconnect then refuses to reconnect,
			// and reconnectWorker, when it next runs with UPGRADING set, starts the upgrade task.
			record(newLog(deviceAddress, "send cancel connection request for upgrade ...", com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));

			upgradeFile = file;
			upgradeCallback = callback;
			upgradeStatus = DeviceUpgradeStatus.UPGRADING;

			disconnect();

		}

	}

	@Override
	public void connect(String macAddress, Queue queue, OperationState status) {

		if (OperationState.FREE != operationState) {
			record(newLog(deviceInfo.macAddress, "failed to send connect device request,status error=" + operationState , com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			return;
		}

		// The address must pass the platform's Bluetooth address format check; a null queue is
		// also refused.
		if (!BluetoothAdapter.checkBluetoothAddress(macAddress) || null == queue) {
			record(newLog(deviceInfo.macAddress, "failed to send connect device request with address=" + macAddress , com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			return;
		}

		packetBuilder = new PacketAssembler(macAddress, characteristicCallback);

		userDefinedSync = false;
		protocolVersion = null;
		indicateEnabled = false;

		authorized = false;
		characteristicsEnabled = false;
		// Unlike onDeviceFound, serviceType and autoReconnect keep their previous values on this
		// path.
		deviceProtocol = ProtocolType.valueOf(deviceInfo.protocolType);

		upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
		upgradeFile = null;
		upgradeCallback = null;
		upgradeReconnect = false;

		this.onConnectStateChanged(DeviceConnectState.CONNECTING);
		CharacteristicQueues.clearQueue(macAddress);
		BluetoothDevice device = BluetoothController.getInstance().getGattDevice(macAddress);

		if (device != null && reconnectCount % 2 == 0) {
			BluetoothController.getInstance().releaseDevice(device);
		}

		super.openConnection(macAddress, queue, connectCallback, status);

	}

	public void syncRealtimeHeartRate(boolean enabled, HeartRateSyncCallback callback) {

		// Heart rate sync needs a finished handshake; otherwise code 7 is reported.
		if (getConnectState() != DeviceConnectState.CONNECTED_SUCCESS || currentStep != com.calrovia.ble.protocol.flow.WorkStep.WAITING_TO_RECEIVE_DATA) {
			String errorMsg = "failed to sync real time heart rate data,state=" + getConnectState() + "; step=" + currentStep;
			record(newLog(deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Operating_Msg, null, false));
			callback.onSyncFailure(7);
			return;
		}

		// A request matching the state already requested succeeds at once, without another write.
		if (heartRateSyncState == RealtimeHeartRateDataSyncState.START && enabled) {
			callback.onSyncSuccess(deviceAddress);
			return;
		}

		if (heartRateSyncState == RealtimeHeartRateDataSyncState.STOP && !enabled) {
			callback.onSyncSuccess(deviceAddress);
			return;
		}

		if (null != this.heartRateCallback) {
			this.heartRateCallback = callback;

			String info = "no permission to sync realtime heart rate again,status=" + enabled;
			record(newLog(deviceAddress, info, com.calrovia.ble.log.LogLevel.Operating_Msg, null, true));
			return;
		}

		boolean success = false;
		List characters = new ArrayList();
		characters.add("2A37");

		// Notifications on 2A37 are enabled or disabled; if the base reports this as unsupported,
		// code 8 is reported.
		if (enabled) {
			success = enableNotifications(characters, gattService.enableCharacteristics);
		} else {
			success = disableNotifications(characters, gattService.enableCharacteristics);
		}

		if (!success) {
			record(newLog(deviceAddress, "failed to sync real time heart rate data,unsupported", com.calrovia.ble.log.LogLevel.Operating_Msg, null, false));
			callback.onSyncFailure(8);
			return;
		}

		// The state is recorded when the request is queued. The callback is answered later by a
		// write or notify completion, a timeout (28) or a disconnect (24).
		heartRateSyncState = enabled ? RealtimeHeartRateDataSyncState.START : RealtimeHeartRateDataSyncState.STOP;
		heartRateCallback = callback;

		String info = "try to sync realtime heart rate,status=" + (enabled ? "Enable" : "Disable");
		record(newLog(deviceAddress, info, com.calrovia.ble.log.LogLevel.Operating_Msg, null, true));

		sendNextPacket();
	}

	@Override
	protected void onReadTimeout(GattMessage message) {

		record(newLog(deviceAddress, "failed to read character,times out....", com.calrovia.ble.log.LogLevel.Read_Character, null, false));

		// With Bluetooth off, the queue is not pumped, but a waiting voltage reader is still
		// answered with -1 values.
		if (!BluetoothController.getInstance().isBluetoothEnabled()) {
			record(newLog(deviceAddress, "unhandle read character request,bluetooth status error..", com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			if (voltageCallback != null) {
				voltageCallback.onVoltage(null, -1, -1, -1);
				voltageCallback = null;
			}
			return;
		}

		sendNextPacket();

		if (voltageCallback != null) {
			voltageCallback.onVoltage(null, -1, -1, -1);
			voltageCallback = null;
		}

	}

	@Override
	protected void onNotifyTimeout(GattMessage message) {
		// Only timeouts of enable requests on the heart rate characteristic are handled; other
		// timed-out enables are ignored here.
		if (null == message || CharacteristicStatus.ENABLE_CHARACTERISTIC != message.action) {
			return;
		}

		if (null == message.getCharacteristicUuid()) {
			return;
		}

		if (GattUuids.HEART_RATE_UUID.equals(message.getCharacteristicUuid())) {
			record(newLog(deviceAddress, "failed to sync heart rate,timeout", com.calrovia.ble.log.LogLevel.Callback_Message, null, true));

			// The pending heart rate request fails with 28, and the queue moves on past the
			// timed-out enable.
			this.notifyHeartRateSyncState(false, 28);

			sendNextPacket();

		}
	}

	@Override
	protected void onWriteTimeout(GattMessage message) {
		if (null == message || CharacteristicStatus.ENABLE_CHARACTERISTIC != message.action) {
			return;
		}

		if (null == message.getCharacteristicUuid()) {
			return;
		}

		if (GattUuids.HEART_RATE_UUID.equals(message.getCharacteristicUuid())) {
			record(newLog(deviceAddress, "failed to sync heart rate,timeout", com.calrovia.ble.log.LogLevel.Callback_Message, null, true));

			this.notifyHeartRateSyncState(false, 28);

			sendNextPacket();

		}
	}

	@Override
	public void disconnect() {
		// The GATT link is closed before the state reset, and REQUEST suppresses the disconnect
		// notification.
		super.disconnectGatt();
		super.closeGatt();
		disconnectDevice(DisconnectStatus.REQUEST);
	}

	@Override
	protected void onReconnect() {
		try {

			// A pending upgrade owns the link, so the sync session does not reconnect; it records
			// upgradeReconnect instead.
			if (DeviceUpgradeStatus.UPGRADING == upgradeStatus && upgradeFile != null && upgradeCallback != null) {
				upgradeReconnect = true;
				record(newLog(deviceAddress, "no permission to reconnect device,upgrade status error >> " + upgradeStatus, com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false));
				return;
			}

			if (!BluetoothController.getInstance().isBluetoothEnabled()) {

				// With Bluetooth off, only the 255 adapter state goes on to reconnectWorker;
				// either way, this attempt is logged as failed.
				if (AppConfig.bluetoothState == 255) {
					record(newLog(deviceAddress, "bluetooth state reset=" + AppConfig.bluetoothState + "; init reconnect[" + deviceAddress + "]", com.calrovia.ble.log.LogLevel.Reconnect_Message, null, true));
					reconnectWorker();
				}

				record(newLog(deviceAddress, "failed to reconnect device,bluetooth unavailiable=" + AppConfig.bluetoothState, com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false));
				return;
			}

			if (!(reconnectCount < 5)) {
				String errorMsg = "resume scanning=" + reconnectCount + "; from[" + deviceAddress + "]";
				record(newLog(deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Cancel_Reconnect, null, true));
				disconnectDevice(DisconnectStatus.REQUEST);
				disconnectGatt();
				listener.onMeasurement(deviceInfo, this);
				return;
			}

			// Session state is cleared before a fresh connect, which expects a FREE operation
			// state.
			clearSession();

			upgradeReconnect = false;

			// The count goes up before connecting; for example, 4 becomes 5 here, and the next
			// onReconnect stops at the cap.
			++reconnectCount;

			String reconnectMsg = "reconnect syncing device[" + deviceAddress + "]; count=" + reconnectCount;
			com.calrovia.ble.base.log.BleLogger.log(this, reconnectMsg, 1);

			com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(deviceAddress, com.calrovia.ble.log.LogLevel.Reconnect_Message, true, reconnectMsg, null);

			// Each reconnect starts from a fresh sync request queue built for this device.
			Queue requestQueue = ProtocolQueues.syncQueue(deviceInfo);

			BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(deviceAddress);

			// A known remote device goes through the BluetoothDevice overload, otherwise the
			// address overload is used. Both connect with SYNCING.
			if (device != null) {
				onDeviceFound(device, requestQueue, autoReconnect, OperationState.SYNCING);
			} else {
				connect(deviceAddress, requestQueue, OperationState.SYNCING);
			}

		} catch (Exception e) {
			e.printStackTrace();
			com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(deviceAddress, com.calrovia.ble.log.LogLevel.Warning_Message, false, "failed to reconnect device,has exception...", null);
		}

	}

}
