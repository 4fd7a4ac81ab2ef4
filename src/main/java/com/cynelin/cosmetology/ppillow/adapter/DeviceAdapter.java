/*
 * Shows the device name of each BleDevice in the list as the only text of an
 * item_pillow_link_device row. The base quick adapter holds the list and calls convert for each
 * item.
 */
package com.cynelin.cosmetology.ppillow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.pelrerex.sdk.domain.BleDevice;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {

    public DeviceAdapter(@Nullable List<BleDevice> data) {
        super(R.layout.item_pillow_link_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        helper.setText(R.id.text, item.getDeviceName());
    }
}
