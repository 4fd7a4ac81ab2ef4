/*
 * Lists sleep score deductions. Each ScoreDeductionAry item fills one item_sleep_problem row with
 * two texts.
 */
package com.cynelin.cosmetology.ppillow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.sleep.ScoreDeductionAry;

import java.util.List;

public class SleepProblemAdapter extends BaseQuickAdapter<ScoreDeductionAry, BaseViewHolder> {

    public SleepProblemAdapter(@Nullable List<ScoreDeductionAry> data) {
        super(R.layout.item_sleep_problem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDeductionAry item) {
        helper.setText(R.id.tv_pointStatus, item.getPointStatus());
        // The tv_pointType view receives the item's getInfo() text, shown beside the point status.
        helper.setText(R.id.tv_pointType,item.getInfo());
    }
}
