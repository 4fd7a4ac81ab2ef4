/*
 * Runs the P200A helper end to end against a FakePillow on Robolectric's Bluetooth shadows. One
 * test connects and logs in, reads the battery, downloads two nights of history and streams one
 * real-time sample. It then stops the stream and disconnects, checking at each step what the
 * callback returned and what the fake recorded. Callback results go into atomic or copy-on-write
 * holders and are polled with await, because they are filled outside the test's own flow. A second
 * test decodes one hand-built real-time frame.
 */
package com.pelrerex.sdk.p200a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.p200a.domain.BatteryBean;
import com.pelrerex.sdk.p200a.domain.HistoryData;
import com.pelrerex.sdk.p200a.domain.LoginBean;
import com.pelrerex.sdk.p200a.domain.RealTimeData;

import devices.FakePillow;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P200AHelperTest {

    /**
     * Polls the condition for up to 20 seconds of wall time, idling the main looper 10 ms per
     * round.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        // the SDK works on real threads: let the looper clock run no faster than the wall clock
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is read once more after the loop, so one that turns true right at the
        // deadline still passes, and a real timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void connectsLogsInAndDownloadsHistoryAndStreamsRealTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The adapter is turned on before the pillow powers on and the helper connects, so both
        // see an enabled adapter.
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // This is a Unix time in seconds, and the second night starts 86,400 s later. The second
        // argument of addNight matches the per-night array lengths checked below: 420 heart-rate
        // entries for the first night and 200 breath-rate entries for the second.
        int night = 1_700_000_000;
        FakePillow pillow = new FakePillow("C4:7C:8D:6A:10:01", "HP-1A2B3C4D5E")
                .addNight(night, 420)
                .addNight(night + 86_400, 200);
        pillow.powerOn(context);

        P200AHelper helper = P200AHelper.getInstance(context);
        List<CONNECTION_STATE> states = new CopyOnWriteArrayList<>();
        helper.addListener((api, state) -> states.add(state));
        AtomicReference<CallbackData<LoginBean>> login = new AtomicReference<>();
        // The member number 4321 must reach the fake, which the test checks afterwards through
        // pillow.loggedInMember.
        helper.connect(pillow.deviceId, pillow.address, "46-0", 4321, 10000, data -> login.set(data));
        await(() -> login.get() != null);
        assertTrue(login.get().isSuccess());
        assertEquals(1001, login.get().type);
        assertEquals(pillow.deviceId, login.get().result.getDeviceId());
        assertEquals("A3", login.get().result.getHardwareVersion());
        assertEquals(4321, pillow.loggedInMember);
        assertTrue(helper.isConnected());
        // states is copy-on-write because the listener can add to it while this thread reads it.
        assertTrue(states.contains(CONNECTION_STATE.CONNECTED));

        AtomicReference<CallbackData<BatteryBean>> battery = new AtomicReference<>();
        helper.getBattery(1000, battery::set);
        await(() -> battery.get() != null);
        assertEquals(80, battery.get().result.getQuantity());

        AtomicReference<CallbackData<List<HistoryData>>> history = new AtomicReference<>();
        // The window runs from 60 s before the first night to two days after it, so both nights,
        // one day apart, fall inside it and come back in order.
        helper.getHistory(night - 60, night + 2 * 86_400, 1, history::set);
        await(() -> history.get() != null);
        assertTrue(history.get().isSuccess());
        List<HistoryData> nights = history.get().result;
        assertEquals(2, nights.size());
        HistoryData first = nights.get(0);
        assertEquals(420, first.getDetail().getHeartRate().length);
        assertNotNull(first.getAnalysis());
        assertEquals(1, first.getAnalysis().getLeaveBedTimes());
        assertTrue(first.getAnalysis().getAvgHeartRate() >= 56 && first.getAnalysis().getAvgHeartRate() <= 66);
        assertEquals(200, nights.get(1).getDetail().getBreathRate().length);

        List<CallbackData<RealTimeData>> live = new CopyOnWriteArrayList<>();
        helper.startRealTimeData(1000, live::add);
        // The sample is pushed only after the fake has seen real-time turned on, so it goes into
        // an open stream.
        await(() -> pillow.realTimeOn);
        // The arguments are breath rate then heart rate, as the asserts on rt show.
        pillow.pushRealTime(15, 63, 0);
        // live keeps every callback of the stream, and the reading is picked out by type 2008
        // rather than by taking the first entry.
        await(() -> live.stream().anyMatch(d -> d.type == 2008));
        RealTimeData rt = live.stream().filter(d -> d.type == 2008).findFirst().get().result;
        assertEquals(63, rt.getHeartRate());
        assertEquals(15, rt.getBreathRate());

        AtomicReference<CallbackData<Void>> stopped = new AtomicReference<>();
        // In this flow startReset is what ends the stream: once its callback arrives, the fake
        // reports realTimeOn as false.
        helper.startReset(1000, stopped::set);
        await(() -> stopped.get() != null);
        assertFalse(pillow.realTimeOn);

        // No await here: isConnected must be false as soon as disconnect returns.
        helper.disconnect();
        assertFalse(helper.isConnected());
    }

    @Test
    public void readsARealTimeHeartRateAbove127() {
        // Byte 4 is 150, which a Java byte holds as -106, so this passes only if the parser reads
        // the heart rate unsigned. The breath rate of 15 sits at index 5.
        RealTimeData rt = RealTimeData.byte2RealTimeBean(ByteBuffer.wrap(new byte[]{0, 0, 0, 0, (byte) 150, 15, 0, 0, 0}));
        assertEquals(150, rt.getHeartRate());
        assertEquals(15, rt.getBreathRate());
    }
}
