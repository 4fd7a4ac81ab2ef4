/*
 * Binds score-deduction entries to rows in the modular_hardware_item_sleep_problem layout, putting
 * each entry's point status in tv_pointStatus and its info text in tv_pointType.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware_export.bean.ScoreDeductionAry;

import java.util.List;

public class SleepProblemAdapter extends BaseQuickAdapter<ScoreDeductionAry, BaseViewHolder> {
    public SleepProblemAdapter(@Nullable List<ScoreDeductionAry> data) {
        super(R.layout.modular_hardware_item_sleep_problem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDeductionAry item) {
        helper.setText(R.id.tv_pointStatus, item.getPointStatus());
        // Here tv_pointType shows getInfo's text rather than a label looked up from a point type.
        helper.setText(R.id.tv_pointType, item.getInfo());
    }
}
