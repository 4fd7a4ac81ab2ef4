/*
 * Binds each HardwareBean to a device row, showing its image resource, title and version. Every
 * row shows the arrow and hides the button, so each row reads as a link to that device's details.
 */
package com.cynelin.cosmetology.modular_hardware.device.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.device.HardwareBean

/**
 * The user's bound devices: picture, name and version; a row opens the device's details.
 */
class DeviceListAdapter(data: MutableList<HardwareBean>) :
    BaseQuickAdapter<HardwareBean, BaseViewHolder>(R.layout.modular_hardware_device_list_item, data) {
    override fun convert(holder: BaseViewHolder, item: HardwareBean) {
        ImageLoader.loadResourceImage(holder.getView<ImageView>(R.id.iv_device_type), item.res)
        // tv_device_title gets the version, not the title; the title goes to tv_device_name.
        holder.setText(R.id.tv_device_name, item.title)
            .setText(R.id.tv_device_title, item.version)
            .setVisible(R.id.im_arrow, true)
            .setVisible(R.id.btn_devices, false)
    }
}
