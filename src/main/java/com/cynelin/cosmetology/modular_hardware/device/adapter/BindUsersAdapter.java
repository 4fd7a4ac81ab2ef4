/*
 * Binds each BindUserBean to a row, showing its nickname and a round avatar loaded from its
 * picture through ImageLoader, with the user_icon drawable passed alongside it.
 */
package com.cynelin.cosmetology.modular_hardware.device.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_base.util2.ImageLoader;
import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware.bean.BindUserBean;

import java.util.List;

public class BindUsersAdapter extends BaseQuickAdapter<BindUserBean,BaseViewHolder> {


    /**
     * The caller's layout must hold views with the ids bingname and iamge, because convert looks
     * both up.
     */
    public BindUsersAdapter(int layoutResId, List<BindUserBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BindUserBean item) {
        helper.setText(R.id.bingname,item.getNick());
        //加载用户头像
        ImageLoader.loadCircleImage(helper.getView(R.id.iamge),item.getPicture(),R.drawable.user_icon);

    }
}
