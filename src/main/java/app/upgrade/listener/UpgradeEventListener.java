package app.upgrade.listener;

import com.calrovia.ble.protocol.packet.RequestType;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;

import app.ble.gatt.DeviceGattService;

import java.util.UUID;

public abstract class UpgradeEventListener
{
    /**
     * Characteristics Status Callback
     */
    public void onCharacteristicStatus(CharacteristicStatus characteristicStatus , boolean success , UUID serviceId , UUID characteristicId)
    {

    }

    public void onResponse(DeviceGattService deviceGattService)
    {

    }

    public void onMessage(String message)
    {

    }

    /**
     * Device connection status callback
     */
    public void onConnectStateChanged(String address , DeviceConnectState state)
    {

    }
    /**
     * Callback for packet content received by ble device
     */
    public void onDataReceived( UUID serviceId , UUID characteristicsId , byte[] data)
    {

    }

    public void onPacketResponse(UUID serviceId , UUID characteristicsId , byte[] data , RequestType packetProfile)
    {

    }
    /**
     * Byte [] callback content notification sent to ble device
     */
    public void onDataSent(UUID serviceId , UUID characteristicsId, byte[] data)
    {

    }

    /**
     * The value of a characteristic read; by default handled like received data.
     */
    public void onDataReadComplete(UUID serviceId, UUID characteristicsId, byte[] data)
    {
        onDataReceived(serviceId, characteristicsId, data);
    }
}
