/*
 * Binds each question entry of a record to an item_health_risk_detail row. One text holds the
 * point type value joined to its status, and the other holds the formatted number with a unit
 * looked up by point type.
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

public class HealthDetailAdapter extends BaseQuickAdapter <RerordDetails.RecordSleepQuestionListEntity,BaseViewHolder> {

    public HealthDetailAdapter(@Nullable List <RerordDetails.RecordSleepQuestionListEntity> data) {
        super(R.layout.item_health_risk_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RerordDetails.RecordSleepQuestionListEntity item) {
        // The two strings are joined with no separator, so a value "A" and a status "B" show as
        // "AB".
        helper.setText(R.id.tv_pointType, item.getPointTypeValue() + item.getPointStatus());
        // When there is no value, the number text is cleared.
        if (item.getPointTypeNumb() != null) {
            // NumUtil formats the number, and BodyTypeUtils picks the unit suffix from the point
            // type code.
            helper.setText(R.id.tv_ponit_numb, NumUtil.formatNumber(item.getPointTypeNumb()) + BodyTypeUtils.getUnit(item.getPointType()));
        } else {
            // The empty string has to be set here because BaseQuickAdapter recycles rows, and a
            // recycled row would otherwise keep an earlier row's number.
            helper.setText(R.id.tv_ponit_numb, "");
        }
    }

}
