package g.j.a.c;

import app.device.callback.DeviceApi;

/**
 * DeviceApi under the app's obfuscated name; every pillow device manager is one.
 */
public interface f extends DeviceApi {
}
