/*
 * Binds report-history rows: a creation time, the question and normal counts, a collected marker,
 * and a layout that is hidden for weight reports.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_base.util2.DateUtil;
import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean;

import java.util.List;

public class FatResultAdapter extends BaseQuickAdapter<FatReportDateBean, BaseViewHolder> {

    public FatResultAdapter(List<FatReportDateBean> data) {
        super(R.layout.modular_hardware_fatresult_layout_list,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, FatReportDateBean item) {
        // The creation-time string is parsed to milliseconds and compared with the current time.
        // Within the same year it is shown as MM-dd HH:mm:ss without the year; otherwise the
        // string is shown unchanged.
        boolean yearOtNot = DateUtil.isSameYear(DateUtil.parseDateToMillis(item.getCreateTimeStr()), System.currentTimeMillis());
        if (yearOtNot) {
            helper.setText(R.id.tv_fatresult_time, DateUtil.convertDateFormat(item.getCreateTimeStr(),"MM-dd HH:mm:ss"));
        } else {
            helper.setText(R.id.tv_fatresult_time, item.getCreateTimeStr());
        }
        helper.setText(R.id.tv_problom_numb, String.valueOf(item.getQuestionCount()));
        helper.setVisible(R.id.im_result,item.isCollect());
        helper.setText(R.id.tv_nomal_numb,""+item.getNormalCount());
        // setGone hides longReportLayout when isWeightReport is true and shows it otherwise.
        helper.setGone(R.id.longReportLayout, item.isWeightReport());
    }
}
