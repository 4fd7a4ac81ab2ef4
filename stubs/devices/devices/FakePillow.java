// Stand-in for the P200A smart pillow: answers the pillow SDK through Robolectric's Bluetooth GATT shadows.
package devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A pillow with an id ("HP-" and ten characters), a battery and recorded nights of one-minute
 * samples. It serves the notify service 0xFFE0/0xFFE4 and the write service 0xFFE5/0xFFE9,
 * reassembles the frames written to it, answers them (login, product info, battery, history
 * summary and detail pages, monitor on/off) and pushes real-time and raw frames while those
 * streams are on. Frames are the protocol documented in app.device.SleepFrame.
 */
public class FakePillow {
    public static final UUID NOTIFY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_SERVICE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final int ROWS_PER_PAGE = 60;

    public final String address;
    public final String deviceId;
    public int battery = 80;
    public int charging = 0;
    public boolean realTimeOn;
    public boolean rawOn;
    public int loggedInMember = -1;
    private final List<int[][]> nights = new ArrayList<>();
    private final List<Integer> nightStarts = new ArrayList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private int pushSn = 100;

    public FakePillow(String address, String deviceId) {
        this.address = address;
        this.deviceId = deviceId;
    }

    /**
     * A night of one-minute samples {breath, heart, status, status value}.
     */
    public FakePillow addNight(int startTime, int[][] samples) {
        nightStarts.add(startTime);
        nights.add(samples);
        return this;
    }

    /**
     * A plain night: in bed for the given minutes, breathing 14-16 and a heart rate of 56-66,
     * a turn-over every 45 minutes and ten minutes out of bed in the middle.
     */
    public FakePillow addNight(int startTime, int minutes) {
        int[][] samples = new int[minutes][];
        for (int i = 0; i < minutes; i++) {
            boolean outOfBed = i >= minutes / 2 && i < minutes / 2 + 10;
            int status = outOfBed ? 5 : i % 45 == 44 ? 6 : 0;
            samples[i] = outOfBed ? new int[]{0, 0, 5, 1} : new int[]{14 + i % 3, 56 + i % 11, status, status == 6 ? 1 : 0};
        }
        return addNight(startTime, samples);
    }

    /**
     * Makes the pillow reachable: connecting to its address reaches this object.
     */
    public void powerOn(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(deviceId);
        shadow.setGattConnectionInterceptor(g -> onConnect(context, g));
    }

    /**
     * The advertisement: flags, complete local name and manufacturer data (0xFF) holding the id.
     */
    public byte[] scanRecord() {
        byte[] id = deviceId.getBytes(ASCII);
        ByteBuffer out = ByteBuffer.allocate(3 + 2 + id.length + 2 + id.length);
        out.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        out.put((byte) (id.length + 1)).put((byte) 0x09).put(id);
        out.put((byte) (id.length + 1)).put((byte) 0xFF).put(id);
        return out.array();
    }

    public boolean isConnected() {
        return gatt != null;
    }

    private void onConnect(Context context, BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService notifyService = new BluetoothGattService(NOTIFY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        notifyService.addCharacteristic(notify);
        BluetoothGattService writeService = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeService.addCharacteristic(new BluetoothGattCharacteristic(WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(notifyService);
        shadow.addDiscoverableService(writeService);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        ShadowBluetoothManager manager = Shadow.extract(context.getSystemService(Context.BLUETOOTH_SERVICE));
        manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, newGatt.getDevice());
        new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED));
    }

    /**
     * Between the shadow and the SDK's callback: sees every write to the pillow.
     */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicWrite(g, ch, status);
            if (WRITE_CHARACTERISTIC.equals(ch.getUuid())) {
                received(ch.getValue());
            }
        }
    }

    private synchronized void received(byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] data = incoming.toByteArray();
        int start = 0;
        while (data.length - start >= 8) {
            if (data[start] != 0x12 || data[start + 1] != (byte) 0xEF) {
                start++;
                continue;
            }
            int length = ((data[start + 2] & 0xFF) << 8) | (data[start + 3] & 0xFF);
            if (data.length - start < length) {
                break;
            }
            byte[] frame = new byte[length];
            System.arraycopy(data, start, frame, 0, length);
            start += length;
            handle(frame);
        }
        incoming.reset();
        incoming.write(data, start, data.length - start);
    }

    private void handle(byte[] frame) {
        int length = frame.length;
        int crc = ((frame[length - 2] & 0xFF) << 8) | (frame[length - 1] & 0xFF);
        if (crc != crc16(frame, length - 2)) {
            return;
        }
        byte flag = frame[5];
        byte sn = frame[6];
        byte command = frame[8];
        short lengthWord = (short) (((frame[9] & 0xFF) << 8) | (frame[10] & 0xFF));
        ByteBuffer body = ByteBuffer.wrap(frame, 11, length - 13);
        if (flag == 0) {
            return; // an acknowledgement of one of our pushes
        }
        ByteBuffer reply = ByteBuffer.allocate(16 + ROWS_PER_PAGE * 5 + 10 * nights.size());
        switch (command) {
            case 0: { // login
                byte[] id = new byte[13];
                body.get(id);
                body.getInt();
                int fields = body.get() & 0xFF;
                int member = -1;
                for (int i = 0; i < fields; i++) {
                    int type = body.get();
                    int size = body.get();
                    int value = 0;
                    for (int b = 0; b < size; b++) {
                        value = (value << 8) | (body.get() & 0xFF);
                    }
                    if (type == 2) {
                        member = value;
                    }
                }
                boolean ok = trimmed(id).equals(deviceId);
                if (ok) {
                    loggedInMember = member;
                }
                reply.put((byte) (ok ? 0 : 1)).put((byte) 0);
                break;
            }
            case 27: { // product info
                byte[] id = new byte[13];
                byte[] own = deviceId.getBytes(ASCII);
                System.arraycopy(own, 0, id, 0, Math.min(own.length, id.length));
                reply.put((byte) 0).put(id).put((byte) 'A').put((byte) 3).put((byte) 1).put((byte) 16);
                break;
            }
            case 28: // battery
                reply.put((byte) 0).put((byte) charging).put((byte) battery);
                break;
            case 6: { // monitor switch
                int value = body.get();
                if (value == 0) {
                    realTimeOn = true;
                } else if (value == 1) {
                    realTimeOn = false;
                } else if (value == 2) {
                    rawOn = true;
                } else if (value == 3) {
                    rawOn = false;
                }
                reply.put((byte) 0).put((byte) 0);
                break;
            }
            case 9:
            case 36: { // history summary
                body.get();
                int from = body.getInt();
                int to = body.getInt();
                List<Integer> found = new ArrayList<>();
                for (int i = 0; i < nights.size(); i++) {
                    if (nightStarts.get(i) >= from && nightStarts.get(i) <= to) {
                        found.add(i);
                    }
                }
                reply.put((byte) 0).putShort((short) found.size()).put((byte) (command == 36 ? found.size() : 0));
                if (command == 36) {
                    for (int i : found) {
                        reply.putInt(nightStarts.get(i)).putShort((short) nights.get(i).length).put((byte) 0)
                                .put((byte) 1).put((byte) 0).put((byte) 0);
                    }
                }
                break;
            }
            case 35:
            case 38: { // one page of a night's samples
                int start = body.getInt();
                int index = body.getInt();
                int index0 = nightStarts.indexOf(start);
                if (index0 < 0) {
                    reply.put((byte) 1);
                    break;
                }
                int[][] samples = nights.get(index0);
                int rows = Math.max(0, Math.min(ROWS_PER_PAGE, samples.length - index));
                reply.put((byte) 0).putShort((short) rows);
                for (int r = 0; r < rows; r++) {
                    int[] s = samples[index + r];
                    reply.put((byte) s[0]).put((byte) s[1]).put((byte) s[2]).putShort((short) s[3]);
                }
                break;
            }
            case 20:
                reply.put((byte) 0).put((byte) (realTimeOn ? 1 : 0));
                break;
            default:
                reply.put((byte) 0).put((byte) 0);
        }
        send((byte) 0, sn, command, lengthWord, reply);
    }

    /**
     * Pushes one real-time record (command 7) if the stream is on.
     */
    public void pushRealTime(int breath, int heart, int status) {
        if (!realTimeOn) {
            return;
        }
        ByteBuffer body = ByteBuffer.allocate(16);
        body.put((byte) 4).put((byte) 0).put((byte) 1).put((byte) 1).put((byte) 1).put((byte) 2).put((byte) 1)
                .put((byte) 3).put((byte) 2);
        body.put((byte) 1).put((byte) breath).put((byte) heart).put((byte) status).putShort((short) 0);
        send((byte) 1, (byte) pushSn++, (byte) 7, (short) 512, body);
    }

    /**
     * Pushes one frame of the raw sensor wave (command 29) if the stream is on.
     */
    public void pushRaw(int[] samples) {
        if (!rawOn) {
            return;
        }
        ByteBuffer body = ByteBuffer.allocate(2 + samples.length * 2);
        body.putShort((short) samples.length);
        for (int s : samples) {
            body.putShort((short) s);
        }
        send((byte) 1, (byte) pushSn++, (byte) 29, (short) 512, body);
    }

    private void send(byte flag, byte sn, byte command, short lengthWord, ByteBuffer body) {
        int bodyLength = body.position();
        int length = 8 + 3 + bodyLength + 2;
        byte[] frame = new byte[length];
        frame[0] = 0x12;
        frame[1] = (byte) 0xEF;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = 0;
        frame[5] = flag;
        frame[6] = sn;
        byte xor = 0;
        for (int i = 0; i < 7; i++) {
            xor ^= frame[i];
        }
        frame[7] = xor;
        frame[8] = command;
        frame[9] = (byte) (lengthWord >> 8);
        frame[10] = (byte) lengthWord;
        System.arraycopy(body.array(), 0, frame, 11, bodyLength);
        int crc = crc16(frame, length - 2);
        frame[length - 2] = (byte) (crc >> 8);
        frame[length - 1] = (byte) crc;
        for (int offset = 0; offset < length; offset += 20) {
            byte[] chunk = new byte[Math.min(20, length - offset)];
            System.arraycopy(frame, offset, chunk, 0, chunk.length);
            notify.setValue(chunk);
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    private static String trimmed(byte[] id) {
        int end = 0;
        while (end < id.length && id[end] != 0) {
            end++;
        }
        return new String(id, 0, end, ASCII);
    }

    private static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
