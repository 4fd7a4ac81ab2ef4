// Stand-in for an A3 body-fat scale: advertises to the LE scanner and answers the scale SDK through Robolectric's Bluetooth GATT shadows.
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
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A body-fat scale speaking the A3 protocol. Advertisement: local name, service 0x7802 and
 * manufacturer data [company LE16][device type][flags: bit 0 pairing mode, bit 1 bound][broadcast
 * id, 4 bytes]. GATT service 0x7802: 0x8A81 (write), 0x8A82 (notify, commands to the phone),
 * 0x8A24 (indicate, weight records).
 * <ul>
 * <li>Pairing mode: enabling 0x8A82 sends 0xA0 + its password; a written broadcast id (0x21) is
 * answered with 0xA1 + a random number; the key 0x20 (password XOR random) is checked and answered
 * with the user slots (0xA2, slot, 16-byte name); 0x03 binds a slot, 0x51 writes the user info,
 * 0x02 the UTC time; 0x22 ends the link and leaves pairing mode.</li>
 * <li>Otherwise: enabling 0x8A82 sends 0xA1 + a random number; a right key (0x20) makes it send the
 * stored weighings on 0x8A24: flags (b1 time, b2 user, b3 impedance, b7 battery), weight as an
 * IEEE-11073 FLOAT (kg), UTC (LE32), user, impedance FLOAT (ohm), battery; 0x22 ends the link.</li>
 * </ul>
 */
public class FakeScale {
    public static final UUID SERVICE = uuid16(0x7802);
    public static final UUID WRITE = uuid16(0x8A81);
    public static final UUID COMMAND = uuid16(0x8A82);
    public static final UUID WEIGHT = uuid16(0x8A24);
    public static final UUID CLIENT_CONFIG = uuid16(0x2902);
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final String address;
    public final String name;
    public final String broadcastId;
    public final int deviceType;
    public boolean pairingMode = true;
    public boolean bound;
    public int boundSlot;
    public String boundName;
    public byte[] userInfo;
    public long writtenUtc;
    public boolean keyAccepted;
    public final String[] slots = {"", "", "", ""};
    public int battery = 90;
    public final byte[] password = {0x1A, 0x2B, 0x3C, 0x4D};
    private final byte[] random = {0x05, 0x16, 0x27, 0x38};
    private final List<byte[]> records = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic command;
    private BluetoothGattCharacteristic weight;

    public FakeScale(String address, String name, String broadcastId, int deviceType) {
        this.address = address;
        this.name = name;
        this.broadcastId = broadcastId;
        this.deviceType = deviceType;
    }

    private static UUID uuid16(int value) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value));
    }

    /**
     * Makes the scale reachable: connecting to its address reaches this object.
     */
    public void powerOn(Context context) {
        this.context = context;
        BluetoothDevice device = adapter(context).getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onConnect);
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * One advertisement, seen by the LE scans running now.
     */
    public void advertise() {
        BluetoothAdapter adapter = adapter(context);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord());
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), record, -52, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public byte[] scanRecord() {
        byte[] nameBytes = name.getBytes(UTF8);
        ByteBuffer out = ByteBuffer.allocate(3 + 2 + nameBytes.length + 4 + 11).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        out.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        out.put((byte) 3).put((byte) 0x03).putShort((short) 0x7802);
        out.put((byte) 10).put((byte) 0xFF).putShort((short) 0x0A3C).put((byte) deviceType)
                .put((byte) ((pairingMode ? 1 : 0) | (bound ? 2 : 0)));
        for (int i = 0; i < 8; i += 2) {
            out.put((byte) Integer.parseInt(broadcastId.substring(i, i + 2), 16));
        }
        return out.array();
    }

    /**
     * Someone steps on the scale: one weighing is stored until the phone syncs it.
     */
    public void weigh(double kilograms, double ohms, long utc) {
        ByteBuffer out = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) (0x02 | 0x04 | 0x08 | 0x80));
        out.putInt(float11073(kilograms));
        out.putInt((int) utc);
        out.put((byte) boundSlot);
        out.putInt(float11073(ohms));
        out.put((byte) battery);
        records.add(out.array());
    }

    public int storedRecords() {
        return records.size();
    }

    public boolean isConnected() {
        return gatt != null;
    }

    private static int float11073(double value) {
        int mantissa = (int) Math.round(value * 100);
        return (mantissa & 0xFFFFFF) | (-2 << 24);
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        keyAccepted = false;
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        command = new BluetoothGattCharacteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        command.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        weight = new BluetoothGattCharacteristic(WEIGHT, BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        weight.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(weight);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(command);
        shadow.allowCharacteristicNotification(weight);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        ShadowBluetoothManager manager = Shadow.extract(context.getSystemService(Context.BLUETOOTH_SERVICE));
        manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, newGatt.getDevice());
        main.post(() -> app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /**
     * Between the shadow and the SDK's callback: sees every write to the scale.
     */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (COMMAND.equals(descriptor.getCharacteristic().getUuid())) {
                main.post(() -> send(command, pairingMode ? concat(0xA0, password) : concat(0xA1, random)));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicWrite(g, ch, status);
            if (WRITE.equals(ch.getUuid())) {
                byte[] value = ch.getValue().clone();
                main.post(() -> received(value));
            }
        }
    }

    private void received(byte[] value) {
        switch (value[0] & 0xFF) {
            case 0x21: // broadcast id, pairing
                send(command, concat(0xA1, random));
                break;
            case 0x20: { // key
                byte[] key = Arrays.copyOfRange(value, 1, 5);
                byte[] expected = new byte[4];
                for (int i = 0; i < 4; i++) {
                    expected[i] = (byte) (password[i] ^ random[i]);
                }
                keyAccepted = Arrays.equals(key, expected);
                if (!keyAccepted) {
                    disconnect();
                } else if (pairingMode) {
                    for (int slot = 1; slot <= slots.length; slot++) {
                        byte[] entry = new byte[18];
                        entry[0] = (byte) 0xA2;
                        entry[1] = (byte) slot;
                        byte[] text = slots[slot - 1].getBytes(UTF8);
                        Arrays.fill(entry, 2, 18, (byte) ' ');
                        System.arraycopy(text, 0, entry, 2, Math.min(16, text.length));
                        send(command, entry);
                    }
                } else {
                    for (byte[] record : records) {
                        send(weight, record);
                    }
                    records.clear();
                }
                break;
            }
            case 0x03: // bind a user slot
                boundSlot = value[1];
                boundName = new String(value, 2, value.length - 2, UTF8).trim();
                slots[boundSlot - 1] = boundName;
                break;
            case 0x51:
                userInfo = value;
                break;
            case 0x02:
                writtenUtc = ByteBuffer.wrap(value, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                break;
            case 0x22:
                if (pairingMode && boundSlot > 0) {
                    pairingMode = false;
                    bound = true;
                }
                disconnect();
                break;
            default:
                break;
        }
    }

    private void disconnect() {
        BluetoothGatt g = gatt;
        if (g == null) {
            return;
        }
        gatt = null;
        // the link ends: the scale leaves the manager's connected devices (the shadow has no call for it)
        ReflectionHelpers.<List<Object>>getStaticField(ShadowBluetoothManager.class, "bleDevices")
                .removeIf(d -> g.getDevice().equals(ReflectionHelpers.callInstanceMethod(d, "device")));
        main.post(() -> app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    private void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt == null) {
            return;
        }
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic);
    }

    private static byte[] concat(int head, byte[] tail) {
        byte[] out = new byte[tail.length + 1];
        out[0] = (byte) head;
        System.arraycopy(tail, 0, out, 1, tail.length);
        return out;
    }
}
