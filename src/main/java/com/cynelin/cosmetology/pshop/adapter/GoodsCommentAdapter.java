/*
 * Binds each GoodsComment into a row of the caller-supplied layout, showing the commenter's head
 * image, name and comment text. It passes no item listener to BaseListAdapter, so it adds no item
 * click handling of its own.
 */
package com.cynelin.cosmetology.pshop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.base.adpter.BaseListAdapter;
import com.cynelin.cosmetology.bean.shop.GoodsComment;
import com.cynelin.cosmetology.util.ImageLoader;

import java.util.List;

import org.byteam.superadapter.SuperViewHolder;

public class GoodsCommentAdapter extends BaseListAdapter<GoodsComment> {

    public GoodsCommentAdapter(Context context, List<GoodsComment> data, int resLayout) {
        super(context, data, resLayout, null);
    }

    @Override
    public void bindItem(SuperViewHolder holder, int viewType, int layoutPosition, GoodsComment item) {
        // The view found for iv_head is cast to ImageView, so the row layout must use an ImageView
        // under that id.
        ImageView iv = (ImageView) holder.a(R.id.iv_head);
        ImageLoader.loadHeadImage(iv, item.getUserHead());
        holder.setText(R.id.tv_name, item.getUserName());
        holder.setText(R.id.tv_comment, item.getComment());
    }
}
