/*
 * Binds body-fat records to rows of a draggable list. Each row shows the record's creation time,
 * two counts and a marker shown only for collected records.
 */
package com.cynelin.cosmetology.pbodyfat.adpter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails;
import com.cynelin.cosmetology.util.DateUtils;

import java.util.List;

public class FatResultAdapter extends BaseItemDraggableAdapter<RerordDetails, BaseViewHolder> {

    public FatResultAdapter(List<RerordDetails> data) {
        super(R.layout.fatresult_layout_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RerordDetails item) {
        // If DateUtils.isSameYear reports the record's creation time in the current year, the
        // stored time string is reformatted to month, day and time without the year. Otherwise the
        // raw createTimeStr is shown unchanged.
        if (DateUtils.isSameYear(Long.valueOf(DateUtils.parseToMillis(item.getCreateTimeStr())), Long.valueOf(System.currentTimeMillis()))) {
            helper.setText(R.id.tv_fatresult_time, DateUtils.formatDate(item.getCreateTimeStr(), "MM-dd HH:mm:ss"));
        } else {
            helper.setText(R.id.tv_fatresult_time, item.getCreateTimeStr());
        }
        helper.setText(R.id.tv_problom_numb, String.valueOf(item.getQuestNum()));// 异常数量
        // The marker's visibility follows the isIsCollect flag for each row.
        helper.setVisible(R.id.im_result,item.isIsCollect());
        helper.setText(R.id.tv_nomal_numb,""+item.getNormalNum());//正常的数量
    }


}
