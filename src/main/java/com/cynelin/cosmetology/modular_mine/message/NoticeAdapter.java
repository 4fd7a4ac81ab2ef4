/*
 * Notice list adapter on BaseQuickAdapter: the constructor fixes a single row layout for every
 * item, and convert, run for each bound row, fills the title, content and date views from the
 * NoticeBean.
 */
package com.cynelin.cosmetology.modular_mine.message;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_mine.R;
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {

    public NoticeAdapter(@Nullable List<NoticeBean> data) {
        super(R.layout.modular_mine_item_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean item) {
        helper.setText(R.id.titleTv, item.getTitle())
                .setText(R.id.contentTv, item.getContent())
                .setText(R.id.timeTv, item.getCreateDate());

    }

}
