/*
 * Binds recommended GoodsInfo items into a caller-supplied row layout showing image, name, current
 * price and a struck-through old price. The click listener is handed on to BaseListAdapter.
 */
package com.cynelin.cosmetology.pshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.base.adpter.BaseListAdapter;
import com.cynelin.cosmetology.base.widgets.listener.OnItemClickListener;
import com.cynelin.cosmetology.bean.shop.GoodsInfo;
import com.cynelin.cosmetology.util.ImageLoader;

import java.util.List;

import org.byteam.superadapter.SuperViewHolder;

public class RecommendGoodsInfoAdapter extends BaseListAdapter<GoodsInfo> {
    public RecommendGoodsInfoAdapter(Context context, List<GoodsInfo> mData, int resLayout, OnItemClickListener listener) {
        super(context, mData, resLayout, listener);
    }

    @Override
    public void bindItem(SuperViewHolder holder, int viewType, int layoutPosition, GoodsInfo item) {
        ImageView ivGoods = (ImageView) holder.a(R.id.iv_goods);
        ImageLoader.loadGoodsImage(ivGoods, item.getGoodsMasterImg());
        holder.setText(R.id.tv_goods_name, item.getGoodsName());
        // The price goes through %s after a yuan sign, so a price of 99.5 shows as ¥99.5; no
        // rounding or padding happens here.
        holder.setText(R.id.tv_goods_price, String.format("¥%s", item.getGoodsPrice()));
        TextView tv = (TextView) holder.a(R.id.tv_goods_old_price);
        tv.setText(String.format("¥%s", item.getGoodsOldPrice()));
        // setFlags replaces the paint's whole flag set with this one flag rather than adding to
        // it. It runs on every bind, so a reused row keeps the strike-through.
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
