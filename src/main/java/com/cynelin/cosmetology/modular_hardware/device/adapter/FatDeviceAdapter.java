/*
 * Lists LsDeviceInfo items in a fixed row layout, labelling each row with "AIWO-" followed by the
 * item's c field.
 */
package com.cynelin.cosmetology.modular_hardware.device.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_hardware.R;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.List;

public class FatDeviceAdapter extends BaseQuickAdapter<LsDeviceInfo, BaseViewHolder> {


    /**
     * The layout is fixed here, so callers pass only the list, which may be null.
     */
    public FatDeviceAdapter( @Nullable List<LsDeviceInfo> data) {
        super(R.layout.modular_hardware_item_pillow_link_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LsDeviceInfo item) {
        helper.setText(R.id.text, "AIWO-"+item.c);
    }
}
