/*
 * Orders HistoryData by summary start time, descending, so a sort puts the latest start first;
 * explicit comparisons avoid subtraction overflow.
 */
package com.cynelin.cosmetology.modular_hardware.util;

import com.pelrerex.sdk.p200a.domain.HistoryData;

import java.util.Comparator;

public class HistoryStartTimeComparator implements Comparator<HistoryData> {
    @Override
    public int compare(HistoryData o1, HistoryData o2) {
        if (o1.getSummary().getStartTime()<o2.getSummary().getStartTime()){
            return 1;
        }else if (o1.getSummary().getStartTime()>o2.getSummary().getStartTime()){
            return -1;
        }else {
            return 0;
        }
    }
}
