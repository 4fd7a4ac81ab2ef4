package ble.packet;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Services and characteristics of the devices the SDK talks to. Vendor values share the
 * Bluetooth base UUID; WeChat, heart-rate, device-information and the legacy DFU values are the
 * published ones. WRITE_CHARACTERISTIC, WECHAT_CHARACTERISTIC and CALL_CHARACTERISTIC name the
 * service that carries the respective characteristics (the code compares service UUIDs with them).
 */
public final class GattUuids {

    static UUID of16(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    // A2/A3 scales (and other "standard" LS devices)
    public static final UUID DATA_SERVICE_UUID = of16(0x7802);
    public static final UUID WRITE_CHARACTERISTIC = DATA_SERVICE_UUID;
    public static final UUID WRITE_CHARACTERISTIC_UUID = of16(0x8A81);
    public static final UUID R = WRITE_CHARACTERISTIC_UUID;
    /** commands from the device: password, random number, user list */
    public static final UUID CHARACTERISTIC_UUID = of16(0x8A82);
    public static final UUID A2_WEIGHT_MEASUREMENT = of16(0x8A21);
    public static final UUID A2_FAT_MEASUREMENT = of16(0x8A23);
    public static final UUID A3_WEIGHT_MEASUREMENT = of16(0x8A24);
    public static final UUID A3_APPEND_MEASUREMENT = of16(0x8A22);
    /** service holding the start-measure command (blood pressure, A3_3) */
    public static final UUID MEASURE_SERVICE_UUID = of16(0x7809);
    public static final UUID ALT_SERVICE_UUID = of16(0x7803);

    // A6 scales: framed messages
    public static final UUID SERVICE_UUID = of16(0xA602);
    public static final UUID DATA_UUID = of16(0xA620);
    public static final UUID CONTROL_UUID = of16(0xA621);
    public static final UUID NOTIFY_UUID = of16(0xA625);
    public static final UUID ACK_CHARACTERISTIC_UUID = of16(0xA622);
    public static final UUID LOGIN_REQUEST_CHARACTERISTIC = of16(0xA623);
    public static final UUID WIFI_CONFIG_UUID = of16(0xA626);

    // A5 pedometers
    public static final UUID A5_SERVICE_UUID = of16(0x0A00);
    public static final UUID A5_CHARACTERISTIC_UUID = of16(0x0A01);

    // WeChat devices (AirSync)
    public static final UUID WECHAT_SERVICE_UUID = of16(0xFEE7);
    public static final UUID WECHAT_CHARACTERISTIC = WECHAT_SERVICE_UUID;
    public static final UUID WECHAT_COMMAND_UUID = of16(0xFEC7);
    public static final UUID WECHAT_CHARACTERISTIC_UUID = of16(0xFEC8);

    // incoming-call / push service of pedometers
    public static final UUID CALL_SERVICE_UUID = of16(0x7804);
    public static final UUID CALL_CHARACTERISTIC = CALL_SERVICE_UUID;
    public static final UUID CALL_CHARACTERISTIC_UUID = of16(0x8A90);
    public static final UUID vendorService = of16(0x7805);
    public static final UUID vendorCharacteristic = of16(0x8A95);

    // heart rate (Bluetooth SIG)
    public static final UUID HEART_RATE_UUID = of16(0x2A37);
    public static final UUID REALTIME_HEART_RATE_CHARACTERISTIC = of16(0x8A98);

    // firmware upgrade (legacy Nordic DFU service)
    public static final UUID UPGRADE_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID UPGRADE_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DFU_COMMAND_UUID = UPGRADE_CONTROL_POINT_UUID;
    public static final UUID UPGRADE_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    public static final UUID COMMAND_UUID = of16(0x8A8A);

    // device information (Bluetooth SIG)
    public static final UUID deviceInfoUuid = of16(0x180A);
    public static final UUID mainService = deviceInfoUuid;
    /** model number string */
    public static final UUID DEVICE_INFO_UUID = of16(0x2A24);
    /** manufacturer, model, serial, hardware, firmware and software revision */
    public static final List<String> DEVICE_INFO_LIST = Arrays.asList("2A29", "2A24", "2A25", "2A27", "2A26", "2A28");

    public static final UUID clientConfigDescriptor = of16(0x2902);

    private GattUuids() {
    }
}
