/*
 * Shows sleep score deductions in the item_health_risk_detail layout. The status goes in the type
 * slot and the info text goes in the number slot.
 */
package com.cynelin.cosmetology.pbodyfat.adpter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.sleep.ScoreDeductionAry;

import java.util.List;

public class HealthSleepDetailAdapter extends BaseQuickAdapter <ScoreDeductionAry, BaseViewHolder> {

    public HealthSleepDetailAdapter(@Nullable List <ScoreDeductionAry> data) {
        super(R.layout.item_health_risk_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDeductionAry item) {
        // setText returns the helper, which is what allows both calls to be chained.
        helper.setText(R.id.tv_pointType, item.getPointStatus())
                .setText(R.id.tv_ponit_numb, item.getInfo());
    }
}
