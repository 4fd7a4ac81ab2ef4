/*
 * Binds a list of strings into a layout chosen by the caller, writing each string into both
 * tv_health_title and tv_health_introduction, so the layout passed in must contain both ids.
 */
package com.cynelin.cosmetology.phome.adpter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;

import java.util.List;

public class HealthAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HealthAdapter(int layoutResId, @Nullable List<String> data) {

        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.tv_health_title,s);
        baseViewHolder.setText(R.id.tv_health_introduction,s);
    }
}
