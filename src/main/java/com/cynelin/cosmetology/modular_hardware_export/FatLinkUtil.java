package com.cynelin.cosmetology.modular_hardware_export;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.google.gson.Gson;
import com.cynelin.cosmetology.modular_base.BaseApp;
import com.cynelin.cosmetology.modular_base.bean.UserInfo;
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil;
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore;
import com.cynelin.cosmetology.modular_hardware.util.OtherTestUtil;
import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.SexType;

import org.koin.core.context.GlobalContext;

import java.util.List;

import app.ble.core.ConfigCallback;
import g.g.a.ScaleManager;
import kotlin.jvm.JvmClassMappingKt;

/**
 * The body-fat scale as the app sees it. Connecting a scale pairs it when it is in pairing mode,
 * saves it (FatDeviceStorage) and starts the scale manager's data-receive service for it; the scale
 * then hands over its weighings whenever it wakes up.
 * <p>
 * A weighing made while the app listens is the user's own and is uploaded at once; one made before
 * (kept on the scale while the phone was away, it may be anyone's) waits in FatDataSaver to be
 * claimed. While testing for another person, live weighings go to that test instead.
 * <p>
 * Events: EVENT_FAT_DEVICE_STATUS (Boolean) ends a connect attempt, EVENT_FAT_DEVICE_BIND_SUCCESS
 * (true) when listening starts, EVENT_UPLOAD_FAT (report id) after an upload, EVENT_NEW_FAT_DATA
 * when a weighing waits to be claimed, EVENT_COMPLETE_DATA_FAT_TO_OTHER /
 * EVENT_UNCOMPLETE_DATA_FAT_TO_OTHER (WeightData_A3, with or without impedance) for another person.
 */
public class FatLinkUtil {

    public static final FatLinkUtil instance = new FatLinkUtil();

    public static FatLinkUtil getInstance() {
        return instance;
    }

    /** When the data-receive service started (ms). */
    private long listeningSince;

    private FatLinkUtil() {
    }

    public boolean isConnected() {
        return ScaleManager.getInstance().getManagerStatus() == ManagerStatus.DATA_RECEIVE;
    }

    public boolean isConnect() {
        return isConnected();
    }

    /**
     * Connects a scale found by a scan: pairs it first when it is in pairing mode (binding the
     * user to its first user slot), otherwise uses it as it is.
     */
    public void connect(final LsDeviceInfo device) {
        ScaleManager.getInstance().stopSearch();
        boolean needsPairing = device.getPairFlags() == 1
                || (ProtocolType.A6.toString().equalsIgnoreCase(device.getProtocolType()) && device.getBindState() == 0);
        if (!needsPairing) {
            device.setBroadcastId(device.getMacAddress().replace(":", ""));
            startReceive(device);
            return;
        }
        ScaleManager.getInstance().setProductUserInfo(userInfo(device.getMacAddress()));
        ScaleManager.getInstance().pairDevice(device, new ConfigCallback() {
            @Override
            public void onDeviceUserList(String macAddress, List<DeviceUserInfo> users) {
                int slot = users == null || users.isEmpty() ? 1 : users.get(0).userNumber;
                ScaleManager.getInstance().bindDeviceUser(macAddress, slot, userName());
            }

            @Override
            public void onCommand(String macAddress, OperationCommand command, Object data) {
                if (OperationCommand.CMD_DEVICE_ID == command) {
                    ScaleManager.getInstance().registerDeviceId(macAddress, macAddress.replace(":", ""), DeviceRegisterState.NORMAL_UNREGISTER);
                } else if (OperationCommand.CMD_PAIRED_CONFIRM == command) {
                    PairedConfirmInfo confirm = new PairedConfirmInfo(PairedConfirmState.PAIRING_SUCCESS);
                    confirm.userNumber = 1;
                    ScaleManager.getInstance().inputOperationCommand(macAddress, command, confirm);
                }
            }

            @Override
            public void onPairResults(LsDeviceInfo result, int status) {
                if (status == 0) {
                    startReceive(result != null ? result : device);
                } else {
                    EventBusUtil.postEvent("EVENT_FAT_DEVICE_STATUS", false);
                }
            }

            @Override
            public void onPairFailed(LsDeviceInfo result, int code) {
                EventBusUtil.postEvent("EVENT_FAT_DEVICE_STATUS", false);
            }

            @Override
            public void onPairError(LsDeviceInfo result, int code) {
                EventBusUtil.postEvent("EVENT_FAT_DEVICE_STATUS", false);
            }
        });
    }

    /** Listens again to the saved scale. */
    public void startConnect() {
        LsDeviceInfo device = FatDeviceStorage.Companion.load();
        if (device != null) {
            startReceive(device);
        }
    }

    /** When the home screen opens: listens to the saved scale if Bluetooth is on. */
    public void showConnect() {
        Context context = BaseApp.Companion.getContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter != null && adapter.isEnabled() && !isConnected() && FatDeviceStorage.Companion.load() != null) {
            startConnect();
        }
    }

    public void disconnect() {
        ScaleManager.getInstance().stopDataReceiveService();
    }

    /** Drops a pairing or connection that went wrong. */
    public void reset() {
        ScaleManager.getInstance().cancelAllPairing();
        ScaleManager.getInstance().stopDataReceiveService();
    }

    /** Forgets the scale. */
    public void removeDevice() {
        disconnect();
        FatDeviceStorage.Companion.clear();
    }

    /** The scale was unbound on the server: forgotten here too. */
    public void clearDeviceInfo() {
        removeDevice();
    }

    /** The weighings waiting to be claimed. */
    public List<WeightData_A3> popFatData() {
        return saver().load();
    }

    public List<WeightData_A3> getFatLinkUserList() {
        return saver().load();
    }

    public void removeFromCache(List<WeightData_A3> handled) {
        saver().remove(handled);
    }

    private void startReceive(LsDeviceInfo device) {
        FatDeviceStorage.Companion.save(device);
        ScaleManager.getInstance().stopDataReceiveService();
        ScaleManager.getInstance().setMeasureDevice(null);
        ScaleManager.getInstance().addMeasureDevice(device);
        listeningSince = System.currentTimeMillis();
        ScaleManager.getInstance().startDataReceiveService(new LsDeviceListener() {
            @Override
            public void onDeviceData(LsDeviceInfo lsDevice, Object data) {
                if (data instanceof WeightData_A3) {
                    onWeighing((WeightData_A3) data);
                }
            }
        });
        EventBusUtil.postEvent("EVENT_FAT_DEVICE_STATUS", true);
        EventBusUtil.postEvent("EVENT_FAT_DEVICE_BIND_SUCCESS", true);
    }

    private void onWeighing(final WeightData_A3 data) {
        if (data.getUtc() * 1000 < listeningSince) {
            keepForClaim(data);
        } else if (OtherTestUtil.Companion.isForOther()) {
            EventBusUtil.postEvent(data.getImpedance() > 0 ? "EVENT_COMPLETE_DATA_FAT_TO_OTHER" : "EVENT_UNCOMPLETE_DATA_FAT_TO_OTHER", data);
        } else {
            LsDeviceInfo device = FatDeviceStorage.Companion.load();
            saver().upload(data, device == null ? null : device.c, point -> {
                if (point != null) {
                    EventBusUtil.postEvent("EVENT_UPLOAD_FAT", String.valueOf(point.getId()));
                } else {
                    keepForClaim(data);
                }
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    private void keepForClaim(WeightData_A3 data) {
        saver().save(data);
        EventBusUtil.postEvent("EVENT_NEW_FAT_DATA", new Gson().toJson(data));
    }

    private WeightUserInfo userInfo(String macAddress) {
        UserInfo user = UserInfoStore.getUserInfoOrNull();
        WeightUserInfo info = new WeightUserInfo();
        info.macAddress = macAddress;
        if (user != null) {
            info.setAge(user.getAge());
            info.sex = user.getSex() == 1 ? SexType.MALE : SexType.FEMALE;
            float height = parse(user.getHeight());
            if (height > 0) {
                info.height = height / 100f;
            }
            info.weight = parse(user.getWeight());
        }
        return info;
    }

    /** The name written to the scale's user slot, at most 15 characters. */
    private String userName() {
        UserInfo user = UserInfoStore.getUserInfoOrNull();
        String nick = user == null || user.getNick() == null ? "" : user.getNick().trim();
        return nick.length() > 15 ? nick.substring(0, 15) : nick;
    }

    private static float parse(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static FatDataSaver saver() {
        return GlobalContext.get().getKoin().get(JvmClassMappingKt.getKotlinClass(FatDataSaver.class), null, null);
    }
}
