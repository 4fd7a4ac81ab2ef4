/*
 * Shows a list of body-type choices. Each row loads one of two drawable resource ids from its item
 * through Glide, taking the selected image when the item is selected and the normal one otherwise,
 * then labels the row by its body-type code.
 */
package com.cynelin.cosmetology.phome.adpter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.home.FatListBean;

import java.util.List;

public class FatListAdapter extends BaseQuickAdapter<FatListBean, BaseViewHolder> {
    public FatListAdapter(@Nullable List<FatListBean> data) {
        super(R.layout.fat_select_man, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FatListBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.ic_iamge);
        if (item.isSelected()) {
            // The resource id is boxed to Integer, so Glide loads it as a drawable resource id.
            Glide.with(mContext).load(Integer.valueOf(item.getManSelected())).into(imageView);
        } else {
            Glide.with(mContext).load(Integer.valueOf(item.getManNormal())).into(imageView);
        }
        setBodyTypeText(helper, item.getBodyType());
    }

    /**
     * Maps body-type codes 1 to 9 to a fixed label in tv_body. Any other code sets no text, so the
     * row keeps whatever the recycled view showed before.
     */
    public void setBodyTypeText(BaseViewHolder holder, int bodyType) {
        switch (bodyType) {
            case 1:
                holder.setText(R.id.tv_body, "隐形肥胖");
                break;
            case 2:
                holder.setText(R.id.tv_body, "偏胖");
                break;
            case 3:
                holder.setText(R.id.tv_body, "结实偏胖");
                break;
            case 4:
                holder.setText(R.id.tv_body, "缺乏运动");
                break;
            case 5:
                holder.setText(R.id.tv_body, "标准");
                break;
            case 6:
                holder.setText(R.id.tv_body, "健壮");
                break;
            case 7:
                holder.setText(R.id.tv_body, "精瘦");
                break;
            case 8:
                holder.setText(R.id.tv_body, "模特");
                break;
            case 9:
                holder.setText(R.id.tv_body, "健美");
        }
    }
}
