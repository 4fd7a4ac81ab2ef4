package com.cynelin.cosmetology.phome.adpter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.home.PointBean;
import com.cynelin.cosmetology.pbodyfat.util.BodyTypeUtils;

import java.util.List;

/**
 * The layout comes from the caller and must contain tv_follow_type and im_follow.
 */
public class FollowAdapter extends BaseQuickAdapter<PointBean, BaseViewHolder> {

    public FollowAdapter(int layoutResId, @Nullable List<PointBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBean item) {
        helper.setText(R.id.tv_follow_type, BodyTypeUtils.getPointTypeName(item.getPointType(), item.getType()));
        // Every followed point shows the delete icon, and taps reach the adapter's child-click
        // listener.
        helper.setBackgroundRes(R.id.im_follow, R.drawable.ic_edit_point_delete).addOnClickListener(R.id.im_follow);
    }
}
