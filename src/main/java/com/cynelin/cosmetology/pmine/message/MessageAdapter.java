package com.cynelin.cosmetology.pmine.message;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.mine.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    public MessageAdapter(@Nullable List<MessageBean> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        // setText returns the holder, so the content goes into the title field and the bean's
        // string form of its creation time goes into the time field in one chain.
        helper.setText(R.id.titleTv, item.getContent())
                .setText(R.id.timeTv, item.getCreateTimeToString());
    }
}
