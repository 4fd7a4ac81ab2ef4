/*
 * Binds device rows: the device name plus a button whose text and background show whether the
 * device is bound, with button taps sent through the adapter's child click callback. The arrow
 * image is hidden in every row.
 */
package com.cynelin.cosmetology.pmine.device.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.pmine.device.bean.DeviceEntity;
import com.cynelin.cosmetology.util.DensityUtil2;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class AddDeviceAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {
    public AddDeviceAdapter(int layoutResId, @Nullable List<DeviceEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        helper.setVisible(R.id.im_arrow, false);
        helper.setVisible(R.id.btn_devices, true);
        helper.addOnClickListener(R.id.btn_devices);
        // Bound devices get a solid #797777 button with 5dp corners, converted to pixels; a new
        // drawable is built on each bind.
        if (item.isConnected()) {
            helper.setText(R.id.btn_devices, "已绑定");
            // 生成带弧度的drawable
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil2.dpToPx(5))
                    .setGradientAngle(0)
                    .setSolidColor(Color.parseColor("#797777"))
                    .build();
            View btn = helper.getView(R.id.btn_devices);
            // Rows are recycled, so the layout's first background is saved in a tag keyed by the
            // button id before being replaced; wrapping it in an array lets a null background be
            // stored and told apart from nothing saved yet.
            if (btn.getTag(R.id.btn_devices) == null) {
                // Keep the layout's own background so an unbound row can get it back.
                btn.setTag(R.id.btn_devices, new Drawable[]{btn.getBackground()});
            }
            btn.setBackground(drawable);
        } else {
            helper.setText(R.id.btn_devices, "绑定");
            // Unbound rows get the saved background back; a row never shown as bound has no tag
            // and keeps its layout background.
            Drawable[] original = (Drawable[]) helper.getView(R.id.btn_devices).getTag(R.id.btn_devices);
            if (original != null) {
                helper.getView(R.id.btn_devices).setBackground(original[0]);
            }
        }
        helper.setText(R.id.tv_device_name, item.getDeviceName());
    }
}
