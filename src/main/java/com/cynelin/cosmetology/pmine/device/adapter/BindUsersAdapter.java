/*
 * Binds each bound user into a row showing the user name and an image loaded from the user's
 * picture through ImageLoader; the draggable base adapter adds drag and swipe support to the list.
 */
package com.cynelin.cosmetology.pmine.device.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.device.BindUserBean;
import com.cynelin.cosmetology.util.ImageLoader;

import java.util.List;

public class BindUsersAdapter extends BaseItemDraggableAdapter<BindUserBean, BaseViewHolder> {

    public BindUsersAdapter(int layoutResId, List<BindUserBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BindUserBean item) {
        helper.setText(R.id.bingname, item.getUserName());
        ImageView view = helper.getView(R.id.iamge);
        ImageLoader.display(view, item.getPicture());
    }

}
