/*
 * Shopping cart list grouped by vendor. Each Vendor row shows its name and a check icon, then
 * inflates one goods sub-row for each GoodsInfo into a LinearLayout. Check icons carry their
 * position in the view tag and share this adapter as their click listener. onClick decodes the
 * tag, passes it to CartUtil.checkVendor or CartUtil.checkGoods on the shared data list, and posts
 * a cart-changed event. Count changes write the new number into the data, call
 * CartUtil.updateGoods and post the same event.
 */
package com.cynelin.cosmetology.pshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.base.adpter.BaseListAdapter;
import com.cynelin.cosmetology.base.bean.Event;
import com.cynelin.cosmetology.base.widgets.dialog.CountClickView;
import com.cynelin.cosmetology.base.widgets.listener.OnItemClickListener;
import com.cynelin.cosmetology.bean.shop.GoodsInfo;
import com.cynelin.cosmetology.bean.shop.Vendor;
import com.cynelin.cosmetology.util.CartUtil;
import com.cynelin.cosmetology.util.EventBus;
import com.cynelin.cosmetology.util.ImageLoader;

import java.util.List;

import org.byteam.superadapter.SuperViewHolder;

public class ShoppingCartAdapter extends BaseListAdapter<Vendor> implements View.OnClickListener {

    /**
     * When true, goods rows hide their price and count controls. It is read only at bind time, so
     * changes must go through setEditMode, which rebinds the rows.
     */
    private boolean editMode;

    public ShoppingCartAdapter(Context context, List<Vendor> datas, int resLayout, OnItemClickListener listener) {
        super(context, datas, resLayout, listener);
    }

    /**
     * Every check or count change ends here, so any subscriber to the event_shopping_cart_changed
     * event learns of it.
     */
    private void notifyCartChanged() {
        EventBus.post(new Event("event_shopping_cart_changed"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_check_vendor) {
            // Vendor check icons carry their layoutPosition as an Integer tag, set in bindItem.
            // For example, tag 2 means the third vendor in getData().
            int index = (int) v.getTag();
            CartUtil.checkVendor(getData(), index);
            notifyCartChanged();
        } else if (v.getId() == R.id.iv_goods_check) {
            // tag holds "vendorIndex,goodsIndex"
            String[] tag = ((String) v.getTag()).split(",");
            // A tag of "1,3" splits into vendor index 1 and goods index 3, which is the fourth
            // goods item of the second vendor.
            int vendorIndex = Integer.parseInt(tag[0]);
            int goodsIndex = Integer.parseInt(tag[1]);
            CartUtil.checkGoods(getData(), vendorIndex, goodsIndex);
            notifyCartChanged();
        }
    }

    /**
     * Holds the views and the binding for one goods sub-row inside a vendor row. bindItem creates
     * a new holder for every goods item each time it runs.
     */
    public class GoodsHolder {
        ImageView goodsImage;
        ImageView checkView;
        TextView nameView;
        TextView priceView;
        CountClickView countView;

        GoodsHolder(View itemView) {
        }

        void bind(final int vendorPosition, final int goodsPosition) {
            // The goods item is looked up by position in the current data, so the indices must
            // still match getData() when bind runs.
            final GoodsInfo goodsInfo = getData().get(vendorPosition).getGoodsInfos().get(goodsPosition);
            ImageLoader.loadGoodsImage(goodsImage, goodsInfo.getGoodsMasterImg());
            checkView.setSelected(goodsInfo.isChecked());
            // The "vendorIndex,goodsIndex" tag is what onClick parses. For example, vendor 0 and
            // goods 2 give "0,2".
            checkView.setTag(vendorPosition + "," + goodsPosition);
            checkView.setOnClickListener(ShoppingCartAdapter.this);
            nameView.setText(goodsInfo.getGoodsName());
            priceView.setText(String.format("¥%s", goodsInfo.getGoodsPrice()));
            // The count is limited to 1..99 and can also be typed in. A stored number below 1,
            // such as 0, is shown as 1.
            countView.setMinCount(1);
            countView.setMaxCount(99);
            countView.setInput(true);
            countView.setCurrCount(goodsInfo.getNum() >= 1 ? goodsInfo.getNum() : 1);
            countView.setAfterClickListener(new CountClickView.AfterClickListener() {

                @Override
                public void onCountChanged(int count) {
                    // The new count is written both through the list lookup and through the
                    // captured goodsInfo. These are the same element unless the list has changed
                    // since bind.
                    getData().get(vendorPosition).getGoodsInfos().get(goodsPosition).setNum(count);
                    goodsInfo.setNum(count);
                    CartUtil.updateGoods(goodsInfo);
                    notifyCartChanged();
                }

                @Override
                public void onCountUnchanged() {

                }

            });
            // Visibility follows editMode as it stands at this bind, which is why setEditMode
            // triggers a full rebind.
            priceView.setVisibility(editMode ? View.GONE : View.VISIBLE);
            countView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void bindItem(SuperViewHolder holder, int viewType, int layoutPosition, Vendor item) {
        holder.setText(R.id.tv_vendor_name, item.getVendorName());
        LinearLayout goodsLayout = (LinearLayout) holder.a(R.id.goods_list);

        ImageView checkView = (ImageView) holder.a(R.id.iv_check_vendor);
        checkView.setSelected(item.isChecked());
        // The adapter position becomes the tag that onClick reads back as the vendor index.
        checkView.setTag(layoutPosition);
        checkView.setOnClickListener(ShoppingCartAdapter.this);

        // Goods sub-rows are cleared first because a reused vendor row still holds the previous
        // vendor's goods views; without this they would pile up.
        goodsLayout.removeAllViews();
        GoodsHolder goodsHolder;
        for (int i = 0; i < item.getGoodsInfos().size(); i++) {
            // Each goods row is inflated with no parent and gets its layout params when addView
            // below adds it to the LinearLayout.
            View view = View.inflate(k(),
                    R.layout.market_item_of_shopping_cart_list_goods_list, null);
            goodsHolder = new GoodsHolder(view);
            goodsHolder.bind(layoutPosition, i);
            goodsLayout.addView(view);
        }

    }

    /**
     * Stores the flag and rebinds every row with notifyDataSetChanged, since the flag takes effect
     * only during bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

}
