package app.ble.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.location.LocationManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

/**
 * The SDK's access to the phone's Bluetooth adapter: state, device look-up and bonding. AppConfig
 * hands it the application context at start-up.
 */
@SuppressLint("MissingPermission")
public final class BluetoothController {
    private static final BluetoothController instance = new BluetoothController();
    private Context context;

    public static BluetoothController getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    private BluetoothManager manager() {
        return context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public BluetoothAdapter getAdapter() {
        BluetoothManager manager = manager();
        return manager == null ? BluetoothAdapter.getDefaultAdapter() : manager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isEnabled() {
        return isBluetoothEnabled();
    }

    /**
     * Bluetooth LE is present and switched on.
     */
    public boolean isAvailable() {
        return getAdapter() != null && isBluetoothEnabled();
    }

    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    /**
     * The bonded device with this address, or null.
     */
    public BluetoothDevice findDevice(String address) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || address == null) {
            return null;
        }
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * The device with this address if it currently holds a GATT connection, or null.
     */
    public BluetoothDevice getGattDevice(String address) {
        BluetoothManager manager = manager();
        if (manager == null || address == null) {
            return null;
        }
        List<BluetoothDevice> connected = manager.getConnectedDevices(BluetoothProfile.GATT);
        if (connected != null) {
            for (BluetoothDevice device : connected) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    return device;
                }
            }
        }
        return null;
    }

    public int getConnectionState(BluetoothDevice device) {
        BluetoothManager manager = manager();
        return manager == null || device == null ? BluetoothProfile.STATE_DISCONNECTED
                : manager.getConnectionState(device, BluetoothProfile.GATT);
    }

    /**
     * Stops a running classic discovery, which slows down LE connections.
     */
    public void prepareDevice(BluetoothDevice device) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Cancels an unfinished bonding with the device.
     */
    public void releaseDevice(BluetoothDevice device) {
        if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDING) {
            invoke(device, "cancelBondProcess");
        }
    }

    /**
     * Forgets a bond so a device can be paired afresh (hidden platform call).
     */
    public boolean removeBond(BluetoothDevice device) {
        return device != null && invoke(device, "removeBond");
    }

    private static boolean invoke(BluetoothDevice device, String method) {
        try {
            Method m = device.getClass().getMethod(method);
            Object result = m.invoke(device);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isGpsEnabled() {
        LocationManager location = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return location != null && location.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * LE scans report nothing without location on (Android 6 to 11).
     */
    public boolean isLocationAvailable() {
        LocationManager location = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return location != null && (location.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || location.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
