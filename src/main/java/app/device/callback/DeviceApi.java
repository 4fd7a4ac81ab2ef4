/*
 * Declares the connection and command contract for a device, plus the 1000-range command codes
 * that DeviceManager2 uses as callback keys and result types.
 */
package app.device.callback;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.CallbackData;

public interface DeviceApi {
    /**
     * Command codes are shorts so they match DeviceManager2's Short callback keys and the short
     * result code CallbackData.type. The 1000 range stays apart from DeviceControl's 2000 range.
     */
    public final static short CMD_STATE = 1000;
    /**
     * DeviceManager2 keys a pending connect by this, and its listener treats a result of this type
     * as the end of the attempt.
     */
    public final static short CMD_CONNECT = 1001;
    public final static short CMD_GET_VERSION = 1002;
    public final static short CMD_SETTING = 1003;
    /**
     * Key for upgrade progress callbacks, which may fire many times before removal.
     */
    public final static short CMD_UPGRADE = 1004;
    public final static short CMD_READ_LOG = 1005;
    public final static short CMD_READ_DATA = 1006;
    public final static short CMD_WRITE_DATA = 1007;
    public final static short CMD_ERASE = 1008;
    public final static short CMD_SYNC_TIME = 1009;
    public final static short CMD_QUERY_INFO = 1010;
    public final static short CMD_SET_ALARM = 1011;
    public final static short CMD_GET_ALARM = 1012;
    public final static short CMD_SET_MODE = 1013;
    public final static short CMD_GET_MODE = 1014;
    public final static short CMD_RESET = 1015;
    public final static short CMD_READ_STATUS = 1016;
    public final static short CMD_WRITE_STATUS = 1017;
    public final static short CMD_SET_USER = 1018;
    public final static short CMD_GET_USER = 1019;
    public final static short CMD_CALIBRATE = 1020;
    public final static short CMD_FACTORY_RESET = 1021;


    public void connect(String macAddress, int timeout);

    /**
     * connect takes only an address, while this also names the device type; DeviceManager2 calls
     * this form.
     */
    public void connectByType(String macAddress,  DeviceType deviceType, int timeout);

    public void disconnect();

    public boolean isConnected();

    public CONNECTION_STATE getConnectionState();

    /**
     * Returns its CallbackData directly, whereas sendCommandWithCallback hands the result to the
     * given callback.
     */
    public CallbackData sendCommand(byte command, byte subcommand, byte[] data,
                                    int timeout);

    public void sendCommandWithCallback(byte command, byte subcommand, byte[] data,
                                    int timeout, ResultCallback callback);

    public void removeListener(DeviceCallback listener);

    public void setListener(DeviceCallback listener);

    /**
     * Takes no callback; DeviceManager2 waits for the reply as a CMD_GET_VERSION result on its
     * listener.
     */
    public void getVersion(int timeout);

    public void setRetryCount(int count);//设置重试次数

    public void release();
}
