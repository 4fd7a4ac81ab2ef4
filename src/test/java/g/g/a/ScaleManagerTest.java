/*
 * Tests the scale SDK on Robolectric against FakeScale devices. It covers scanning filtered by
 * device type, pairing that binds a chosen user slot, and receiving a stored weighing. It also
 * covers retrying known sessions and several packet encoders and parsers fed with hand-built
 * bytes. setUp enables the adapter, starts AppConfig and powers on a fresh fake fat scale for each
 * test. tearDown stops the search and the data-receive service on the ScaleManager singleton, so
 * one test's scan or service does not run on into the next. Results from callbacks are collected
 * in thread-safe holders and polled with await.
 */
package g.g.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.ItemList;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.PacketAssembler3;
import com.calrovia.ble.packet2.UpgradePacketParser;

import app.ble.session.BleDeviceSession2;
import app.ble.session.PedometerSyncDevice;
import ble.packet.PacketEncoder;
import device.settings.AppConfig;
import devices.FakeScale;
import f.e.a.k;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleManagerTest {

    private Context context;
    /**
     * A new fake each test, advertising with type byte 0x02; the scan test expects this as device
     * type "02".
     */
    private FakeScale scale;

    /**
     * Polls up to 20 seconds, idling the main looper 10 ms per round. The final assert re-reads
     * the condition, so a real timeout fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        // the SDK works on real threads: let the looper clock run no faster than the wall clock
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // AppConfig gets the context before start, and both run before any test touches
        // ScaleManager.
        AppConfig.getInstance().initialize(context);
        AppConfig.getInstance().start();
        scale = new FakeScale("C8:B2:1E:44:10:01", "LS212-B", "4A1B2C3D", 0x02);
        scale.powerOn(context);
    }

    @After
    public void tearDown() {
        ScaleManager.getInstance().stopSearch();
        ScaleManager.getInstance().stopDataReceiveService();
    }

    /**
     * Needs the fake already powered on, which setUp does. searchDevice must accept the request
     * and return true. One advert is enough, and the search is stopped before returning so it does
     * not keep reporting while the test goes on.
     */
    private LsDeviceInfo find() throws InterruptedException {
        List<LsDeviceInfo> found = new CopyOnWriteArrayList<>();
        assertTrue(ScaleManager.getInstance().searchDevice(found::add, Collections.singletonList(DeviceType.FAT_SCALE), BroadcastType.ALL));
        scale.advertise();
        await(() -> !found.isEmpty());
        ScaleManager.getInstance().stopSearch();
        return found.get(0);
    }

    @Test
    public void scanReportsOnlyTheWantedDeviceTypeOnce() throws Exception {
        // A second fake with type byte 0x04. It advertises between the scale's two adverts, so the
        // filter and the duplicate check are both exercised in one scan.
        FakeScale pedometer = new FakeScale("C8:B2:1E:44:10:02", "LS405-P", "5B2C3D4E", 0x04);
        pedometer.powerOn(context);
        List<LsDeviceInfo> found = new CopyOnWriteArrayList<>();
        ScaleManager.getInstance().searchDevice(found::add, Collections.singletonList(DeviceType.FAT_SCALE), BroadcastType.ALL);
        scale.advertise();
        pedometer.advertise();
        scale.advertise();
        // One idle() is enough here, with no await: the test expects scan results to be delivered
        // once the main looper's queue is drained.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry: the pedometer is filtered out by type, and the scale's second advert
        // is not reported again.
        assertEquals(1, found.size());
        LsDeviceInfo device = found.get(0);
        assertEquals("LS212-B", device.deviceName);
        assertEquals("C8:B2:1E:44:10:01", device.getMacAddress());
        assertEquals("02", device.getDeviceType());
        assertEquals("4A1B2C3D", device.getBroadcastID());
        assertEquals("A3", device.getProtocolType());
        assertEquals(1, device.getPairFlags());

        ScaleManager.getInstance().stopSearch();
        // After stopSearch, a further advert must add nothing to the list.
        scale.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
    }

    @Test
    public void pairsBindsTheChosenUserSlotAndWritesUserInfoAndTime() throws Exception {
        LsDeviceInfo device = find();
        f.e.a.d manager = f.e.a.d.z();
        WeightUserInfo user = new WeightUserInfo();
        user.setAge(30);
        user.height = 1.75f;
        user.weight = 72f;
        user.sex = SexType.MALE;
        user.macAddress = device.getMacAddress();
        // The profile is handed over before pairing starts. Its age of 30 is what shows up later
        // at index 4 of the fake's userInfo.
        manager.a(user);

        AtomicReference<List<DeviceUserInfo>> users = new AtomicReference<>();
        AtomicReference<Integer> result = new AtomicReference<>();
        // The test uses two of the four callbacks. The status one records how pairing ended,
        // expected as 0, and the list one receives the scale's user slots.
        manager.a(device, new k() {
            @Override
            public void a(LsDeviceInfo lsDevice, int status) {
                result.set(status);
            }

            @Override
            public void a(LsDeviceInfo lsDevice, boolean success, int errorCode) {
            }

            @Override
            public void a(String macAddress, OperationCommand command, Object data) {
            }

            @Override
            public void a(String macAddress, List<DeviceUserInfo> userList) {
                users.set(userList);
            }
        });
        await(() -> users.get() != null);
        // The fake offers four slots, and the one at index 1 has userNumber 2, so slot numbers
        // start at 1.
        assertEquals(4, users.get().size());
        assertEquals(2, users.get().get(1).userNumber);
        // While the user slot is still to be chosen, k() reports DEVICE_PAIR.
        assertEquals(ManagerStatus.DEVICE_PAIR, manager.k());

        // Slot 2 is chosen together with a name. The call returns true at once, and the outcome
        // arrives later through the status callback.
        assertTrue(manager.a(device.getMacAddress(), 2, "Mia"));
        await(() -> result.get() != null);
        assertEquals(0, (int) result.get());
        assertTrue(scale.bound);
        assertEquals(2, scale.boundSlot);
        assertEquals("Mia", scale.boundName);
        // These are the bytes the fake received: 0x51 at index 0, the chosen slot 2 at index 2 and
        // the age 30 at index 4.
        assertEquals(0x51, scale.userInfo[0]);
        assertEquals(2, scale.userInfo[2]);
        assertEquals(30, scale.userInfo[4]);
        // Both values are in seconds, so a one-minute tolerance allows for the time the pairing
        // took.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - scale.writtenUtc) < 60);
        assertEquals("1A2B3C4D", device.password);
        // Polled rather than checked once, because the return to FREE can come after the callbacks
        // have fired.
        await(() -> manager.k() == ManagerStatus.FREE);
    }

    @Test
    public void receivesAndParsesTheWeighingsOfARegisteredScale() throws Exception {
        // The fake starts out already bound to slot 1 and not in pairing mode, holding one
        // weighing stamped with utc, so this test skips pairing.
        scale.pairingMode = false;
        scale.bound = true;
        scale.boundSlot = 1;
        long utc = 1_700_000_000L;
        scale.weigh(70.35, 512.5, utc);
        LsDeviceInfo device = find();
        // This is set by hand to the same value that pairing gave the device in the pairing test.
        device.password = "1A2B3C4D";

        f.e.a.d manager = f.e.a.d.z();
        List<Object> data = new CopyOnWriteArrayList<>();
        manager.t();
        manager.e(null);
        assertTrue(manager.b(device));
        assertTrue(manager.a(new LsDeviceListener() {
            @Override
            public void onDeviceData(LsDeviceInfo lsDevice, Object record) {
                data.add(record);
            }
        }));
        // The calls above must leave the manager in DATA_RECEIVE before the scale advertises. Only
        // b(device) and a(listener) are required to return true.
        assertEquals(ManagerStatus.DATA_RECEIVE, manager.k());
        // The advert is sent only once the manager is receiving, and it is what starts the
        // connection and the upload.
        scale.advertise();

        await(() -> !data.isEmpty());
        WeightData_A3 weighing = (WeightData_A3) data.get(0);
        assertEquals(70.35, weighing.getWeight(), 0.001);
        assertEquals(512.5, weighing.getImpedance(), 0.001);
        assertEquals(utc, weighing.getUtc());
        // The battery value of 90 comes from the fake itself; weigh was never given a battery
        // value.
        assertEquals(90, weighing.getBattery());
        assertEquals("4A1B2C3D", weighing.broadcastId);
        // After the upload the fake ends up disconnected with no stored records left, and a time
        // was written to it during the sync.
        await(() -> !scale.isConnected());
        assertEquals(0, scale.storedRecords());
        assertTrue(scale.writtenUtc > 0);
        // This fails only when both hold: the fake accepted a key and more than one record was
        // delivered.
        assertFalse(scale.keyAccepted && data.size() > 1);
        assertNotNull(weighing.date);
    }

    @Test
    public void reconnectsAKnownDeviceToSyncAgain() {
        LsDeviceInfo a6 = new LsDeviceInfo();
        a6.macAddress = "C8:B2:1E:44:10:03";
        a6.protocolType = "A6";
        BleDeviceSession2 scaleSession = new BleDeviceSession2(a6.macAddress, a6, context);
        // retryTask is run directly on this thread, without any Bluetooth connection. For both the
        // A6 scale session and the A5 pedometer session, one run must set the state to SYNCING.
        scaleSession.retryTask.run();
        assertEquals(OperationState.SYNCING, scaleSession.operationState);

        LsDeviceInfo a5 = new LsDeviceInfo();
        a5.macAddress = "C8:B2:1E:44:10:04";
        a5.protocolType = "A5";
        PedometerSyncDevice pedometerSession = new PedometerSyncDevice(a5.macAddress, a5, context);
        pedometerSession.retryTask.run();
        assertEquals(OperationState.SYNCING, pedometerSession.operationState);
    }

    @Test
    public void acceptsACallCommandWhoseChecksumHasAHighByte() {
        // 0xC0 + 1 + 0x40 = 0x0101: the device sends the high byte 1 and the low byte 1
        byte[] command = {1, 5, (byte) 0xC0, 1, 0x40, 1, 1};
        byte[] response = PacketEncoder.handleReceivedCommand(command, context);
        assertEquals(1, response[4]);
    }

    @Test
    public void bindsAUserNameLongerThanTheFrameCutAtAWholeCharacter() {
        // seven characters of three UTF-8 bytes each: 21 bytes for a 16-byte name field
        byte[] frame = PacketEncoder.buildTextFrame(2, "张伟的体重记录");
        // Five three-byte characters take 15 bytes, and a sixth would need 18, more than the
        // 16-byte field holds, so the name stops after five whole characters. Of the 17 bytes read
        // from offset 2, the rest is padding that trim() drops. The 19 bytes are those 17 plus the
        // two leading bytes, and byte 1 carries the 2 passed in.
        assertEquals(19, frame.length);
        assertEquals(2, frame[1]);
        assertEquals("张伟的体重", new String(frame, 2, 17, StandardCharsets.UTF_8).trim());
    }

    @Test
    public void buildsNoWeatherPacketWithoutWeather() {
        // Both a missing list and an empty list whose items are null must produce no packet at
        // all.
        assertNull(PacketEncoder.buildWeatherPacket(null));
        assertNull(PacketEncoder.buildWeatherPacket(new ItemList<>(0, null)));
    }

    @Test
    public void assemblesAnUpgradePacketSentInTwoFrames() {
        // The expected 20 payload bytes are the 17 that follow this frame's three leading bytes,
        // plus the values 1, 2 and 3 that follow the second frame's two. That makes the last byte
        // 3, and the command "42" is the hex of the first payload byte, 0x42.
        byte[] first = new byte[20];
        first[0] = 7;
        first[1] = 1;
        first[2] = 20;
        first[3] = 0x42;
        byte[] second = {7, 2, 1, 2, 3};
        DeviceDataPackage packet = new DeviceDataPackage();
        // The same packet object goes into both calls and keeps the partial data between them. The
        // first frame alone gives null because the packet is not yet complete.
        assertNull(UpgradePacketParser.assembleUpgradePacket(first, packet));
        DeviceDataPackage done = UpgradePacketParser.assembleUpgradePacket(second, packet);
        assertNotNull(done);
        assertEquals(20, done.payload.length);
        assertEquals(3, done.payload[19]);
        assertEquals("42", done.packetCommand);
    }

    @Test
    public void ignoresAWechatNotificationWithoutData() {
        LsDeviceInfo device = new LsDeviceInfo();
        device.protocolType = ProtocolType.WECHAT_PEDOMETER.toString();
        List<DeviceDataPackage> packets = new CopyOnWriteArrayList<>();
        PacketAssembler3 assembler = new PacketAssembler3(device, new DataListener() {
            @Override
            public void onFatPacket(String deviceId, DeviceDataPackage packet) {
                if (packet != null) {
                    packets.add(packet);
                }
            }
        });
        // An empty array and a null array must each pass without error and without producing a
        // packet.
        assembler.parseData(null, new byte[0], null);
        assembler.parseData(null, null, null);
        assertTrue(packets.isEmpty());
    }

    @Test
    public void parcelsAHeightReadingWithoutABattery() {
        // No battery is set, and the parcel round trip must still restore the value and the unit.
        HeightData height = new HeightData();
        height.data = 1.72;
        height.unit = "m";
        Parcel parcel = Parcel.obtain();
        height.writeToParcel(parcel, 0);
        // The position is rewound to 0 because writing leaves it at the end, and reading from
        // there would find no data.
        parcel.setDataPosition(0);
        HeightData copy = (HeightData) HeightData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1.72, copy.data, 0.0001);
        assertEquals("m", copy.unit);
    }
}
