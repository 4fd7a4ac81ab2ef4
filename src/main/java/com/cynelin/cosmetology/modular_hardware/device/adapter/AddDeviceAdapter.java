/*
 * Binds each DeviceEntity to a list row, showing its name, an image chosen by type and a bind
 * button whose text and background follow the connect flag. Because rows are recycled, the first
 * connected item drawn on a view saves the button's layout background in a view tag before
 * painting over it, and an unconnected item later restores it from there.
 */
package com.cynelin.cosmetology.modular_hardware.device.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;
import com.cynelin.cosmetology.modular_base.util2.ImageLoader;
import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware.bean.DeviceEntity;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class AddDeviceAdapter extends BaseQuickAdapter<DeviceEntity, BaseViewHolder> {
    public AddDeviceAdapter(int layoutResId,@Nullable List<DeviceEntity> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        // The arrow and button visibility is set on every bind, so a recycled row always shows the
        // same setting.
        helper.setVisible(R.id.im_arrow,false);
        helper.setVisible(R.id.btn_devices,true);
        if (item.isConnect()){
            helper.setText(R.id.btn_devices,"已绑定");

            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtils.dp2px(getContext(), 5))
                    .setGradientAngle(0)
                    .setSolidColor(Color.parseColor("#A6A6A6"))
                    .build();
            View btn = helper.getView(R.id.btn_devices);
            // The background is wrapped in a one-element array so a null layout background still
            // leaves a non-null tag, and the save happens only once per view.
            if (btn.getTag(R.id.btn_devices) == null) {
                // Keep the layout's own background so an unbound row can get it back.
                btn.setTag(R.id.btn_devices, new Drawable[]{btn.getBackground()});
            }
            btn.setBackground(drawable);
        }else {
            helper.setText(R.id.btn_devices,"绑定");
            // No tag means this view has never shown a connected item, so it still has its layout
            // background and nothing needs restoring.
            Drawable[] original = (Drawable[]) helper.getView(R.id.btn_devices).getTag(R.id.btn_devices);
            if (original != null) {
                helper.getView(R.id.btn_devices).setBackground(original[0]);
            }
        }
        helper.setText(R.id.tv_device_name,item.getName());
        helper.setText(R.id.tv_device_title,"去购买 >");

        // Type 1 gets ic_fat_hardware; every other type, including 0, gets ic_pillow_hardware.
        if (item.getType() == 1){
            ImageLoader.loadResourceImage(helper.getView(R.id.iv_device_type),R.drawable.ic_fat_hardware);
        }else {
            ImageLoader.loadResourceImage(helper.getView(R.id.iv_device_type),R.drawable.ic_pillow_hardware);
        }
    }
}
