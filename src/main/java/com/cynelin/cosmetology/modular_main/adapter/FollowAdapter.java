package com.cynelin.cosmetology.modular_main.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_main.R;
import com.cynelin.cosmetology.modular_main.util.PointTypeUtil;
import com.cynelin.cosmetology.modular_main_export.bean.PointBean;

import java.util.List;

/**
 * The followed points; each row has the indicator's name and a delete icon (im_follow), whose
 * taps reach the adapter's child-click listener once the caller registers the id.
 */
public class FollowAdapter extends BaseQuickAdapter<PointBean, BaseViewHolder> {

    public FollowAdapter(@Nullable List<PointBean> data) {
        super(R.layout.modular_main_follow_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBean item) {
        helper.setText(R.id.tv_follow_type, PointTypeUtil.Companion.getIndicatorName(item.getType(), item.getPointType()));
        // Every followed point shows the delete icon.
        helper.setBackgroundResource(R.id.im_follow, R.drawable.ic_edit_point_delete);
    }
}
