/*
 * Runs a device session over a TCP connection: it builds request payloads, splits them into
 * frames, queues them for writing and waits for matching replies. Incoming bytes go through
 * onDataReceived, which finds frames by a four-byte tail, checks their CRC32 and joins multi-frame
 * messages. It then hands device-initiated frames to onPacketReceived or files replies in
 * responseQueue under the first frame's fileSerial. sendAndWait registers that serial, sends, and
 * polls the queue for up to five seconds; the request and send helpers all funnel into it,
 * directly or through the executor. Subclasses react through onResponse, onResponseFailed and
 * onPacketReceived, which do nothing here.
 */
package com.pelrerex.sdk.manager.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;

import app.device.callback.DataConnectionListener;
import app.device.callback.DeviceApi;
import app.device.core.util.ByteUtil;
import app.device.core.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Its own onConnectionStateChanged is empty; connection events arrive through the inner
 * connectionListener registered in the constructor.
 */
public abstract class TcpDeviceManager extends DeviceManager implements DataConnectionListener {
	public TcpConnection connection;
	/**
	 * Message being reassembled: content grows as follow-up frames arrive, and fileNum records the
	 * last frame appended.
	 */
	private Frame pendingFrame;
	/**
	 * Allocated lazily with 1024 bytes and replaced after each checked frame; it is set to null
	 * when a frame of 8 bytes or fewer is seen.
	 */
	private ByteBuffer receiveBuffer;
	public boolean autoReconnect = true;
	/**
	 * Replies keyed by fileSerial; release sets it to null, so nothing may be sent after release.
	 */
	private DataPackBlockingQueue<Frame> responseQueue;
	/**
	 * Delimiter that ends every frame on the wire; the payload handed to Frame.decode still
	 * contains it.
	 */
	private static final byte[] frameTail = "$_@-".getBytes();

	protected TcpDeviceManager() {
		connection = TcpConnection.getInstance();
		// The inner listener is registered rather than this, so data and state changes reach
		// onDataReceived and updateConnectionState through it.
		connection.addListener(connectionListener);
		responseQueue = new DataPackBlockingQueue<>();
	}

	@Override
	public void disconnect() {
		closeConnection(true);
	}

	@Override
	public void connect(String ip, int port) {
		LogUtil.log(deviceName + " connectDevice----------ip:" + ip + ",port:" + port + ",connS:" + connectionState);
		connectType = ConnectType.TCP;
		updateConnectionState(CONNECTION_STATE.CONNECTING);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				connection.connect(TcpDeviceManager.this, ip, port);
			}
		});
	}

	/**
	 * Resets the static Frame.reserved before disconnecting; byUser is passed through to the
	 * connection.
	 */
	public void closeConnection(boolean byUser) {
		Frame.reserved = 0;
		connection.disconnect(byUser);
	}

	@Override
	public boolean isConnected() {
		return connection.isConnected();
	}

	@Override
	public CONNECTION_STATE getConnectionState() {
		// Refreshes the cached connectionState on every call: CONNECTED while the socket is up,
		// otherwise whatever state the connection reports.
		connectionState = connection.isConnected() ? CONNECTION_STATE.CONNECTED : connection.connectionState;
		return connectionState;
	}

	@Override
	public DeviceApi getDeviceApi() {
		return this;
	}

	/**
	 * Payload is a zero byte followed by the sid bytes, sent as command 517; it is tried up to 5
	 * times, 500 ms apart, stopping at the first success.
	 */
	public boolean loginBySid(String sid) {
		CallbackData cd = null;
		try {
			if (sid == null) {
				sid = "";
			}
			int code = 0;
			ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
			byteBuffer.put((byte) code);
			byteBuffer.put(sid.getBytes());

			for (int i = 0; i < 5; i++) {
				cd = requestData(toByteArray(byteBuffer), (short) 517);
				LogUtil.log(deviceName + " login by sid i:" + i + ",cd:" + cd);
				if (cd.isSuccess()) {
					break;
				}
				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cd.isSuccess();
	}

	/**
	 * Waits one second, then sends command 512 once with a zero byte, the big-endian userId and
	 * the mac bytes, e.g. userId 7 and an empty mac give 00 00 00 00 07.
	 */
	public boolean loginByUserId(int userId, String mac) {
		try {
			Thread.sleep(1000);
			if (mac == null) {
				mac = "";
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		byte[] macBytes = mac.getBytes();
		CallbackData cd = null;
		ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
		byteBuffer.put((byte) 0);
		byteBuffer.putInt(userId);
		byteBuffer.put(macBytes);
		cd = requestData(toByteArray(byteBuffer), (short) 512);
		LogUtil.log(deviceName + " login by user cd:" + cd);
		return cd.isSuccess();
	}
	/**
	 * Same as loginByUserId, with the type byte inserted between userId and the mac bytes.
	 */
	public boolean loginByUserWithType(int userId, byte type, String mac) {
		try {
			Thread.sleep(1000);
			if (mac == null) {
				mac = "";
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		byte[] macBytes = mac.getBytes();
		CallbackData cd = null;
		ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
		byteBuffer.put((byte) 0);
		byteBuffer.putInt(userId);
		byteBuffer.put(type);
		byteBuffer.put(macBytes);
		cd = requestData(toByteArray(byteBuffer), (short) 512);
		LogUtil.log(deviceName + " login by user cd:" + cd);
		return cd.isSuccess();
	}

	/**
	 * Copies bytes 0 up to the current position of an array-backed buffer; after a byte and an int
	 * are put, position 5 gives a 5-byte array. The limit is changed as a side effect.
	 */
	protected byte[] toByteArray(ByteBuffer bb) {
		bb.limit(bb.position());
		byte[] values = new byte[bb.limit()];
		System.arraycopy(bb.array(), 0, values, 0, values.length);
		return values;
	}

	/**
	 * Frames are encoded and enqueued in list order; the actual writing is left to the connection.
	 */
	protected void sendPackets(List<Frame> frames) {
		for (Frame frame : frames) {
			byte[] result = Frame.encode(frame);
			connection.enqueueWrite(ByteBuffer.wrap(result));
		}
	}

	/**
	 * Returns the first frame's fileSerial, or 0 when still disconnected, when split yields no
	 * frames, or when an exception is caught. The serial is registered with responseQueue before
	 * any frame is written.
	 */
	private int sendFrame(byte[] data, byte type, short deviceId, short frameType, String queryId) {
		if (!isConnected() && connectType == ConnectType.TCP) {
			connection.reconnect(this);
		}
		int fileSerial = 0;
		try {
			if (isConnected()) {
				List<Frame> frames = Frame.split(data, type, deviceId, frameType, queryId);
				if (frames.size() > 0) {
					Frame firstFrame = frames.get(0);
					fileSerial = firstFrame.fileSerial;
					responseQueue.addSendPack(firstFrame.fileSerial);
				}
				sendPackets(frames);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSerial;
	}

	/**
	 * Hook for device-initiated frames and for type 1 replies seen by sendAndWait; empty here.
	 */
	protected void onPacketReceived(Frame frame) {

	}

	/**
	 * Hook for a type 0 reply with status 0; empty here.
	 */
	protected void onResponse(CallbackData callback, Frame frame) {

	}

	/**
	 * Hook for a type 3 reply with status 0; empty here.
	 */
	protected void onResponseFailed(CallbackData callback, Frame frame) {

	}

	@Override
	public void onDataReceived(byte[] data) {
		// Bytes are scanned one at a time, so a frame may span several calls and one call may hold
		// several frames.
		int len = data == null ? 0 : data.length;
		LogUtil.log(deviceName + " handleData len:" + len + ",receivedBytes:" + (receiveBuffer == null) + ",data:" + Arrays.toString(data));
		if (receiveBuffer == null) {
			receiveBuffer = ByteBuffer.allocate(1024);
		}

		for (int i = 0; i < len; i++) {
			byte ch = data[i];
			if (!receiveBuffer.hasRemaining()) {
				// no frame tail within the buffer capacity, drop the incomplete frame
				receiveBuffer.clear();
			}
			receiveBuffer.put(ch);
			// Only the tail's last byte triggers a check of the three bytes before it.
			if (ch == frameTail[frameTail.length - 1]) {
				// the preceding buffered bytes must complete the frame tail
				boolean isZQ = true;
				// end is the index of that byte; with a four-byte tail it must be at least 3
				// before a full tail can precede it.
				int end = receiveBuffer.position() - 1;
				if (end < frameTail.length - 1) {
					isZQ = false;
				} else {
					for (int j = 1; j < frameTail.length; j++) {
						if (receiveBuffer.get(end - j) != frameTail[frameTail.length - 1 - j]) {
							isZQ = false;
							break;
						}
					}
				}
				if (isZQ) {
					// The payload spans the whole buffered frame, tail included.
					byte[] payload = new byte[receiveBuffer.position()];
					System.arraycopy(receiveBuffer.array(), 0, payload, 0, payload.length);

					CRC32 crc32 = new CRC32();
					// A frame this short cannot hold data plus CRC and tail; the buffer is dropped
					// and the rest of this chunk is skipped, with a fresh buffer allocated on the
					// next call.
					if (payload.length <= 8) {
						receiveBuffer = null;
						break;
					}
					// the CRC32 of the frame is stored in the 4 bytes before the tail
					crc32.update(payload, 0, payload.length - 8);
					long calcValue = crc32.getValue();
					int targetValue = ByteUtil.bytesToInt(payload, payload.length - 8);
					// The stored CRC is read as a signed int, so it is masked to compare with the
					// unsigned long from CRC32, e.g. a stored -1 becomes 4294967295.
					if (calcValue == (targetValue & 0xFFFFFFFFL)) {
						receiveBuffer = ByteBuffer.allocate(1024);
						Frame frame = Frame.decode(payload);
						// follow-up frames of a multi-frame message are appended to the pending one
						if (pendingFrame == null || frame.fileNum == 0) {
							pendingFrame = frame;
						} else if (pendingFrame.fileNum < pendingFrame.fileCount - 1 && frame.fileNum == pendingFrame.fileNum + 1) {
							byte[] showPackage = new byte[pendingFrame.content.length + frame.content.length];
							System.arraycopy(pendingFrame.content, 0, showPackage, 0, pendingFrame.content.length);
							System.arraycopy(frame.content, 0, showPackage, pendingFrame.content.length, frame.content.length);
							pendingFrame.fileNum = frame.fileNum;
							pendingFrame.content = showPackage;
						} else {
							pendingFrame = frame;
						}
						LogUtil.log(deviceName + " handleData frameNum:" + pendingFrame.fileNum + ",count:" + pendingFrame.fileCount + ",type:" + pendingFrame.type + ",serailNo:" + pendingFrame.fileSerial
								+ ",msgType:" + pendingFrame.msgType);
						// Complete once fileNum reaches fileCount - 1, e.g. 2 of 3.
						if (pendingFrame.fileNum + 1 == pendingFrame.fileCount) {
							// Type 1 frames come from the device; for msgType 0 a frame built by
							// Frame.buildQuery from the serial is passed instead of the received
							// one.
							if (pendingFrame.type == 1) {
								if (pendingFrame.msgType == 0) {
									onPacketReceived(Frame.buildQuery(pendingFrame.fileSerial));
								} else {
									onPacketReceived(pendingFrame);
								}
							} else {
								// Every other type is a reply, filed under its serial for
								// sendAndWait to find.
								responseQueue.offer(pendingFrame, pendingFrame.fileSerial);
							}
						}
					} else {
						// A CRC mismatch discards the buffered bytes, and scanning goes on with
						// the next byte.
						receiveBuffer = ByteBuffer.allocate(1024);
					}
				}

			}
		}
	}

	/**
	 * A null context skips the network check, so only the connection is tested.
	 */
	public boolean isCommandAllowed(short type) {
		return isCommandAllowedWithParam(type, (short) 0);
	}

	public boolean isCommandAllowedWithParam(short type, short subType) {
		return checkAvailableAndConnected(null, type, subType, null);
	}

	/**
	 * When the connection is down, a callback with status -1 is sent through doCallback and false
	 * is returned.
	 */
	public boolean checkAvailableAndConnected(Context context, short type, short subType, Object result) {
		if (!checkAvailable(context, type, subType, result)) {
			return false;
		}
		// Reads the field once so the null check and the isConnected call use the same object.
		TcpConnection connection = this.connection;
		if (connection != null && connection.isConnected()) {
			return true;
		}
		CallbackData cd = new CallbackData<>();
		cd.type = type;
		cd.subCommand = subType;
		cd.result = result;
		cd.status = -1;
		doCallback(cd);
		return false;
	}

	/**
	 * Sends status -4 when a context is given and no network is active; a null context always
	 * passes.
	 */
	public boolean checkAvailable(Context context, short type, short subType, Object result) {
		if (context != null && !isNetworkAvailable(context)) {
			CallbackData cd = new CallbackData<>();
			cd.type = type;
			cd.subCommand = subType;
			cd.result = result;
			cd.status = -4;
			doCallback(cd);
			return false;
		}

		return true;
	}

	/**
	 * Reports false for a null context or when there is no active network.
	 */
	protected boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Covers the codes used by loginByUserId (512), loginBySid (517) and checkVersion (1028), plus
	 * 928.
	 */
	private boolean isKnownCommand(short type) {
		return type == 1028 || type == 512 || type == 517 || type == 928;
	}

	private final DataConnectionListener connectionListener = new DataConnectionListener() {
		@Override
		public void onDataReceived(byte[] data) {
			TcpDeviceManager.this.onDataReceived(data);
		}

		@Override
		public void onConnectionStateChanged(DeviceApi dataInterface, CONNECTION_STATE state) {
			updateConnectionState(state);
		}

		@Override
		public DeviceApi getDeviceApi() {
			return TcpDeviceManager.this;
		}
	};

	/**
	 * Runs sendAndWait on the executor and reports its result through doCallback, so the caller
	 * never blocks.
	 */
	public void sendAsync(final byte[] data, final byte type, final short deviceId, final short frameType, final String queryId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cd = sendAndWait(data, type, deviceId, frameType, queryId);
				doCallback(cd);
			}
		});
	}

	/**
	 * cd.type is set to deviceId. The status is -1 when disconnected, -2 on timeout, otherwise the
	 * reply's leading short; the hooks run only when that short is 0.
	 */
	public CallbackData sendAndWait(byte[] data, byte type, short deviceId, short frameType, String queryId) {
		CallbackData cd = new CallbackData<>();
		cd.type = deviceId;
		try {
			if (isConnected()) {
				int index = sendFrame(data, type, deviceId, frameType, queryId);
				long start = System.currentTimeMillis();
				// poll for the response for up to 5 seconds
				while (true) {
					// Polls every 10 ms, roughly 500 checks before the five-second limit.
					Frame frame = responseQueue.peek(index);
					if (frame == null) {
						if (System.currentTimeMillis() - start < 5000L) {
							SystemClock.sleep(10);
							continue;
						} else {
							cd.status = -2;
							break;
						}
					}
					// The first two bytes of the reply content carry its status code.
					short status = ByteUtil.bytesToShort(frame.content, 0);
					if (status == 0) {
						cd.status = status;
						// Types other than 0, 1 and 3 get status 0 without any hook being called.
						switch (frame.type) {
						case 0:
							onResponse(cd, frame);
							break;
						case 1:
							onPacketReceived(frame);
							break;
						case 3:
							onResponseFailed(cd, frame);
							break;
						}
					} else {
						cd.status = status;
					}
					break;
				}
			} else {
				cd.status = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cd;
	}

	public CallbackData requestWithParams(byte[] data, short deviceId, short param) {
		return requestWithParamsText(data, deviceId, param, "");
	}

	public CallbackData requestWithParamText(short deviceId, short param, String queryId) {
		return requestWithParamsText(new byte[] {}, deviceId, param, queryId);
	}

	/**
	 * Sends deviceId itself as a two-byte payload, as type 1 addressed to 256.
	 */
	public CallbackData requestByIdWithParams(short deviceId, short frameType, String queryId) {
		return sendAndWait(ByteUtil.shortToBytes(deviceId), (byte) 1, (short) 256, frameType, queryId);
	}

	public CallbackData requestSimple(short deviceId) {
		return requestWithParamSimple(deviceId, (short) 0);
	}

	public CallbackData requestWithParamSimple(short deviceId, short frameType) {
		return requestByIdWithParams(deviceId, frameType, "");
	}

	public CallbackData requestRaw(byte[] data) {
		return requestBytes(data, (short)0);
	}

	public CallbackData requestBytes(byte[] data, short frameType) {
		return requestBytesWithText(data, frameType, "");
	}

	public CallbackData requestBytesWithText(byte[] data, short frameType, String queryId) {
		// Type 1 frames addressed to 256 are used for raw and byte requests.
		return sendAndWait(data, (byte) 1, (short) 256, frameType, queryId);
	}

	public CallbackData requestData(byte[] data, short deviceId) {
		return requestWithParams(data, deviceId, (short) 0);
	}

	public void sendRawData(final byte[] data) {
		sendNotifyData(data, (short) 0);
	}

	public void sendNamedCommand(String module, short cmd) {
		// Layout: 2-byte sub-code 66, module name bytes, 2-byte cmd, rest zero; a name over 14
		// bytes overflows the 18-byte buffer. For "LED", bytes 0-1 hold 66, 2-4 the name and 5-6
		// cmd.
		if (!isCommandAllowedWithParam((short) 256, (short) 66)) {
			return;
		}
		byte[] buf = new byte[18];
		byte[] nameBytes = module.getBytes();
		System.arraycopy(ByteUtil.shortToBytes((short) 66), 0, buf, 0, 2);
		System.arraycopy(nameBytes, 0, buf, 2, nameBytes.length);
		System.arraycopy(ByteUtil.shortToBytes(cmd), 0, buf, 2 + nameBytes.length, 2);
		sendRawData(buf);
	}

	public void sendNamedCommandWithParams(String module, short cmd, short target, int state) {
		// Layout: sub-code 32, name, 2-byte target, one state byte (low 8 bits) and 2-byte cmd;
		// 2+n+2+1+2 must fit in 21 bytes, so the name may have at most 14 bytes.
		if (!isCommandAllowedWithParam((short) 256, (short) 32)) {
			return;
		}
		byte[] buffer = new byte[21];
		System.arraycopy(ByteUtil.shortToBytes((short) 32), 0, buffer, 0, 2);
		byte[] nameBytes = module.getBytes();
		System.arraycopy(nameBytes, 0, buffer, 2, nameBytes.length);
		int startIndex = 2 + nameBytes.length;

		System.arraycopy(ByteUtil.shortToBytes(target), 0, buffer, startIndex, 2);

		startIndex += 2;
		buffer[startIndex] = (byte) state;
		System.arraycopy(ByteUtil.shortToBytes(cmd), 0, buffer, startIndex + 1, 2);
		sendRawData(buffer);
	}

	public void sendTextCommand(short deviceId, String params) {
		sendDataWithParamText(new byte[] {}, deviceId, (short) 0, params);
	}

	public void sendCommandCode(short deviceId) {
		sendDataWithParam(new byte[] {}, deviceId, (short) 0);
	}

	public void sendDataCommand(byte[] data, short deviceId) {
		sendDataWithParam(data, deviceId, (short) 0);
	}

	public void sendDataWithText(byte[] data, short deviceId, String text) {
		sendDataWithParamText(data, deviceId, (short) 0, text);
	}

	public CallbackData requestDataWithText(byte[] data, short deviceId, String text) {
		return requestWithParamsText(data, deviceId, (short) 0, text);
	}

	/**
	 * Type 2 sends go through sendAsync, so the result arrives only via doCallback.
	 */
	public void sendDataWithParam(byte[] data, short deviceId, short param) {
		sendTyped(data, (byte) 2, deviceId, param);
	}

	public void sendDataWithParamText(byte[] data, short deviceId, short param, String text) {
		sendAsync(data, (byte) 2, deviceId, param, text);
	}

	public void sendTyped(final byte[] data, final byte type, final short deviceId, final short frameType) {
		sendAsync(data, type, deviceId, frameType, "");
	}

	/**
	 * Notifications use type 1 addressed to 256, with target placed in the frameType slot.
	 */
	public void sendNotifyData(byte[] data, short target) {
		sendTyped(data, (byte) 1, (short) 256, target);
	}

	public CallbackData requestCommand(short type) {
		return requestWithParams(new byte[] {}, type, (short) 0);
	}

	public CallbackData requestWithParams(short type, short param) {
		return requestWithParams(new byte[] {}, type, param);
	}

	public CallbackData requestWithParamsText(byte[] data, short frameType, short param, String queryId) {
		// The second argument fills sendAndWait's deviceId slot and param its frameType slot, sent
		// as type 2.
		return sendAndWait(data, (byte) 2, frameType, param, queryId);
	}

	public CallbackData requestWithText(short type, String params) {
		return requestWithParamsText(new byte[] {}, type, (short) 0, params);
	}

	public boolean checkVersion() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
		byteBuffer.put((byte) 1);
		byteBuffer.put("".getBytes());
		CallbackData cd = requestData(toByteArray(byteBuffer), (short) 1028);
		if (cd.isSuccess()) {
			byte[] buf = (byte[])cd.result;
			ByteBuffer bf = ByteBuffer.wrap(buf);
			int error = bf.getShort();
			if (error == 0) {
				int type = bf.get() & 0xff;
				int versionPri = bf.get() & 0xff;
				int versionSub = bf.get() & 0xff;
				int systemVersion = bf.get() & 0xff;
				String version = new StringBuffer().append(type).append(".").append(versionPri).append(".").append(versionSub).append(".").append(systemVersion).toString();
				int l = bf.getShort();

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void release() {
		Frame.reserved = 0;
		connection.disconnect(false);
		connection.removeListener(connectionListener);
		responseQueue = null;
	}

	/**
	 * Left empty; state changes reach updateConnectionState through connectionListener instead.
	 */
	@Override
	public void onConnectionStateChanged(DeviceApi connection, CONNECTION_STATE state) {
	}
}
