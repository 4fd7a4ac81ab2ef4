/*
 * Renders a goods specification table. Each GoodsConfigBean becomes one row, with its key in
 * tv_config_key and its value in tv_config_value, using the caller's layout and no item listener.
 */
package com.cynelin.cosmetology.pshop.adapter;

import android.content.Context;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.base.adpter.BaseListAdapter;
import com.cynelin.cosmetology.bean.shop.GoodsConfigBean;

import java.util.List;

import org.byteam.superadapter.SuperViewHolder;

public class GoodsConfigAdapter extends BaseListAdapter<GoodsConfigBean> {

    public GoodsConfigAdapter(Context context, List<GoodsConfigBean> data, int resLayout) {
        super(context, data, resLayout, null);
    }

    @Override
    public void bindItem(SuperViewHolder holder, int viewType, int layoutPosition, GoodsConfigBean item) {
        holder.setText(R.id.tv_config_key, item.getKeyProp());
        holder.setText(R.id.tv_config_value, item.getValue());
    }
}
