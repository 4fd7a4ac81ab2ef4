package device.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.ble.core.bluetooth.BluetoothController;

import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.bean.DefaultCallConfig;

import sdk.logging.core.util.Logger2;

/**
 * Start-up of the body-fat scale SDK: the app hands it the application context (initialize,
 * attach), its logging choice (configure) and the default call settings, then starts it. The
 * Bluetooth adapter state it follows is kept in bluetoothState: the adapter's STATE_* value, or
 * 255 after the adapter went off while the SDK was running (sessions reconnect once it is back).
 */
public final class AppConfig {
    public static final int STATE_RESET = 255;
    public static volatile int bluetoothState = BluetoothAdapter.STATE_OFF;

    private static AppConfig instance;
    private Context context;
    private boolean started;
    private boolean debug;
    private String name;
    private DefaultCallConfig callConfig;

    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            bluetoothState = state == BluetoothAdapter.STATE_OFF && started ? STATE_RESET : state;
            Logger2.log("bluetooth state " + state);
        }
    };

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothController.getInstance().init(this.context);
        refresh();
    }

    /**
     * Follows the adapter state from now on.
     */
    public void attach(Context context) {
        if (this.context == null) {
            initialize(context);
        }
        try {
            this.context.unregisterReceiver(adapterReceiver);
        } catch (IllegalArgumentException notRegistered) {
            // first attach
        }
        this.context.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * debug keeps detailed SDK log records; name labels the SDK in them.
     */
    public void configure(boolean debug, String name) {
        this.debug = debug;
        this.name = name;
        LogFileUtil.getInstance().setDetailed(debug);
        Logger2.log("sdk " + name + " debug=" + debug);
    }

    public void start() {
        started = true;
        refresh();
    }

    public boolean isStarted() {
        return started;
    }

    public Context getContext() {
        return context;
    }

    public void setCallConfig(DefaultCallConfig callConfig) {
        this.callConfig = callConfig;
    }

    public DefaultCallConfig getCallConfig() {
        return callConfig;
    }

    /**
     * Reads the adapter state again.
     */
    public static void refresh() {
        BluetoothAdapter adapter = BluetoothController.getInstance().getAdapter();
        bluetoothState = adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }
}
