/*
 * Binds each CommitOrderBean into a row of the caller-supplied layout, showing product name,
 * quantity, price, spec name and a rounded thumbnail. The base quick adapter holds the list and
 * calls convert for each item it shows.
 */
package com.cynelin.cosmetology.modular_mall.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_base.util2.ImageLoader;
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter;
import com.cynelin.cosmetology.modular_mall.R;
import com.cynelin.cosmetology.modular_mall.bean.CommitOrderBean;

import java.util.List;

public class ConfirmOrderAdapter extends BaseQuickAdapter<CommitOrderBean, BaseViewHolder> {
    public ConfirmOrderAdapter(int layoutResId, @Nullable List<CommitOrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommitOrderBean item) {
        helper.setText(R.id.tv_market_confirm_tilte, item.getProductName());
        // Quantity gets an "x" prefix, so a quantity of 3 reads x3.
        helper.setText(R.id.tv_market_confirm_number, "x" + item.getElementQuantity());
        // Price text comes from PriceFormatter.formatPrice rather than the raw value.
        helper.setText(R.id.tv_market_confirm_pirce, PriceFormatter.formatPrice(item.getElementPrice()));
        // The spec name follows a fixed Chinese label meaning "specification".
        helper.setText(R.id.goods_specs, "规格：" + item.getSpecName());
        ImageView view = helper.getView(R.id.market_goods_icon);
        // The image URL is loaded into the icon view through the project's rounded-image loader.
        ImageLoader.loadRoundedImage(view, item.getImgUrl(), 10);
    }
}
