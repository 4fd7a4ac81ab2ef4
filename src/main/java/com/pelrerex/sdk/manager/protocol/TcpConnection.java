/*
 * Keeps one process-wide TCP link to a device: connecting makes up to six attempts, then starts a
 * writer thread and a reader thread that share the socket's streams. The writer sends buffers from
 * writeQueue. When nothing is queued for 20 s, it sends a heartbeat, or drops the link if nothing
 * has been received for over 60 s. The reader hands each received chunk to the registered
 * listeners and disconnects when the peer closes the link or a read fails. Connected sockets are
 * kept in a static map keyed "ip_port", so a repeat connect to a live endpoint reuses the socket
 * without starting new threads. Each worker stops once its flag is cleared or its thread field
 * points at a newer thread.
 */
package com.pelrerex.sdk.manager.protocol;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.DeviceType;

import app.device.callback.DataConnectionListener;
import lib.device.sdk.util.Logger2;
import lib.device.sdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class TcpConnection {
	public static final String TAG = "b";
	private static TcpConnection instance;
	public DeviceManager deviceManager;
	private volatile Socket socket;
	/**
	 * Entries are added only after a fresh socket connects; disconnect removes the entry rebuilt
	 * from the socket's remote address and port.
	 */
	private static HashMap<String, Socket> socketCache = new HashMap<String, Socket>();
	/**
	 * Set at connect and after every read returns, including zero-length or end-of-stream reads;
	 * the writer measures silence from it.
	 */
	public long lastReceiveTime;
	public volatile boolean writing;
	public volatile boolean reading;

	private List<DataConnectionListener> listeners = new CopyOnWriteArrayList<DataConnectionListener>();
	/**
	 * Holds at most 20 pending buffers and is cleared by disconnect, so queued data does not
	 * survive a reconnect.
	 */
	public BlockingQueue<ByteBuffer> writeQueue = new ArrayBlockingQueue<ByteBuffer>(20);
	private BlockingQueue<ByteBuffer> spareQueue = new ArrayBlockingQueue<ByteBuffer>(20);
	/**
	 * Milliseconds the writer waits for queued data; while the queue stays empty it is also the
	 * heartbeat interval.
	 */
	public static final short POLL_TIMEOUT = 20000;

	private Runnable writeRunnable = new Runnable() {
		@Override
		public void run() {
			while (writing && isConnected() && Thread.currentThread() == writeThread) {
				try {
					ByteBuffer buffer = writeQueue.poll(POLL_TIMEOUT, TimeUnit.MILLISECONDS);
					Logger2.log(TAG + " mWriteRunnable buffer:" + (buffer == null) + ",connState:" + isConnected() + ",master:" + deviceManager);
					if (buffer != null) {
						// Copies bytes 0 to limit() of the backing array and ignores position. For
						// example, a buffer over an 8-byte array with limit 5 sends the first 5
						// bytes.
						final byte[] sendData = new byte[buffer.limit()];
						System.arraycopy(buffer.array(), 0, sendData, 0, buffer.limit());
						Logger2.log(TAG + " mWriteRunnable sendData:" + Arrays.toString(sendData));
						writeBytes(sendData);
					} else {
						// 发送心跳
						DeviceType dType = deviceManager == null ? null : deviceManager.deviceType;
						long delay = System.currentTimeMillis() - lastReceiveTime;
						Logger2.log(TAG + " mWriteRunnable heartbeat dType:" + dType + ",delay:" + delay);
						if (isConnected()) {
							// 60 000 ms of silence counts as a dead link. With the last receive 61
							// s ago, disconnect clears writing and this loop ends.
							if (delay > 1000 * 60) {
								disconnect();
							} else {
								// These two device types get an empty frame. Other types get the
								// manager's heartbeat bytes, which are skipped when null or empty.
								if (DeviceType.isNox1(dType) || DeviceType.isEW202W(dType)) {
									Frame.sendEmpty(TcpConnection.this);
								} else if (deviceManager != null) {
									byte[] heartByte = deviceManager.getHeartbeatData();
									if (heartByte != null && heartByte.length > 0) {
										writeBytes(heartByte);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Failed writes and the interrupt from disconnect both land here; the loop
					// then re-checks its condition rather than disconnecting itself.
					e.printStackTrace();
				}
			}
			Logger2.log(TAG + " mWriteRunnable task over isWriting:" + writing + ",connS:" + isConnected());
		}
	};

	private volatile Thread writeThread;

	public boolean readErrorReported = false;
	private Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			// Reused for every read, so each callback gets at most 1024 bytes in a fresh copy.
			// Because TCP is a byte stream, one device message may span several callbacks.
			byte[] buffer = new byte[1024];
			while (reading && isConnected() && Thread.currentThread() == readThread) {
				// A local copy, because disconnect may null the volatile field between the check
				// and the read.
				InputStream input = inputStream;
				if (input == null) {
					Logger2.log(TAG + " mReadRunnable inputStream null");
					disconnectIfCurrentReader(false);
					break;
				}
				try {
					// Blocks until data, end of stream (-1) or an IOException; closing the stream
					// in disconnect unblocks it.
					int len = input.read(buffer);
					lastReceiveTime = System.currentTimeMillis();
					Logger2.log(TAG + " mReadRunnable len:" + len);
					if (len > 0) {
						final byte[] data = new byte[len];
						System.arraycopy(buffer, 0, data, 0, len);
						onDataReceived(data);
					} else {
						// 读取的数据包长度为0，可能对端已关闭tcp连接，此时需要断开本端，
						// 如果不断开本端tcp连接，会一直调用read方法，占用大量CPU
						disconnectIfCurrentReader(false);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Logger2.log(TAG + " mReadRunnable err:" + e.getMessage());
					// Only the first IOException per connection triggers a disconnect; connect
					// resets this flag.
					// error ecpcetion继续循环
					disconnectIfCurrentReader(true);
				}
			}
			Logger2.log(TAG + " mReadRunnable task over isReading:" + reading + ",mInputStream:" + inputStream);
		}
	};

	private volatile Thread readThread;

	// A reader left from a replaced socket waits here until connect is done, then finds it is no
	// longer readThread and leaves the new connection alone.
	private synchronized void disconnectIfCurrentReader(boolean onError) {
		if (Thread.currentThread() != readThread || (onError && readErrorReported)) {
			return;
		}
		// Only errors set the flag, so a zero-length read never suppresses later error handling.
		readErrorReported |= onError;
		disconnect();
	}

	public volatile InputStream inputStream;
	private volatile OutputStream outputStream;
	public String host;
	public int port;
	public CONNECTION_STATE connectionState = CONNECTION_STATE.DISCONNECT;
	/**
	 * Number of connect attempts per call, with DEFAULT_TIMEOUT ms each.
	 */
	private final static byte MAX_CONNECT_RETRIES = 6;
	private final static short DEFAULT_TIMEOUT = 6000;// 6 s

	private TcpConnection() {
	}

	/**
	 * Synchronized so that threads calling this concurrently still get a single shared instance.
	 */
	public static synchronized TcpConnection getInstance() {
		if (instance == null) {
			instance = new TcpConnection();
		}
		return instance;
	}

	public boolean addListener(DataConnectionListener listener) {
		// Null and equal duplicates are rejected with false.
		if (listener != null && !listeners.contains(listener)) {
			return listeners.add(listener);
		}
		return false;
	}

	public boolean removeListener(DataConnectionListener listener) {
		return listeners.remove(listener);
	}

	public boolean isConnected() {
		// Socket.isConnected stays true after close once connected, so this turns false only
		// because disconnect nulls the field.
		return socket != null ? socket.isConnected() : false;
	}

	/**
	 * Writes and flushes on the caller's thread; a stream IOException propagates, while a missing
	 * stream triggers a disconnect with callback instead.
	 */
	public void writeBytes(byte[] command) throws IOException {
		if (outputStream != null) {
			outputStream.write(command);
			outputStream.flush();
		} else {
			Logger2.log(TAG + " writeBytes mOutputStream null-------");
			disconnect();
		}
	}

	public void enqueueWrite(ByteBuffer data) {
		// Non-blocking: when 20 buffers are already pending, offer returns false and the data is
		// dropped.
		writeQueue.offer(data);
	}

	public void reconnect(DeviceManager dm) {
		// Uses host and port from the last connect attempt, which disconnect leaves in place; it
		// does nothing before any attempt has set host.
		if (StringUtil.isNotEmpty(host)) {
			connect(dm, host, port);
		}
	}

	public void connect(DeviceManager dm, String ip, int port) {
		connectWithTimeout(dm, ip, port, DEFAULT_TIMEOUT);
	}

	public synchronized void connectWithTimeout(DeviceManager dm, String ip, int port, int timeout) {
		try {
			deviceManager = dm;
			// Null or empty ip ends as a disconnect with callback.
			if (!StringUtil.isNotEmpty(ip)) {
				disconnect(true);
				return;
			}
			String cacheKey = ip + "_" + port;
			Socket cachedSocket = socketCache.get(cacheKey);
			// A closed cached socket is evicted so the branch below builds a fresh one.
			if (cachedSocket != null && cachedSocket.isClosed()) {
				socketCache.remove(cacheKey);
			}
			if (!socketCache.containsKey(cacheKey)) {
				if (socket != null) {
					// A socket to a different endpoint is torn down without a callback before
					// being replaced.
					disconnect(false);
				}
				connectionState = CONNECTION_STATE.CONNECTING;
				host = ip;
				this.port = port;
				socket = new Socket();
				InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
				int i = 0;
				for (i = 0; i < MAX_CONNECT_RETRIES; i++) {
					try {
						socket.connect(socketAddress, timeout);
						if (socket.isConnected()) {
							break;
						} else {
							SystemClock.sleep(1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Each later attempt uses a new Socket after a failed connect.
						socket = new Socket();
					}
				}
				// i is the zero-based index of the successful attempt, or 6 when every attempt
				// failed.
				Logger2.log(TAG + " start connect ip:" + ip + ",port:" + port + ",count:" + i + ",timeout:" + timeout + ",state:" + socket.isConnected());
				if (socket.isConnected()) {
					socketCache.put(cacheKey, socket);
					inputStream = socket.getInputStream();
					outputStream = socket.getOutputStream();
					// Flags are set before the threads start, because each worker's loop exits at
					// once if its flag is false.
					reading = true;
					writing = true;
					readErrorReported = false;
					// The field is assigned before start, so the worker's identity check passes,
					// and any older worker sees it has been replaced.
					writeThread = new Thread(writeRunnable);
					writeThread.start();
					readThread = new Thread(readRunnable);
					readThread.start();
					// Resets the clock so the 60 s silence check counts from this connect.
					lastReceiveTime = System.currentTimeMillis();
					connectionState = CONNECTION_STATE.CONNECTED;
					notifyConnectionState(connectionState);
				} else {
					disconnect(true);
				}
			} else {
				socket = socketCache.get(cacheKey);
				Logger2.log(TAG + " start connect cache key:" + cacheKey + ",state:" + socket.isConnected());
				if (!socket.isConnected()) {
					connectionState = CONNECTION_STATE.CONNECTING;
					host = ip;
					this.port = port;
					InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
					int i = 0;
					for (i = 0; i < MAX_CONNECT_RETRIES; i++) {
						try {
							socket.connect(socketAddress, timeout);
							if (socket.isConnected()) {
								break;
							} else {
								SystemClock.sleep(1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Logger2.log(TAG + " start connect cache ip:" + ip + ",port:" + port + ",count:" + i + ",timeout:" + timeout + ",state:" + socket.isConnected());
					if (socket.isConnected()) {
						inputStream = socket.getInputStream();
						outputStream = socket.getOutputStream();
						reading = true;
						writing = true;
						readErrorReported = false;
						writeThread = new Thread(writeRunnable);
						writeThread.start();
						readThread = new Thread(readRunnable);
						readThread.start();
						lastReceiveTime = System.currentTimeMillis();
						connectionState = CONNECTION_STATE.CONNECTED;
						notifyConnectionState(connectionState);
					} else {
						disconnect(true);
					}
				} else {
					// A live cached socket only re-reports CONNECTED; deviceManager was already
					// updated at the top.
					connectionState = CONNECTION_STATE.CONNECTED;
					notifyConnectionState(connectionState);
				}
			}
		} catch (Exception e) {
			// Any unexpected failure, such as getting the streams, ends in a disconnect with
			// callback.
			e.printStackTrace();
			Logger2.log(TAG + " connect fail err:" + e.getMessage());
			disconnect(true);
		}
	}

	private void notifyConnectionState(CONNECTION_STATE state) {
		// Listeners may add or remove listeners from inside this callback; iteration runs over a
		// snapshot of the list.
		for (DataConnectionListener listener : listeners) {
			// Each listener receives the manager most recently passed to connect.
			listener.onConnectionStateChanged(deviceManager, state);
		}
	}

	public void disconnect() {
		disconnect(true);
	}

	/**
	 * Order matters: flags stop the loops, clearing drops pending writes, interrupt wakes the
	 * writer's poll, and closing the input stream unblocks the reader's read.
	 */
	public synchronized void disconnect(boolean needCallback) {
		Logger2.log(TAG + " disConnect needCallback:" + needCallback + ",caller:" + Logger2.getCaller());
		reading = false;
		writing = false;
		spareQueue.clear();
		writeQueue.clear();

		if (readThread != null && readThread.isAlive()) {
			readThread.interrupt();
		}

		if (writeThread != null && writeThread.isAlive()) {
			writeThread.interrupt();
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			inputStream = null;
		}

		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outputStream = null;
		}

		if (socket != null) {
			// Null for a socket that never connected, and then the cache is left as it is.
			InetSocketAddress address = (InetSocketAddress) socket.getRemoteSocketAddress();
			Logger2.log(TAG + " disConnect getRemoteSocketAddress address:" + address + ",isConnected:" + socket.isConnected());
			if (address != null) {
				InetAddress inetAddress = address.getAddress();
				if (inetAddress != null) {
					String ip = inetAddress.getHostAddress();
					if (!TextUtils.isEmpty(ip)) {
						int port = socket.getPort();
						String cacheKey = ip + "_" + port;
						Logger2.log(TAG + " disConnect key:" + cacheKey);
						socketCache.remove(cacheKey);
					}
				}
			}
			if (socket.isConnected()) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			socket = null;
		} else {
			Logger2.log(TAG + " disConnect socket null needCallback:" + needCallback);
		}
		// State becomes DISCONNECT in every case; listeners hear of it only when needCallback is
		// true.
		connectionState = CONNECTION_STATE.DISCONNECT;
		if (needCallback) {
			notifyConnectionState(connectionState);
		}
	}

	public void onDataReceived(byte[] data) {
		// Runs on the reader thread, so listeners receive data off the caller's thread.
		for (DataConnectionListener listener : listeners) {
			listener.onDataReceived(data);
		}
	}

	/**
	 * Always 6, the fixed attempt count used by connectWithTimeout.
	 */
	public byte getRetryCount() {
		return MAX_CONNECT_RETRIES;
	}
}
