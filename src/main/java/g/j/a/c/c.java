package g.j.a.c;

import app.device.callback.ConnectionListener;
import app.device.callback.DeviceApi;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

/**
 * ConnectionListener under the app's obfuscated name: a(device, state).
 */
public interface c extends ConnectionListener {

    void a(DeviceApi deviceApi, CONNECTION_STATE state);

    @Override
    default void onConnectionStateChanged(DeviceApi deviceApi, CONNECTION_STATE connState) {
        a(deviceApi, connState);
    }
}
