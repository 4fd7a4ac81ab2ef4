/*
 * Binds measurement-point rows in the modular_hardware_report_item_withe_list layout; its bindings
 * match ProblemAdapter's, and only the row layout differs.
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

public class NomalAdapter extends BaseQuickAdapter<RerordDetails.RecordSleepQuestionListEntity, BaseViewHolder> {
    public NomalAdapter(@Nullable List<RerordDetails.RecordSleepQuestionListEntity> data) {
        super(R.layout.modular_hardware_report_item_withe_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RerordDetails.RecordSleepQuestionListEntity item) {
        helper.setText(R.id.tv_pointStatus,item.getPointStatus());
        helper.setText(R.id.tv_pointType, BodyMetricUtils.getPointLabel(item.getPointType()));
        // The reading is formatted by PriceFormatter and followed by the unit BodyMetricUtils
        // returns for the same pointType that picks the label above, so label and unit describe
        // one metric.
        helper.setText(R.id.tv_ponit_numb,PriceFormatter.format(item.getPointTypeNumb())+BodyMetricUtils.getPointUnit(item.getPointType()));
    }
}
