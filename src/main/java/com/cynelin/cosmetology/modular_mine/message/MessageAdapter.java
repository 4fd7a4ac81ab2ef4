/*
 * Message list adapter on BaseQuickAdapter: the constructor fixes a single row layout for every
 * item, and convert, run for each bound row, writes the message content into the title view and
 * its time string into the time view.
 */
package com.cynelin.cosmetology.modular_mine.message;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_mine.R;
import com.cynelin.cosmetology.modular_mine.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(@Nullable List<MessageBean> data) {
        super(R.layout.modular_mine_item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.titleTv, item.getContent())
                .setText(R.id.timeTv, item.getCreateTimeToString());
    }

}
