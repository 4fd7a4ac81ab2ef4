/*
 * Binds measurement-point rows in the modular_hardware_report_item_list layout with the same three
 * bindings as NomalAdapter: status text, a label chosen by point type, and a formatted reading
 * with its unit.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter;
import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware.util.BodyMetricUtils;
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails;

import java.util.List;

public class ProblemAdapter extends BaseQuickAdapter<RerordDetails.RecordSleepQuestionListEntity, BaseViewHolder> {

    public ProblemAdapter(@Nullable List<RerordDetails.RecordSleepQuestionListEntity> data) {
        super(R.layout.modular_hardware_report_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RerordDetails.RecordSleepQuestionListEntity item) {
        helper.setText(R.id.tv_pointStatus,item.getPointStatus());
        helper.setText(R.id.tv_pointType, BodyMetricUtils.getPointLabel(item.getPointType()));
        // pointType drives both the label and the unit suffix through BodyMetricUtils, while the
        // number goes through PriceFormatter before the unit is appended.
        helper.setText(R.id.tv_ponit_numb,PriceFormatter.format(item.getPointTypeNumb())+BodyMetricUtils.getPointUnit(item.getPointType()));
    }
}
