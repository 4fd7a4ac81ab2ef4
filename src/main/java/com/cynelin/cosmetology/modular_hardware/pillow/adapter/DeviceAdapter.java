/*
 * Lists Bluetooth devices, one row per BleDevice in the modular_hardware_item_pillow_link_device
 * layout, showing only each device's name.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_hardware.R;
import com.pelrerex.sdk.domain.BleDevice;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
   public DeviceAdapter(@Nullable List<BleDevice> data) {
      super(R.layout.modular_hardware_item_pillow_link_device, data);
   }

   @Override
   protected void convert(BaseViewHolder helper, BleDevice item) {
      // Only the name is bound, so two devices with the same name look identical in the list.
      helper.setText(R.id.text, item.getDeviceName());
   }
}
