/*
 * Binds a two-type list for editing followed points. Rows of item type 1 show a title, and rows of
 * type 2 show a point name with a clickable im_follow icon whose look depends on the item's
 * selected and isIsshow flags.
 */
package com.cynelin.cosmetology.phome.adpter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.home.PointBean;

import java.util.List;

/**
 * 编辑关注点
 */
public class EditorConcernAdapter extends BaseMultiItemQuickAdapter<PointBean, BaseViewHolder> {

    public EditorConcernAdapter(List<PointBean> data) {
        super(data);
        addItemType(1, R.layout.commend_layout_tilte);
        addItemType(2, R.layout.follow_list_edit_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, PointBean item) {
        // Only types 1 and 2 are bound; a row of any other type is left untouched.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tv_title,item.getName());
                break;
            case 2:
                helper.setText(R.id.tv_follow_type, item.getName());
                helper.addOnClickListener(R.id.im_follow);
                // When isIsshow is false the icon stays in place and its background marks the
                // action (delete when selected, add when not). When it is true, selected points
                // show the icon and unselected ones hide it.
                if (item.isSelected()) {
                    if (!item.isIsshow()) {
                        helper.setBackgroundRes(R.id.im_follow, R.drawable.ic_edit_point_delete);
                    } else {
                        helper.getView(R.id.im_follow).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!item.isIsshow()) {
                        helper.setBackgroundRes(R.id.im_follow, R.drawable.ic_edit_point_add);
                    } else {
                        helper.getView(R.id.im_follow).setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

}
