package com.cynelin.cosmetology.pshop.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.shop.OrderListBean;
import com.cynelin.cosmetology.util.ImageLoader;
import com.cynelin.cosmetology.util.NumUtil;

import java.util.List;

/**
 * Order confirmation rows. The caller supplies the layout, which must contain these view ids.
 */
public class ConfirmOrderAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {
    public ConfirmOrderAdapter(int layoutResId, @Nullable List<OrderListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean item) {
        helper.setText(R.id.tv_market_confirm_tilte, item.getProductName());
        // Quantity shows with an x prefix, so 3 becomes "x3".
        helper.setText(R.id.tv_market_confirm_number, "x" + item.getElementQuantity());
        // Price text comes from NumUtil.formatPrice rather than the raw value.
        helper.setText(R.id.tv_market_confirm_pirce, NumUtil.formatPrice(item.getElementPrice()));
        ImageView view = helper.getView(R.id.market_goods_icon);
        ImageLoader.loadIcon(view, item.getImgUrl());
    }
}
