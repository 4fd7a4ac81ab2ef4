package f.f.a.c;

import app.device.callback.DeviceControl;

/**
 * Result codes of the real-time and raw-data streams as the older app code names them.
 */
public class g_2 {
    public static final short v = DeviceControl.CTRL_2008;
    public static final short x = DeviceControl.CTRL_2010;
    public static final short z = DeviceControl.CTRL_2012;
}
