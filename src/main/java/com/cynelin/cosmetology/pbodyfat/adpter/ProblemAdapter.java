/*
 * Binds question entries to rows of the report_item_list layout. Each row shows the status, a type
 * name from the point type code, and the formatted number with a unit chosen by that same code.
 */
package com.cynelin.cosmetology.pbodyfat.adpter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails;
import com.cynelin.cosmetology.pbodyfat.util.BodyTypeUtils;
import com.cynelin.cosmetology.util.NumUtil;

import java.util.List;

public class ProblemAdapter extends BaseQuickAdapter <RerordDetails.RecordSleepQuestionListEntity, BaseViewHolder> {
    public ProblemAdapter(@Nullable List <RerordDetails.RecordSleepQuestionListEntity> data) {
        super(R.layout.report_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RerordDetails.RecordSleepQuestionListEntity item) {
        helper.setText(R.id.tv_pointStatus, item.getPointStatus());
        // The label is looked up by point type code through BodyTypeUtils, not taken from the
        // entry's value text.
        helper.setText(R.id.tv_pointType, BodyTypeUtils.getTypeName(item.getPointType()));
        // The number is formatted by NumUtil, and the unit suffix depends only on the point type.
        helper.setText(R.id.tv_ponit_numb, NumUtil.formatNumber(item.getPointTypeNumb()) + BodyTypeUtils.getUnit(item.getPointType()));
    }
}
